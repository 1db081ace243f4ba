/*
 * Lists balance history entries in activity_wallet_history_item rows. Each row shows a paid-at
 * time, a title and a signed amount, with the title, sign and color chosen by the entry's type.
 * refresh swaps in a new list, turning null into an empty one, and redraws.
 */
package com.belravia.organization.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belravia.organization.storage.vo.BanlancesVO;
import com.dradeno.agency.R;

import java.util.ArrayList;
import java.util.List;

public class BanlancesAdapter extends BaseAdapter {
    private List<BanlancesVO> banlancesVOs;

    private Context context;

    private LayoutInflater layoutInflater;

    public BanlancesAdapter(Context context, List<BanlancesVO> banlancesVOs) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.banlancesVOs = banlancesVOs == null ? new ArrayList<BanlancesVO>() : banlancesVOs;
    }

    public void refresh(List<BanlancesVO> banlancesVOs) {
        this.banlancesVOs = banlancesVOs == null ? new ArrayList<BanlancesVO>() : banlancesVOs;
        notifyDataSetChanged();
    }

    /**
     * Also replaces a null list, which only setBanlancesVOs can leave behind, so callers always
     * get a list back.
     */
    public List<BanlancesVO> getBanlancesVOs() {
        if (banlancesVOs == null) {
            banlancesVOs = new ArrayList<>();
        }
        return banlancesVOs;
    }

    /**
     * Stores the list as given, null included, and does not redraw; use refresh to update the
     * rows.
     */
    public void setBanlancesVOs(List<BanlancesVO> banlancesVOs) {
        this.banlancesVOs = banlancesVOs;
    }

    @Override
    public int getCount() {
        return banlancesVOs.size();
    }

    @Override
    public Object getItem(int position) {
        return banlancesVOs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.activity_wallet_history_item, null);
            viewHolder.titleView = convertView.findViewById(R.id.xf_title_view);
            viewHolder.timeView = convertView.findViewById(R.id.xf_time_view);
            viewHolder.countView = convertView.findViewById(R.id.xf_num_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        BanlancesVO banlancesVO = banlancesVOs.get(position);
        viewHolder.timeView.setText(banlancesVO.getPaid_at());
        String sux;
        // Type 0 gets the first title, '+' and the small theme color; every other type, not just
        // 1, gets the second title, '-' and the main theme color.
        if (banlancesVO.getType()==0){
            viewHolder.titleView.setText("充值");
            sux = "+";
            viewHolder.countView.setTextColor(context.getResources().getColor(com.belravia.baselibs.R.color.theme_small_background_color));
        }else {
            viewHolder.titleView.setText("提现");
            sux = "-";
            viewHolder.countView.setTextColor(context.getResources().getColor(R.color.theme_main_background_color));
        }

        // Example: type 0 with quantity 50 shows "+50元"; the quantity is appended as returned,
        // with no rounding or formatting.
        viewHolder.countView.setText(sux + banlancesVO.getQuantity() + "元");
        return convertView;
    }

    class ViewHolder {
        TextView titleView;
        TextView timeView;
        TextView countView;
    }


}
