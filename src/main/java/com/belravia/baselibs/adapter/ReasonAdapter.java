/*
 * Backs a ListView of ReasonVO rows in which a tap leaves exactly one row checked. The constructor
 * takes over the ListView's item clicks: each tap first reports the tapped reason through CallBack
 * and then calls resetitem, which marks only that row selected and redraws. getView draws the
 * check icon from each item's selected flag, and getReason later reads the same flags back. The
 * list's height is set to a fixed 40dp per row.
 */
package com.belravia.baselibs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.baselibs.R;
import com.belravia.baselibs.pages.BaseActivity;
import com.belravia.baselibs.utils.DensityUtil;
import com.belravia.baselibs.vo.ReasonVO;

import java.util.ArrayList;
import java.util.List;

public class ReasonAdapter extends BaseAdapter {
    private List<ReasonVO> reasonVOs;
    private LayoutInflater layoutInflater;
    private BaseActivity context;
    private CallBack callBack;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public ReasonAdapter(final BaseActivity context, List<ReasonVO> reasonVOs, ListView listView) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so getCount, getheight and getReason work with zero
        // items.
        this.reasonVOs = reasonVOs == null ? new ArrayList<ReasonVO>() : reasonVOs;
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        // Fixed row height times item count; if dip2px(context, 40) returns 80, five reasons give
        // 400 pixels.
        layoutParams.height = DensityUtil.dip2px(context, 40) * this.reasonVOs.size();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callBack != null) {
                    ReasonVO reasonVO = ReasonAdapter.this.reasonVOs.get(position);
                    String reson = reasonVO.getName();
                    // Type 1 items report null instead of their name, matching getReason.
                    if (reasonVO.getType() == 1) {
                        reson = null;
                    }
                    callBack.callBack(reson);
                }
                // Runs after the callback, so during callBack the selection flags still show the
                // previous choice.
                resetitem(position);
            }
        });
    }

    /**
     * Returns the first selected name; null for a type 1 item, as the callback reports it, or when
     * nothing is selected.
     */
    public String getReason() {
        for (int i = 0; i < reasonVOs.size(); i++) {
            ReasonVO reasonVO = reasonVOs.get(i);
            if (reasonVO.isSelected()) {
                // When several items start out selected, the lowest index wins.
                return reasonVO.getType() == 1 ? null : reasonVO.getName();
            }
        }
        return null;
    }

    /**
     * 只选中指定位置的原因..
     */
    private void resetitem(int postion) {
        for (int i = 0; i < reasonVOs.size(); i++) {
            ReasonVO reasonVO = reasonVOs.get(i);
            if (i == postion) {
                reasonVO.setSelected(true);
            } else {
                reasonVO.setSelected(false);
            }
        }
        // Makes the list call getView again so the check icons follow the new flags.
        notifyDataSetChanged();
    }

    /**
     * 获取需要的高度...
     */
    public int getheight() {
        return DensityUtil.dip2px(context, 40) * reasonVOs.size();
    }


    @Override
    public int getCount() {
        return reasonVOs.size();
    }

    @Override
    public Object getItem(int position) {
        return reasonVOs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift if the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflates and caches the two child views only for new rows; recycled rows reuse the
        // ViewHolder stored in their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.view_reason_item, null);
            viewHolder.tageview = convertView.findViewById(R.id.tag_view);
            viewHolder.nameview = convertView.findViewById(R.id.name_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ReasonVO reasonVO = reasonVOs.get(position);
        if (reasonVO.isSelected()) {
            viewHolder.tageview.setImageDrawable(context.getSysDrawable(R.drawable.checked));
        } else {
            viewHolder.tageview.setImageDrawable(context.getSysDrawable(R.drawable.unchecked));
        }
        viewHolder.nameview.setText(reasonVO.getName());
        return convertView;
    }

    class ViewHolder {
        ImageView tageview;
        TextView nameview;
    }


    public interface CallBack {
        void callBack(String reason);
    }

}
