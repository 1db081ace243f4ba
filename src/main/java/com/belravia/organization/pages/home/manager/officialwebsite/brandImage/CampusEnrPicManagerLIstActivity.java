/*
 * Manages the pictures of one campus-environment entry, received as "itemModle". loadData fetches
 * them as PicVO items through WebSiteServers.managerImg using the entry's id, and the result
 * replaces the adapter contents. The add and edit screens use REFRES_TAG, so a RESULT_OK return
 * reloads the list. Deletions remove the picture locally once the server confirms. The action-bar
 * add button enforces a ten-picture limit based on the loaded count.
 */
package com.belravia.organization.pages.home.manager.officialwebsite.brandImage;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.belravia.organization.storage.vo.website.PicVO;
import com.dradeno.agency.R;

import java.util.ArrayList;
import java.util.List;

public class CampusEnrPicManagerLIstActivity extends BaseListNullActivity {
    private ResourcesAdapter resourcesAdapter;
    private ListView listView ;
    private ItemModle campusEnvVO;
    /**
     * Request code shared by the add and edit launches; a reload happens only when it matches and
     * the result is RESULT_OK.
     */
    private final int REFRES_TAG=1001;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The entry must be present, since loadData, addAction and the edit action all read its
        // id.
        campusEnvVO= (ItemModle) getIntent().getSerializableExtra("itemModle");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campus_enr_pic_manager_list );
        initUI();
        // initUI creates the adapter that the load callbacks refresh, so it must run first.
        loadData();
    }
    /**
     * Only the first request shows and hides the loading view; both callbacks clear the flag.
     */
    private boolean isFirst=true;
    private void loadData() {
        if (isFirst){
            showLoadingView();
        }
        new WebSiteServers().managerImg(campusEnvVO.getId(), new HttpCallBack<List<PicVO>>() {
            @Override
            public void onSuccess(List<PicVO> data) {
                if (isFirst){
                    hindLoadingView();
                    isFirst=false;
                }
                // refresh swaps in the returned list, and a null result becomes an empty list.
                resourcesAdapter.refresh(data);
                showNullView(resourcesAdapter,listView,R.string.activity_website_campus_pic_zp,R.mipmap.class_room_null);
            }

            @Override
            public void onFail(String msg) {
                if (isFirst){
                    hindLoadingView();
                    isFirst=false;
                }
                // Unlike the entry list, a failed load here also calls showNullView, so the empty
                // state is updated on failure too.
                showNullView(resourcesAdapter,listView,R.string.activity_website_campus_pic_zp,R.mipmap.class_room_null);
            }
        });
    }

    private void initUI() {
        listView= findViewById(R.id.list_view);
        // The adapter starts with an empty list, so getCount is 0 before the first response.
        resourcesAdapter=new ResourcesAdapter(this,null);
        listView.setAdapter(resourcesAdapter);
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.activity_website_campus_pic_zp_manager_title);
    }

    @Override
    protected Drawable getPageBackgroudDrawable() {
        return getSysDrawable(R.color.default_line_color);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==REFRES_TAG&&resultCode==RESULT_OK){
            loadData();
        }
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
                // Besides returning the add icon, this makes the right action-bar area clickable
                // and visible, pads it by 20dp on each side, and sends clicks to addAction.
                View contentview=actionBar.getCustomView().findViewById(R.id.action_bar_content_default_right);
                contentview.setBackgroundDrawable(getSysDrawable(R.drawable.view_selected_state));
                contentview.setClickable(true);
                View rightview=actionBar.getCustomView().findViewById(R.id.action_bar_default_right);
                rightview.setVisibility(View.VISIBLE);
                int lr=DensityUtil.dip2px(CampusEnrPicManagerLIstActivity.this,20);
                contentview.setPadding(lr,0,lr,0);
                contentview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addAction();
                    }
                });
                return BitmapUtils.getDrawable(CampusEnrPicManagerLIstActivity.this,R.drawable.svg_home_add);
            }
        };
    }
    @Override
    protected void addAction() {
        // The count comes from the pictures currently loaded. For example, 9 pictures allow one
        // more to be added, while 10 show the limit toast.
        if (resourcesAdapter.getCount()<10){//最多添加10张图片
            Intent intent=new Intent(this, AddOrUpdateCampusPicActivity.class);
            // The entry id is passed as getId() returns it, not converted to int as in
            // CampusEnrActivity. With no "pioVO" extra the screen opens in add mode.
            intent.putExtra("pid",campusEnvVO.getId());
            startActivityForResult(intent,REFRES_TAG);
        }else {
            toastMessage(getResString(R.string.activity_website_campus_pic_manager_max_count_hint));
        }
    }
    class ResourcesAdapter extends BaseAdapter {

        List<PicVO> resourcesVOs;
        private LayoutInflater layoutInflater;
        private OrganizationBaseActivity context;
        public ResourcesAdapter(OrganizationBaseActivity context, List<PicVO> resourcesVOs) {
            this.context=context;
            layoutInflater = LayoutInflater.from(context);
            // A null list is replaced by an empty one so the adapter methods never see null.
            this.resourcesVOs = resourcesVOs==null ? new ArrayList<PicVO>() : resourcesVOs;
        }
        public void refresh(List<PicVO> resourcesVOs){
            this.resourcesVOs=resourcesVOs==null ? new ArrayList<PicVO>() : resourcesVOs;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return resourcesVOs.size();
        }

        @Override
        public Object getItem(int position) {
            return resourcesVOs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // A row is inflated only when none is recycled, and its views are cached in a
            // ViewHolder tag. The listeners are reset on every call because a recycled row can
            // hold a different picture.
            if(null==convertView){
                viewHolder =new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.activity_campus_enr_list_pic_manager_item, null);
                viewHolder.imageView= convertView.findViewById(R.id.item_image_view);
                viewHolder.desView= convertView.findViewById(R.id.des_textview);
                viewHolder.editView=convertView.findViewById(R.id.bj_view);
                viewHolder.deleteView=convertView.findViewById(R.id.sc_view);
                convertView.setTag(viewHolder);
            }else{
                viewHolder  =(ViewHolder)convertView.getTag();
            }

            // Captured as final so the click listeners act on this row's picture.
            final PicVO picvo=resourcesVOs.get(position);

            BaseApplication.application.getDisplayImageOptions(picvo.getImg_path(),viewHolder.imageView);
            viewHolder.desView.setText(TextUtils.getDefaultDesMessage(picvo.getImg_desc()));
            viewHolder.editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(CampusEnrPicManagerLIstActivity.this,AddOrUpdateCampusPicActivity.class);
                    intent.putExtra("pid",campusEnvVO.getId());
                    // Edit mode is signalled by passing the picture under "pioVO", along with the
                    // parent id and the same request code.
                    intent.putExtra("pioVO",picvo);
                    startActivityForResult(intent,REFRES_TAG);
                }
            });
            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The server delete runs only after the user confirms in the dialog, and the
                    // loading view is shown while it runs.
                    context.showDeleteDialog(context, new OrganizationBaseActivity.DeleteCallBackInterface() {
                        @Override
                        public void delete() {
                            showLoadingView();
                            new WebSiteServers().deleteArticle(picvo.getId(),new HttpCallBack<Object>() {
                                @Override
                                public void onSuccess(Object data) {
                                    hindLoadingView();
                                    // On success the picture is dropped from the local list
                                    // without a refetch. On failure only the loading view is
                                    // hidden and the list is unchanged.
                                    resourcesVOs.remove(picvo);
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
            return convertView;
        }
        class ViewHolder{
            ImageView imageView;
            View editView;
            View deleteView;
            TextView desView;
        }
    }
}
