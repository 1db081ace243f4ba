/*
 * Binds paged article items (ItemModle) into list rows, with the data list, inflater and hosting
 * activity coming from the PageAdapter base. Each row shows the cover picture, title, and creation
 * and update times. Edit and delete actions go to a delegate the host sets, and the adapter itself
 * never changes its list. Edit reaches the delegate at once with type 1. Delete first goes through
 * the activity's confirmation dialog and then reaches the delegate with type 2.
 */
package com.belravia.organization.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravia.baselibs.app.BaseApplication;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.storage.vo.website.ItemModle;
import com.dradeno.agency.R;

import java.util.List;

public class ShowMessageInfoAdapter extends PageAdapter<ItemModle> {

    /**
     * Optional. While it is null, both row buttons end without effect, although delete still shows
     * its dialog.
     */
    private ShowMessageInfoDelegate showMessageInfoDelegate;

    public ShowMessageInfoAdapter(OrganizationBaseActivity context) {
        super(context);
    }

    public void setShowMessageInfoDelegate(ShowMessageInfoDelegate showMessageInfoDelegate) {
        this.showMessageInfoDelegate = showMessageInfoDelegate;
    }

    /**
     * Exposes the inherited data list itself, not a copy.
     */
    public List<ItemModle> getItemVOs() {
        return datas;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Row views are looked up once per inflation and reused through the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.view_show_message_info_list_item, null);
            viewHolder.picView = convertView.findViewById(R.id.pic_view);
            viewHolder.nameView = convertView.findViewById(R.id.name_view);
            viewHolder.startTimeView = convertView.findViewById(R.id.start_time_view);
            viewHolder.endTimeView = convertView.findViewById(R.id.end_time_view);
            viewHolder.editView = convertView.findViewById(R.id.edit_tag_view);
            viewHolder.deleteView = convertView.findViewById(R.id.delete_tag_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ItemModle messageInfo = datas.get(position);

        BaseApplication.application.getDisplayImageOptions(messageInfo.getCover_path(), viewHolder.picView);
        viewHolder.nameView.setText(messageInfo.getArticle_title());
        viewHolder.startTimeView.setText("发布时间:" + TextUtils.getText(messageInfo.getCreate_time()));
        viewHolder.endTimeView.setText("最近更新:" + TextUtils.getText(messageInfo.getUpdate_time()));

        // Listeners are re-set on each bind so they act on this position's item, not one from the
        // row's earlier use.
        viewHolder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (showMessageInfoDelegate != null) {
                    showMessageInfoDelegate.managerShowMessageInfo(messageInfo, 1);
                }
            }
        });
        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The delegate is called only from the dialog's delete callback, so removing the
                // item and refreshing are left to whoever implements it.
                context.showDeleteDialog(context, new OrganizationBaseActivity.DeleteCallBackInterface() {
                    @Override
                    public void delete() {
                        if (showMessageInfoDelegate != null) {
                            showMessageInfoDelegate.managerShowMessageInfo(messageInfo, 2);
                        }
                    }
                });
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView picView;
        TextView nameView;
        TextView startTimeView;
        TextView endTimeView;
        View editView;
        View deleteView;
    }

    public interface ShowMessageInfoDelegate {
        // operatType: 1 = edit, 2 = delete
        void managerShowMessageInfo(ItemModle messageInfo, int operatType);
    }
}
