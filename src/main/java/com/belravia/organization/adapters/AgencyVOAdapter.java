/*
 * Backs a ListView of agencies built from view_selected_brand_info_item rows, steered by two
 * flags: isDelete swaps each row's selection icon for a delete control, and isSelected chooses
 * between per-item check icons and a marker on the agency whose id matches the stored
 * DEFAULT_BRANDID. refresh replaces the list and resizes the ListView, while selectedIndex and
 * getSelected read and write the selected flag kept on each AgencyVO. A delete tap runs a confirm
 * dialog and then the unbind request. On success it removes the item locally and, if it was the
 * default agency, clears the default and the cached permissions. A non-null list passed in is kept
 * as given, so the caller shares it.
 */
package com.belravia.organization.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.baselibs.app.BaseApplication;
import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.libs.xmls.PreManager;
import com.belravia.baselibs.utils.BitmapUtils;
import com.belravia.baselibs.utils.DensityUtil;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.organization.pages.HomeActivity;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.servers.OperateServers;
import com.belravia.organization.storage.caches.MMCacheUtils;
import com.belravia.organization.storage.vo.AgencyVO;
import com.belravia.organization.storage.vo.UserInfoVO;
import com.dradeno.agency.R;

import java.util.ArrayList;
import java.util.List;

public class AgencyVOAdapter extends BaseAdapter {

    /**
     * Typed as OrganizationBaseActivity because rows need its drawables, delete dialog and loading
     * view, besides serving as the inflater's context.
     */
    private OrganizationBaseActivity context;

    private LayoutInflater layoutInflater;

    private List<AgencyVO> brandVOs;

    /**
     * When true, rows show a checked or unchecked icon from each item's own flag; when false, only
     * the default agency's row shows its icon.
     */
    private boolean isSelected = false;

    /**
     * When true, every row shows its delete control and hides the selection icon, whatever
     * isSelected says.
     */
    private boolean isDelete   = false;

    /**
     * Held so refresh can set its height; it must already have layout params when refresh runs.
     */
    private ListView listView;

    public AgencyVOAdapter(ListView listView,OrganizationBaseActivity context, List<AgencyVO> brandVOs) {
        layoutInflater = LayoutInflater.from(context);
        this.listView = listView;
        this.context = context;
        // A null list becomes an empty one so getCount and getView never see null.
        this.brandVOs = brandVOs == null ? new ArrayList<AgencyVO>() : brandVOs;
    }

    /**
     * Redraws at once so every visible row switches between delete and selection controls.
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
     * Only stores the mode; rows show it at the next notifyDataSetChanged, such as from refresh or
     * selectedIndex.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void refresh(List<AgencyVO> brandVOs) {
        // A null list is treated as empty, giving a zero-height list.
        if(brandVOs == null){
            brandVOs = new ArrayList<>();
        }
        this.brandVOs = brandVOs;
        // the list grows with its items, up to six rows
        int size = brandVOs.size();
        if(size>=6){
            size = 6;
        }
        // Example: 3 items give 3 × dip2px(53) pixels; 10 items are capped at 6 rows, so the list
        // scrolls beyond that.
        listView.getLayoutParams().height = DensityUtil.dip2px(context,53f) * size;
        notifyDataSetChanged();
    }

    /**
     * Keeps a single selection: the item at index is marked and every other item cleared; an index
     * outside 0..size-1 leaves nothing selected.
     */
    public void selectedIndex(int index){
        for (int i = 0;i < brandVOs.size();i++){
            AgencyVO agencyVO = brandVOs.get(i);
            if(i == index){
                agencyVO.setSelected(true);
            }else{
                agencyVO.setSelected(false);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the first item whose flag is set, or null when none is, for example before any
     * selectedIndex call.
     */
    public AgencyVO getSelected(){
        for (int i = 0;i < brandVOs.size();i++) {
            AgencyVO agencyVO = brandVOs.get(i);
            if(agencyVO.isSelected()){
                return agencyVO;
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
        final ViewHolder viewHolder;
        // Views are inflated and looked up only for a new row; recycled rows reuse the holder
        // stored in their tag.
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

        final AgencyVO brandVO = brandVOs.get(position);
        viewHolder.nameView.setText(brandVO.getAgency_cert_name());
        // Only an agency_cert of exactly 1 shows the real-name badge; the GONE branch matters
        // because recycled rows keep the last visibility.
        if(brandVO.getAgency_cert() == 1){
            viewHolder.smView.setVisibility(View.VISIBLE);
            viewHolder.smView.setImageDrawable(BitmapUtils.getDrawable(context,R.mipmap.icon_realname));
        }else{
            viewHolder.smView.setVisibility(View.GONE);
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
                // Outside selection mode, only the row whose agency id as a string equals the
                // stored default id keeps its icon; INVISIBLE keeps the icon's space in the
                // layout.
                String brandid = PreManager.getInstance().getData("DEFAULT_BRANDID","");
                if(String.valueOf(brandVO.getAgency_id()).equals(brandid)){
                    viewHolder.selected.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.selected.setVisibility(View.INVISIBLE);
                }
            }
        }

        // Set on every bind so a recycled row acts on the item now at this position, captured as
        // brandVO.
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                context.showDeleteDialog(context, new OrganizationBaseActivity.DeleteCallBackInterface() {
                    @Override
                    public void delete() {
                        context.showLoadingView();
                        // The loading view is hidden on both success and failure; on failure the
                        // list is left unchanged.
                        new OperateServers().unBindBrand(String.valueOf(brandVO.getAgency_id()), new HttpCallBack<Object>() {
                            @Override
                            public void onSuccess(Object data) {
                                context.hindLoadingView();
                                // Removal is by object, not position, so the right item goes even
                                // if positions shifted while the request was pending.
                                brandVOs.remove(brandVO);
                                notifyDataSetChanged();
                                String brandId = PreManager.getInstance().getData("DEFAULT_BRANDID", "");
                                if (TextUtils.textIsNotNull(brandId)) {
                                    // A stored id that is not a number makes Integer.valueOf
                                    // throw; the catch below takes it and the default-agency
                                    // cleanup is skipped.
                                    try {
                                        // the unbound agency was the default one: clear it and its permissions
                                        if (brandVO.getAgency_id() == Integer.valueOf(brandId)) {
                                            PreManager.getInstance().setOrganization(null, null);
                                            UserInfoVO userInfoVO = MMCacheUtils.getUserInfoVO();
                                            // A missing cached user info is replaced with a new
                                            // one so the cleared power is still stored.
                                            if (userInfoVO == null) {
                                                userInfoVO = new UserInfoVO();
                                            }
                                            userInfoVO.setPower(null);
                                            MMCacheUtils.setUserInfoVO(userInfoVO);

                                            // HomeActivity screens are refreshed only when the
                                            // application returns a live instance.
                                            HomeActivity homeActivity = BaseApplication.application.getActivity(HomeActivity.class);
                                            if (homeActivity != null) {
                                                homeActivity.getMeFragment().refreshFragment();
                                                homeActivity.getWorkbenchFragment().refreshFragment();
                                                homeActivity.refresh();
                                            }
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                            }

                            @Override
                            public void onFail(String msg) {
                                context.hindLoadingView();
                            }
                        });
                    }
                });
            }
        });
        return convertView;

    }

    /**
     * Child views of one row, kept in its tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView nameView;
        ImageView smView;
        ImageView pmView;
        TextView delete;
        View lineView;
        ImageView selected;
    }
}
