/*
 * Lists the campus-environment entries under the ItemModle received as "itemModle". From this list
 * the user can add, edit or delete entries, or open picture management for one. loadData fetches
 * the entries through WebSiteServers.getWebDetail and replaces the adapter contents with the
 * result. Add and edit screens are started with REFRES_TAG. onActivityResult refetches the whole
 * list when one returns RESULT_OK. Deletions are instead applied to the local list once the server
 * confirms.
 */
package com.belravia.organization.pages.home.manager.officialwebsite.brandImage;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.baselibs.app.BaseApplication;
import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.pages.BaseActivity;
import com.belravia.baselibs.utils.BitmapUtils;
import com.belravia.baselibs.utils.DensityUtil;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.organization.pages.bases.BaseListNullActivity;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.servers.WebSiteServers;
import com.belravia.organization.storage.vo.website.ItemModle;
import com.dradeno.agency.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 校园环境
 */
public class CampusEnrActivity extends BaseListNullActivity {
    private ListView listView;
    private CampusEnrAdapter campusEnrAdapter;
    private ItemModle itemModle;
    /**
     * Request code shared by the add and edit launches; onActivityResult reloads only when the
     * code and RESULT_OK both match.
     */
    private final int REFRES_TAG=1001;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The caller must supply this extra, because loadData and addAction read its id and flag.
        itemModle= (ItemModle) getIntent().getSerializableExtra("itemModle");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campus_enr );
        initUI();
        // initUI must come before loadData because the request callbacks call
        // campusEnrAdapter.refresh.
        loadData();
    }

    @Override
    protected Drawable getPageBackgroudDrawable() {
        return getSysDrawable(R.color.default_line_color);
    }

    /**
     * Only the first request shows and hides the loading view; later reloads after an add or edit
     * run without it. Both callbacks clear the flag, so a failed first load does not leave it set.
     */
    private boolean isFirst=true;
    private void loadData() {
        if (isFirst){
            showLoadingView();
        }
        new WebSiteServers().getWebDetail(itemModle.getId(), itemModle.getFlag(), "", new HttpCallBack<List<ItemModle>>() {
            @Override
            public void onSuccess(List<ItemModle> data) {
                if (isFirst){
                    hindLoadingView();
                    isFirst=false;
                }
                // refresh replaces the whole list, and a null result becomes an empty list.
                campusEnrAdapter.refresh(data);
                // The adapter, list and empty-state text and image go to showNullView after each
                // successful load.
                showNullView(campusEnrAdapter,listView, R.string.activity_website_campus_pic_manager_xc_itle, R.mipmap.class_room_null);
            }

            @Override
            public void onFail(String msg) {
                // On failure only the loading state is cleared, so the list keeps whatever it
                // showed before.
                if (isFirst){
                    hindLoadingView();
                    isFirst=false;
                }
            }
        });
    }

    private void initUI() {
        listView= findViewById(R.id.list_view);
        // Passing null gives the adapter an empty list, so getCount is 0 until the first response
        // arrives.
        campusEnrAdapter=new CampusEnrAdapter(this,null);
        listView.setAdapter(campusEnrAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled add or edit leaves the list as it is, with no refetch.
        if (resultCode==RESULT_OK&&requestCode==REFRES_TAG){
            loadData();
        }
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.activity_office_website_xxgl_xqhj);
    }

    @Override
    protected BaseActivity.RightResourceInterface rightResource() {
        return new BaseActivity.RightResourceInterface() {
            @Override
            public String viewTitle() {
                return null;
            }

            @Override
            public Drawable viewIcon() {
                // viewIcon also sets up the right action-bar area. It makes the area clickable and
                // visible, adds 20dp of horizontal padding converted to pixels, and routes clicks
                // to addAction.
                View contentview=actionBar.getCustomView().findViewById(R.id.action_bar_content_default_right);
                contentview.setBackgroundDrawable(getSysDrawable(R.drawable.view_selected_state));
                contentview.setClickable(true);
                View rightview=actionBar.getCustomView().findViewById(R.id.action_bar_default_right);
                rightview.setVisibility(View.VISIBLE);
                int lr= DensityUtil.dip2px(CampusEnrActivity.this,20);
                contentview.setPadding(lr,0,lr,0);
                contentview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addAction();
                    }
                });
                return BitmapUtils.getDrawable(CampusEnrActivity.this,R.drawable.svg_home_add);
            }
        };
    }

    @Override
    protected void addAction() {
        // The limit counts the entries currently loaded in the adapter. With 9 loaded, the add
        // screen opens; with 10, only the toast is shown.
        if (campusEnrAdapter.getCount()<10){//校园环境 最多添加10个
            Intent intent=new Intent(this, AddOrUpdateCampusEnrActivity.class);
            // In add mode only the parent id is sent, as an int, with no "itemModle" extra.
            intent.putExtra("pid",itemModle.getId().intValue());
            startActivityForResult(intent,REFRES_TAG);
        }else{
            toastMessage(getResString(R.string.activity_website_campus_env_manager_max_count_hint));
        }

    }

    class CampusEnrAdapter extends BaseAdapter {

        List<ItemModle> campusEnvVOs;
        private LayoutInflater layoutInflater;
        private OrganizationBaseActivity context;
        public CampusEnrAdapter(OrganizationBaseActivity context, List<ItemModle> campusEnvVOs) {
            this.context=context;
            layoutInflater = LayoutInflater.from(context);
            // A null list is replaced by an empty one so getCount and getView never see null.
            this.campusEnvVOs = campusEnvVOs==null ? new ArrayList<ItemModle>() : campusEnvVOs;
        }
        public void refresh(List<ItemModle> campusEnvVOs){
            this.campusEnvVOs=campusEnvVOs==null ? new ArrayList<ItemModle>() : campusEnvVOs;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return campusEnvVOs.size();
        }

        @Override
        public Object getItem(int position) {
            return campusEnvVOs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // A row view is inflated only when none is recycled, and its child views are cached in
            // a ViewHolder stored as the tag. The listeners below are reset on every call because
            // a recycled row may now show a different item.
            if(null==convertView){
                viewHolder =new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.activity_campus_enr_list_item, null);
                viewHolder.imageView= convertView.findViewById(R.id.item_image_view);
                viewHolder.nameView= convertView.findViewById(R.id.name_textview);
                viewHolder.desView= convertView.findViewById(R.id.des_textview);
                viewHolder.picManagerView=convertView.findViewById(R.id.pic_manager_view);
                viewHolder.editView=convertView.findViewById(R.id.bj_view);
                viewHolder.deleteView=convertView.findViewById(R.id.sc_view);
                convertView.setTag(viewHolder);
            }else{
                viewHolder  =(ViewHolder)convertView.getTag();
            }

            // The row's item is captured as final so each click listener acts on this row's entry.
            final ItemModle campusEnvVO=campusEnvVOs.get(position);
            BaseApplication.application.getDisplayImageOptions(campusEnvVO.getCover_path(),viewHolder.imageView);
            Log.e("xx",""+campusEnvVO.getName()+"====>"+campusEnvVO.getCover_path());
            viewHolder.nameView.setText(campusEnvVO.getName());
            viewHolder.desView.setText(TextUtils.getDefaultDesMessage(campusEnvVO.getArticle_desc()));
            viewHolder.editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Edit sends the entry and the parent id under the same request code as add,
                    // so a saved edit also triggers a reload.
                    Intent intent=new Intent(CampusEnrActivity.this, AddOrUpdateCampusEnrActivity.class);
                    intent.putExtra("itemModle",campusEnvVO);
                    intent.putExtra("pid",itemModle.getId().intValue());
                    startActivityForResult(intent,REFRES_TAG);
                }
            });
            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion runs only after the user confirms in the dialog. The server delete
                    // uses the entry's id and shows the loading view while it runs.
                    context.showDeleteDialog(context, new OrganizationBaseActivity.DeleteCallBackInterface() {
                        @Override
                        public void delete() {
                            showLoadingView();
                            new WebSiteServers().deleteImg(campusEnvVO.getId(), new HttpCallBack<Object>() {
                                @Override
                                public void onSuccess(Object data) {
                                    hindLoadingView();
                                    // After a successful delete the row is removed from the local
                                    // list and the view is notified, with no refetch. On failure
                                    // the list stays unchanged.
                                    campusEnvVOs.remove(campusEnvVO);
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onFail(String msg) {
                                    hindLoadingView();
                                }
                            });
                        }
                    });

                }
            });
            //图片管理
            viewHolder.picManagerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picture management is started without a request code, so returning from it
                    // does not reload this list.
                    Intent resourcesIntent=new Intent(CampusEnrActivity.this,CampusEnrPicManagerLIstActivity.class);
                    resourcesIntent.putExtra("itemModle",campusEnvVO);
                    startActivity(resourcesIntent);

                }
            });
            return convertView;
        }
        class ViewHolder{
            ImageView imageView;
            View editView;
            View deleteView;
            TextView desView;
            TextView nameView;
            View picManagerView;
        }
    }
}
