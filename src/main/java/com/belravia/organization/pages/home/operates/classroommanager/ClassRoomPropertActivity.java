/*
 * Lets the user pick facilities from a grid loaded by findConByAgencyId and returns the picked ids
 * to the caller. The incoming comma-separated "ids" string decides which cells are drawn selected.
 * Each bind writes that choice into the PropertyVO's selected flag, and each tap flips the flag
 * and rebuilds ids from all flags, so a later rebind draws the same state. The save button in the
 * title bar finishes with RESULT_OK and the chosen ids. On each refresh, the grid's height is set
 * from the item count so that it shows every item.
 */
package com.belravia.organization.pages.home.operates.classroommanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravia.baselibs.app.BaseApplication;
import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.utils.DensityUtil;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.servers.ClassRoomServers;
import com.belravia.organization.storage.vo.classroom.PropertyVO;
import com.dradeno.agency.R;

import java.util.ArrayList;
import java.util.List;

public class ClassRoomPropertActivity extends OrganizationBaseActivity {

    private GridView propertView;

    private PropertAdapter propertAdapter;

    /**
     * The current selection as comma-separated ids; it starts as the caller's extra and is rebuilt
     * on every tap.
     */
    private String ids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Preselected ids from the caller; may be null. They are consulted while binding rows,
        // and each tap brings them up to date.
        ids=getIntent().getStringExtra("ids");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_room_propert);
        initUI();
        loadData();
    }

    /**
     * Sends one request. On success the grid content is replaced and resized; on failure the
     * message is shown as a toast and the grid stays empty.
     */
    private void loadData() {
        showLoadingView();
        new ClassRoomServers().findConByAgencyId(new HttpCallBack<List<PropertyVO>>() {
            @Override
            public void onSuccess(List<PropertyVO> data) {
                hindLoadingView();
                propertAdapter.refresh(data);
            }

            @Override
            public void onFail(String msg) {
                hindLoadingView();
                toastMessage(msg);
            }
        });
    }

    private void initUI() {
        propertView = findViewById(R.id.propert_content_view);
        propertAdapter = new PropertAdapter(this, null);
        propertView.setAdapter(propertAdapter);
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.activity_class_room_mananger_propert_title);
    }

    @Override
    protected void setRightView(LinearLayout rightContentView) {
        // A text label is added to the right-hand container; the whole container takes the click,
        // not only the label.
        TextView rightview = new TextView(this);
        rightview.setGravity(Gravity.CENTER);
        rightview.setText(getResources().getString(R.string.curriculum_activity_add_title_save));
        rightview.setTextSize(15);
        rightview.setTextColor(getResources().getColor(R.color.theme_main_background_color));
        rightContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAction();
            }
        });
        rightContentView.addView(rightview, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Always finishes with RESULT_OK. If items are loaded but none is selected, the returned value
     * is an empty string.
     */
    private void submitAction() {
        Intent intent = new Intent();
        // With no facilities loaded, the caller's ids go back unchanged.
        intent.putExtra("ids", propertAdapter.getCount() > 0 ? propertAdapter.getSelectedId() : ids);
        setResult(RESULT_OK, intent);
        finish();
    }


    class PropertAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;
        private List<PropertyVO> propertyVOs;
        private Context context;

        private PropertAdapter(Context context, List<PropertyVO> propertyVOs) {
            layoutInflater = LayoutInflater.from(context);
            this.context = context;
            this.propertyVOs = propertyVOs == null ? new ArrayList<PropertyVO>() : propertyVOs;
        }

        /**
         * A null list becomes empty, and the grid height is then 0.
         */
        public void refresh(List<PropertyVO> propertyVOs) {
            if(propertyVOs==null){propertyVOs=new ArrayList<>();}
            this.propertyVOs = propertyVOs;
            // ci is the number of gaps between items: size minus 1, never below 0.
            int ci=propertyVOs.size();
            if(ci>=1){
                ci=ci-1;
            }else{
                ci=0;
            }
            // 70 dp per item plus 25 dp per gap. For example, 3 items give 3×70 + 2×25 = 260 dp,
            // converted to pixels.
            propertView.getLayoutParams().height=DensityUtil.dip2px(context,70)*propertyVOs.size()+DensityUtil.dip2px(context,25)*ci;
            notifyDataSetChanged();
        }

        /**
         * Joins the ids of the selected items with commas, in list order and with no trailing
         * comma. For example, selected ids 2 and 5 give "2,5"; no selection gives "".
         */
        public String getSelectedId(){
            StringBuffer ids=new StringBuffer("");
            for (PropertyVO pro:propertyVOs){
                if(pro.isSelected()){
                    // The first id gets no leading comma.
                    if(ids.toString().length()<=0){
                        ids.append(pro.getId());
                    }else{
                        ids.append(",").append(pro.getId());
                    }
                }
            }
            return ids.toString();
        }

        @Override
        public int getCount() {
            return propertyVOs.size();
        }

        @Override
        public Object getItem(int position) {
            return propertyVOs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.activity_class_room_propert_item, null);
                viewHolder.contentView=convertView.findViewById(R.id.content_view);
                viewHolder.iconView = convertView.findViewById(R.id.icon_view);
                viewHolder.nameView = convertView.findViewById(R.id.name_view);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final PropertyVO propertyVO = propertyVOs.get(position);
            BaseApplication.application.getDisplayImageOptions(propertyVO.getIcon(), viewHolder.iconView);
            viewHolder.nameView.setText(propertyVO.getName());
            final TextView nameview=viewHolder.nameView;
            final View contentview=viewHolder.contentView;
            // The drawn state comes from ids, not from the old flag, and is written back to the
            // flag so that getSelectedId matches what is shown.
            if(TextUtils.textIsNotNull(ids)){
                // For example, ids "4,15" becomes ",4,15,", which does not contain ",5,", so id 5
                // stays unselected.
                if(("," + ids + ",").contains("," + propertyVO.getId() + ",")){
                    viewHolder.contentView.setBackground(getSysDrawable(R.drawable.corner_property_item_selected));
                    nameview.setTextColor(getSysColor(R.color.white));
                    propertyVO.setSelected(true);
                }else{
                    viewHolder.contentView.setBackground(getSysDrawable(R.drawable.corner_property_item_normal));
                    nameview.setTextColor(getSysColor(com.belravia.baselibs.R.color.theme_first_text_color));
                    propertyVO.setSelected(false);
                }
            }else{
                viewHolder.contentView.setBackground(getSysDrawable(R.drawable.corner_property_item_normal));
                nameview.setTextColor(getSysColor(com.belravia.baselibs.R.color.theme_first_text_color));
                propertyVO.setSelected(false);
            }

            // Switches the look to the opposite of the current flag, flips the flag, then rebuilds
            // ids from all flags.
            viewHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(propertyVO.isSelected()){
                        contentview.setBackground(getSysDrawable(R.drawable.corner_property_item_normal));
                        nameview.setTextColor(getSysColor(com.belravia.baselibs.R.color.theme_first_text_color));
                    }else{
                        contentview.setBackground(getSysDrawable(R.drawable.corner_property_item_selected));
                        nameview.setTextColor(getSysColor(R.color.white));
                    }
                    propertyVO.setSelected(!propertyVO.isSelected());
                    ids = getSelectedId();
                }
            });

            return convertView;
        }

        /**
         * Caches the views of one cell so that binding does not look them up again.
         */
        class ViewHolder {
            View contentView;
            ImageView iconView;
            TextView nameView;
        }
    }
}
