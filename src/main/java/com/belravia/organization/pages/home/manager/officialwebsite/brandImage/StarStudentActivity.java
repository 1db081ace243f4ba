/*
 * Shows the star-student entries of the official website as a list, built on the paging, loading
 * and itemModle state inherited from BaseListInfoActivity. The adapter binds each ItemModle row
 * and wires its edit and delete buttons. Edits go to AddOrEditStudentActivity. Deletes go to
 * WebSiteServers.deleteArticle and, once the server confirms, the row is removed from the adapter.
 */
package com.belravia.organization.pages.home.manager.officialwebsite.brandImage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravia.baselibs.app.BaseApplication;
import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.organization.adapters.PageAdapter;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.pages.home.manager.officialwebsite.BaseListInfoActivity;
import com.belravia.organization.servers.WebSiteServers;
import com.belravia.organization.storage.vo.website.ItemModle;
import com.dradeno.agency.R;

/**
 * Star-student list on top of BaseListInfoActivity. Adding and editing both open
 * AddOrEditStudentActivity with request code REFRES_ADD_EDIT; only the "messageInfo" extra tells the editor
 * which one it is.
 */
public class StarStudentActivity extends BaseListInfoActivity {

    /**
     * Only delegates to the base class; all list setup, loading and paging happen in
     * BaseListInfoActivity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.activity_office_website_xxgl_mxxy);
    }

    @Override
    protected PageAdapter getPageAdapter() {
        return new StarStudentAdapter(this);
    }

    /**
     * Passes the inherited itemModle through unchanged, the same way the edit path does, so the
     * editor gets the same context for both adding and editing.
     */
    @Override
    protected void addAction() {
        Intent intent = new Intent(StarStudentActivity.this, AddOrEditStudentActivity.class);
        intent.putExtra("name", getResString(R.string.activity_office_website_xxgl_mxxy));
        intent.putExtra("btname", getResString(R.string.activity_office_website_xxgl_name));
        intent.putExtra("itemModle", itemModle);
        startActivityForResult(intent, REFRES_ADD_EDIT);
    }

    /**
     * Row adapter over the ItemModle list held in the inherited datas field; context is the owning
     * activity and supplies the delete dialog.
     */
    class StarStudentAdapter extends PageAdapter<ItemModle> {

        public StarStudentAdapter(OrganizationBaseActivity context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StarStudentAdapter.ViewHolder viewHolder;
            // Standard view recycling: a holder is built once per inflated row and kept in the
            // view's tag, so a reused row skips inflation and the findViewById lookups.
            if (convertView == null) {
                viewHolder = new StarStudentAdapter.ViewHolder();
                convertView = layoutInflater.inflate(R.layout.activity_star_student_list_item, null);
                viewHolder.imageView = convertView.findViewById(R.id.item_image_view);
                viewHolder.nameView = convertView.findViewById(R.id.name_textview);
                viewHolder.desView = convertView.findViewById(R.id.des_textview);
                viewHolder.editView = convertView.findViewById(R.id.bj_view);
                viewHolder.deleteView = convertView.findViewById(R.id.sc_view);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (StarStudentAdapter.ViewHolder) convertView.getTag();
            }
            // The item is captured by the click listeners below, so it must stay effectively final
            // for the anonymous classes to use it.
            ItemModle starStudentVO = datas.get(position);
            // Loads the cover_path image into the row's ImageView through the application-wide
            // helper.
            BaseApplication.application.getDisplayImageOptions(starStudentVO.getCover_path(), viewHolder.imageView);
            viewHolder.nameView.setText(TextUtils.getText(starStudentVO.getArticle_title()));
            viewHolder.desView.setText(starStudentVO.getContent());
            // Listeners are reassigned on every bind, so a recycled row always acts on the item
            // now shown at this position rather than the one it showed before.
            viewHolder.editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(StarStudentActivity.this, AddOrEditStudentActivity.class);
                    intent.putExtra("name", getResString(R.string.activity_office_website_xxgl_mxxy));
                    intent.putExtra("btname", getResString(R.string.activity_office_website_xxgl_name));
                    intent.putExtra("messageInfo", starStudentVO);
                    intent.putExtra("itemModle", itemModle);
                    startActivityForResult(intent, REFRES_ADD_EDIT);
                }
            });
            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    context.showDeleteDialog(context, new OrganizationBaseActivity.DeleteCallBackInterface() {
                        @Override
                        public void delete() {
                            // The loading view opens before the request, and both the success and
                            // failure callbacks close it.
                            showLoadingView();
                            new WebSiteServers().deleteArticle(starStudentVO.getId(), new HttpCallBack<Object>() {
                                @Override
                                public void onSuccess(Object data) {
                                    hindLoadingView();
                                    // Removal is by object rather than by index, because the
                                    // position captured at bind time may be stale by the time the
                                    // server replies.
                                    datas.remove(starStudentVO);
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onFail(String msg) {
                                    // On failure the row stays, the loading view is closed and
                                    // the server's message is shown.
                                    hindLoadingView();
                                    toastMessage(msg);
                                }
                            });
                        }
                    });

                }
            });

            return convertView;
        }


        /**
         * Caches the row's child views; desView holds the content text, editView and deleteView
         * are the two action buttons.
         */
        class ViewHolder {
            ImageView imageView;
            TextView nameView;
            TextView desView;
            View editView;
            View deleteView;
        }
    }

}
