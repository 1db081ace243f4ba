/*
 * Backs a ListView of AgenciesVO brands with the same row layout and the same delete, selection
 * and default-id modes as the agency adapter, plus a second badge for branded entries. refresh
 * resizes the ListView to at most six rows. selectedIndex and getSelected keep a single selection
 * in each item's selected flag, and getView picks icons from the two mode flags. A delete tap only
 * removes the item from the list held here, with no confirmation or server request. That list is
 * the caller's own when a non-null one was passed.
 */
package com.belravia.organization.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.baselibs.libs.xmls.PreManager;
import com.belravia.baselibs.pages.BaseActivity;
import com.belravia.baselibs.utils.BitmapUtils;
import com.belravia.baselibs.utils.DensityUtil;
import com.belravia.organization.storage.vo.AgenciesVO;
import com.dradeno.agency.R;

import java.util.ArrayList;
import java.util.List;

public class BrandAdapter extends BaseAdapter {

    private BaseActivity context;

    private LayoutInflater layoutInflater;

    private List<AgenciesVO> brandVOs;

    /**
     * Selection mode: when true, every row shows a checked or unchecked icon; when false, only the
     * default brand's row shows one.
     */
    private boolean isSelected = false;

    /**
     * Delete mode: when true, rows show the delete control instead of the selection icon.
     */
    private boolean isDelete   = false;

    private ListView listView;

    public BrandAdapter(ListView listView,BaseActivity context, List<AgenciesVO> brandVOs) {
        layoutInflater = LayoutInflater.from(context);
        this.listView = listView;
        this.context = context;
        // Null becomes an empty list so getCount never sees null.
        this.brandVOs = brandVOs == null ? new ArrayList<AgenciesVO>() : brandVOs;
    }

    /**
     * Redraws at once so visible rows switch controls immediately.
     */
    public void setDeleteFlag(boolean istrue){
        isDelete = istrue;
        notifyDataSetChanged();
    }

    public boolean isDelete(){
        return isDelete;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Stores the mode without redrawing; it shows at the next notifyDataSetChanged.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void refresh(List<AgenciesVO> brandVOs) {
        if(brandVOs == null){
            brandVOs = new ArrayList<>();
        }
        this.brandVOs = brandVOs;
        // the list grows with its items, up to six rows
        int size = brandVOs.size();
        if(size>=6){
            size = 6;
        }
        // Example: 4 brands give 4 × dip2px(53) pixels; 8 brands are capped at 6 rows; an empty or
        // null list gives height 0.
        listView.getLayoutParams().height = DensityUtil.dip2px(context,53f) * size;
        notifyDataSetChanged();
    }

    /**
     * Marks only the item at index and clears the rest; an out-of-range index clears every item.
     */
    public void selectedIndex(int index){
        for (int i = 0;i < brandVOs.size();i++){
            AgenciesVO agenciesVO = brandVOs.get(i);
            if(i == index){
                agenciesVO.setSelected(true);
            }else{
                agenciesVO.setSelected(false);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * First selected brand, or null when none has been marked.
     */
    public AgenciesVO getSelected(){
        for (int i = 0;i < brandVOs.size();i++) {
            AgenciesVO agenciesVO = brandVOs.get(i);
            if(agenciesVO.isSelected()){
                return agenciesVO;
            }
        }

        return null;
    }

    @Override
    public int getCount() {
        return brandVOs.size();
    }

    @Override
    public Object getItem(int position) {
        return brandVOs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflation and lookups run only for new rows; recycled rows reuse the tagged holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.view_selected_brand_info_item, null);
            viewHolder.nameView = convertView.findViewById(R.id.brand_list_item_name);
            viewHolder.smView = convertView.findViewById(R.id.brand_list_item_sm);
            viewHolder.pmView = convertView.findViewById(R.id.brand_list_item_dj);
            viewHolder.lineView = convertView.findViewById(R.id.line_view);
            viewHolder.selected = convertView.findViewById(R.id.brand_list_item_show_view);
            viewHolder.delete = convertView.findViewById(R.id.delete_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final AgenciesVO brandVO = brandVOs.get(position);
        viewHolder.nameView.setText(brandVO.getBrand_name());
        // Each badge is set both ways because a recycled row keeps the previous item's visibility.
        if(brandVO.isCert()){
            viewHolder.smView.setVisibility(View.VISIBLE);
            viewHolder.smView.setImageDrawable(BitmapUtils.getDrawable(context,R.mipmap.icon_realname));
        }else{
            viewHolder.smView.setVisibility(View.GONE);
        }

        // Branded entries get a second badge in pmView, which the agency adapter leaves untouched.
        if(brandVO.isBranding()){
            viewHolder.pmView.setVisibility(View.VISIBLE);
            viewHolder.pmView.setImageDrawable(BitmapUtils.getDrawable(context,R.mipmap.icon_brand));
        }else{
            viewHolder.pmView.setVisibility(View.GONE);
        }

        if(isDelete){
            viewHolder.delete.setVisibility(View.VISIBLE);
            viewHolder.selected.setVisibility(View.GONE);
        }else{
            viewHolder.delete.setVisibility(View.GONE);
            viewHolder.selected.setVisibility(View.VISIBLE);
            if(isSelected()){
                viewHolder.selected.setVisibility(View.VISIBLE);
                if(brandVO.isSelected()){
                    viewHolder.selected.setImageDrawable(context.getSysDrawable(R.drawable.svg_image_check));
                }else{
                    viewHolder.selected.setImageDrawable(context.getSysDrawable(R.mipmap.choice_1));
                }
            }else{
                // Outside selection mode, the icon stays visible only on the row whose agency_id
                // string equals the stored DEFAULT_BRANDID; other rows keep its space as
                // INVISIBLE.
                String brandid = PreManager.getInstance().getData("DEFAULT_BRANDID","");
                if(String.valueOf(brandVO.getAgency_id()).equals(brandid)){
                    viewHolder.selected.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.selected.setVisibility(View.INVISIBLE);
                }
            }
        }

        // Rebound on every getView so a recycled row removes its current item.
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by object and redraws; the ListView height set by refresh is not
                // recalculated here.
                brandVOs.remove(brandVO);
                notifyDataSetChanged();
            }
        });
        return convertView;

    }

    class ViewHolder {
        TextView nameView;
        ImageView smView;
        ImageView pmView;
        TextView delete;
        View lineView;
        ImageView selected;
    }
}
