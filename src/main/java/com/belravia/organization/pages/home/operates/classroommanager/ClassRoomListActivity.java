/*
 * Shows a paged, pull-to-refresh list of classrooms that ClassRoomServers fetches one page at a
 * time, and the inner ClassRoomAdapter draws each row. Tapping a row, its edit tag, the action-bar
 * add icon or addAction opens AddOrUpdateClassRoomActivity for a result, and a RESULT_OK reply
 * reloads page one. isFirst, isRefresh, pageIndex and bk_isLoadOver are shared between the list
 * listener, loadData and its callbacks. Callers set isRefresh and pageIndex before calling
 * loadData, and the callbacks read them to decide whether to replace or append rows and which
 * indicator to stop. When a campusVO extra is present, load-more is switched off. Subclasses can
 * override isSelected and selectedCRIds to turn the rows into a checkable view with the
 * edit/delete bar hidden.
 */
package com.belravia.organization.pages.home.operates.classroommanager;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravia.baselibs.app.BaseApplication;
import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.pages.BaseActivity;
import com.belravia.baselibs.utils.BitmapUtils;
import com.belravia.baselibs.utils.DensityUtil;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.baselibs.views.refreshview.pulltorefreshswipemenulistviewsample.PullToRefreshSwipeMenuListView;
import com.belravia.organization.pages.bases.BaseListNullActivity;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.servers.ClassRoomServers;
import com.belravia.organization.storage.vo.CampusVO;
import com.belravia.organization.storage.vo.classroom.ClassRoomVO;
import com.belravia.organization.storage.vo.classroom.PropertyVO;
import com.dradeno.agency.R;

import java.util.ArrayList;
import java.util.List;

public class ClassRoomListActivity extends BaseListNullActivity {

    /**
     * Stays true until the first response arrives, whether it succeeds or fails; the full loading
     * overlay is shown and hidden only while it is true.
     */
    private boolean isFirst = true;
    /**
     * Set before each loadData call. True means the response replaces all rows and ends the
     * pull-refresh; false means it is appended and ends load-more.
     */
    private boolean isRefresh = true;
    /**
     * The 1-based page to request. onLoadMore increments it before loading, and a failed load-more
     * decrements it so the same page is asked for again next time.
     */
    private int pageIndex = 1;
    /**
     * Becomes true when the server reports the last page or returns no data; onLoadMore then stops
     * its footer without sending a request.
     */
    private boolean bk_isLoadOver = false;

    /**
     * The request code for every launch of the add/edit screen; onActivityResult reloads only when
     * this code comes back with RESULT_OK.
     */
    private static final int REFRESH_FLAG = 1001;

    /**
     * Optional campus filter, passed to getClassRoomList; when it is non-null, load-more is
     * disabled.
     */
    private CampusVO campusVO;

    protected PullToRefreshSwipeMenuListView roomListView;
    protected ClassRoomAdapter classRoomAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing extra leaves this null, so no campus is passed and load-more stays enabled.
        campusVO = (CampusVO) getIntent().getSerializableExtra("campusVO");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_room_list);
        // initUI must run before loadData, because the response callbacks use roomListView and
        // classRoomAdapter.
        initUI();
        loadData();
    }

    private void initUI() {
        roomListView = findViewById(R.id.class_room_list);
        // The adapter starts empty; it reads isSelected and selectedCRIds once, here at
        // construction.
        classRoomAdapter = new ClassRoomAdapter(this, null);
        roomListView.setAdapter(classRoomAdapter);
        roomListView.setPullRefreshEnable(true);
        // With a campus, load-more is switched off and pull-to-refresh is the only gesture left
        // for requesting data.
        if (campusVO != null) {
            roomListView.setPullLoadEnable(false);
        } else {
            roomListView.setPullLoadEnable(true);
        }
        roomListView.setXListViewListener(listListener);

        roomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped classroom goes to the shared add/edit screen as the "classRoomVO"
                // extra; a RESULT_OK return reloads the list.
                ClassRoomVO classRoomVO = (ClassRoomVO) parent.getItemAtPosition(position);
                Intent intent = new Intent(ClassRoomListActivity.this, AddOrUpdateClassRoomActivity.class);
                intent.putExtra("classRoomVO", classRoomVO);
                startActivityForResult(intent, REFRESH_FLAG);
            }
        });
    }

    @Override
    protected Drawable getPageBackgroudDrawable() {
        return getSysDrawable(R.color.default_line_color);
    }

    @Override
    protected RightResourceInterface rightResource() {
        // viewTitle returns null. viewIcon wires up the right-hand action-bar button as a side
        // effect and returns the add icon.
        return new RightResourceInterface() {
            @Override
            public String viewTitle() {
                return null;
            }

            @Override
            public Drawable viewIcon() {

                // The right content area becomes a clickable, highlighted button that opens the
                // add screen with no classroom extra.
                View contentview=actionBar.getCustomView().findViewById(R.id.action_bar_content_default_right);
                contentview.setBackgroundDrawable(getSysDrawable(R.drawable.view_selected_state));
                contentview.setClickable(true);
                View rightview=actionBar.getCustomView().findViewById(R.id.action_bar_default_right);
                rightview.setVisibility(View.VISIBLE);
                // 20 dp of horizontal padding, converted to pixels for the current screen density.
                int lr=DensityUtil.dip2px(ClassRoomListActivity.this,20);
                contentview.setPadding(lr, 0, lr, 0);
                contentview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ClassRoomListActivity.this, AddOrUpdateClassRoomActivity.class);
                        startActivityForResult(intent, REFRESH_FLAG);
                    }
                });
                return BitmapUtils.getDrawable(ClassRoomListActivity.this, R.drawable.svg_home_add);
            }
        };
    }

    /**
     * Each call requests page pageIndex for campusVO. The callbacks use isRefresh and isFirst as
     * they stand when the response arrives.
     */
    private void loadData() {
        ClassRoomServers classRoomServers = new ClassRoomServers();
        // The overlay is used only for the first load; later loads rely on the list's own header
        // and footer indicators.
        if (isFirst) {
            showLoadingView();
        }
        classRoomServers.getClassRoomList(campusVO, String.valueOf(pageIndex), new HttpCallBack<ClassRoomVO.ClassRoomInfo>() {
            @Override
            public void onSuccess(ClassRoomVO.ClassRoomInfo data) {
                // Both callbacks run this same block, so the overlay is hidden exactly once
                // whether the first request succeeds or fails.
                if (isFirst) {
                    hindLoadingView();
                    isFirst = false;
                }
                // Stops the indicator that belongs to the gesture that started this request.
                if (isRefresh) {
                    roomListView.stopRefresh();
                } else {
                    roomListView.stopLoadMore();
                }
                if (data != null) {
                    // For example, current_page 3 with last_page 3 marks the list finished and
                    // shows the "no more" footer; current_page 1 with last_page 3 keeps load-more
                    // available.
                    if (data.getCurrent_page() >= data.getLast_page()) {
                        bk_isLoadOver = true;
                        roomListView.getmFooterView().setState(PullToRefreshSwipeMenuListView.FooterView.STATE_NO_MORE);
                    } else {
                        bk_isLoadOver = false;
                        roomListView.getmFooterView().setState(PullToRefreshSwipeMenuListView.FooterView.STATE_NORMAL);
                    }
                } else {
                    // With null data the footer looks normal, but bk_isLoadOver is true, so the
                    // next load-more stops at once.
                    roomListView.getmFooterView().setState(PullToRefreshSwipeMenuListView.FooterView.STATE_NORMAL);
                    bk_isLoadOver = true;
                }
                if (isRefresh) {
                    // A refresh replaces every row, and null data clears the list.
                    classRoomAdapter.refresh(data != null ? data.getData() : null);
                } else {
                    // Load-more appends to the adapter's live list in place; refresh then
                    // re-notifies the view.
                    List<ClassRoomVO> crs = classRoomAdapter.getClassRoomVOs();
                    if (data != null && data.getData() != null) {
                        crs.addAll(data.getData());
                    }
                    classRoomAdapter.refresh(crs);
                }
                // Run after every response so the empty placeholder follows the new row count.
                showNullView(classRoomAdapter, roomListView, R.string.activity_class_room_title, R.mipmap.class_room_null);
            }

            // Failure leaves the current rows as they are; it only ends the loading indicators,
            // steps a failed load-more back to its page and re-evaluates the empty view.
            @Override
            public void onFail(String msg) {
                if (isFirst) {
                    hindLoadingView();
                    isFirst = false;
                }
                if (isRefresh) {
                    roomListView.stopRefresh();
                } else {
                    roomListView.stopLoadMore();
                    pageIndex--;
                }
                showNullView(classRoomAdapter, roomListView, R.string.activity_class_room_title, R.mipmap.class_room_null);
            }
        });
    }

    /**
     * Opens the add screen with no classroom extra; the result is handled like every other
     * REFRESH_FLAG launch.
     */
    @Override
    protected void addAction() {
        Intent intent = new Intent(this, AddOrUpdateClassRoomActivity.class);
        startActivityForResult(intent, REFRESH_FLAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code and the request code must both match; a cancelled screen leaves the list
        // as it is.
        if (RESULT_OK == resultCode && requestCode == REFRESH_FLAG) {
            // The same reset as onRefresh, so the reply replaces all rows with page 1.
            isRefresh=true;
            pageIndex = 1;
            bk_isLoadOver = false;
            loadData();
        }
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.activity_class_room_mananger_list_title);
    }

    //监听事件
    private PullToRefreshSwipeMenuListView.IXListViewListener listListener = new PullToRefreshSwipeMenuListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            isRefresh = true;
            pageIndex = 1;
            bk_isLoadOver = false;
            loadData();
        }

        @Override
        public void onLoadMore() {
            if (bk_isLoadOver) {
                roomListView.stopLoadMore();
            } else {
                isRefresh = false;
                // The page is advanced before the request; onFail steps it back if this load
                // fails.
                pageIndex++;
                loadData();
            }
        }
    };

    /**
     * Redraws the current rows without sending a request.
     */
    protected void refresh() {
        classRoomAdapter.notifyDataSetChanged();
    }


    /**
     * Holds the rows. loadData's callback replaces or extends them, and a confirmed delete removes
     * one in place.
     */
    class ClassRoomAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;
        private List<ClassRoomVO> classRoomVOs;
        private OrganizationBaseActivity organizationBaseActivity;

        /**
         * Field initialisers run before the constructor body, so selectedIds is read from
         * selectedCRIds once, when the adapter is created; later changes to either hook are not
         * seen.
         */
        private boolean isSelected = false;
        private String selectedIds=selectedCRIds();

        public ClassRoomAdapter(OrganizationBaseActivity organizationBaseActivity, List<ClassRoomVO> classRoomVOs) {
            isSelected = isSelected();
            layoutInflater = LayoutInflater.from(organizationBaseActivity);
            this.organizationBaseActivity = organizationBaseActivity;
            // A null list is replaced with an empty one, so getCount and getView never see null.
            this.classRoomVOs = classRoomVOs == null ? new ArrayList<ClassRoomVO>() : classRoomVOs;
        }

        public void refresh(List<ClassRoomVO> classRoomVOs) {
            this.classRoomVOs = classRoomVOs == null ? new ArrayList<ClassRoomVO>() : classRoomVOs;
            notifyDataSetChanged();
        }

        /**
         * Returns the live list, not a copy, because load-more appends to it directly.
         */
        public List<ClassRoomVO> getClassRoomVOs() {
            return classRoomVOs;
        }

        @Override
        public int getCount() {
            return classRoomVOs.size();
        }

        @Override
        public Object getItem(int position) {
            return classRoomVOs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row inflates its layout and looks up its views once, then keeps them in the
            // tag; a recycled row reuses that holder.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.activity_class_room_list_item, null);
                viewHolder.picView = convertView.findViewById(R.id.pic_imageview);
                viewHolder.nameView = convertView.findViewById(R.id.cr_name_view);
                viewHolder.propertsView = convertView.findViewById(R.id.propert_content_view);
                viewHolder.addressView = convertView.findViewById(R.id.cr_address_view);
                viewHolder.stuNumView = convertView.findViewById(R.id.cr_stu_num_view);
                viewHolder.checkView=convertView.findViewById(R.id.check_view);
                viewHolder.checkImageView=convertView.findViewById(R.id.check_image_view);
                viewHolder.buttomView=convertView.findViewById(R.id.buttom_view);
                viewHolder.editView=convertView.findViewById(R.id.edit_tag_view);
                viewHolder.deleteView=convertView.findViewById(R.id.delete_tag_view);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final ClassRoomVO classRoomVO = classRoomVOs.get(position);

            // In selection mode the edit/delete bar is hidden and a check mark shows whether the
            // row is selected.
            if(isSelected){
                viewHolder.buttomView.setVisibility(View.GONE);
                viewHolder.checkView.setVisibility(View.VISIBLE);
                // A row is checked when its id is one of the comma-separated selectedIds. A
                // null or empty selectedIds leaves every row unchecked.
                if(!TextUtils.isNull(selectedIds)){
                    // Commas are added at both ends so that only whole ids match. For example,
                    // selectedIds "3,12" becomes ",3,12,", which contains ",12," but not ",1," or
                    // ",2,".
                    if(("," + selectedIds + ",").contains("," + classRoomVO.getId() + ",")){
                        viewHolder.checkImageView.setImageDrawable(getSysDrawable(R.mipmap.choice_2));
                    }else{
                        viewHolder.checkImageView.setImageDrawable(getSysDrawable(R.mipmap.choice_1));
                    }
                }else{
                    viewHolder.checkImageView.setImageDrawable(getSysDrawable(R.mipmap.choice_1));
                }
            }else{
                viewHolder.buttomView.setVisibility(View.VISIBLE);
                viewHolder.checkView.setVisibility(View.GONE);
            }
            // Only the first image is shown.
            final List<String> imags = classRoomVO.getImgs();
            if (imags != null && imags.size() > 0) {
                BaseApplication.application.getDisplayImageOptions(imags.get(0), viewHolder.picView);
            } else {
                // A recycled row drops the picture of the classroom it showed before.
                BaseApplication.application.getDisplayImageOptions(null, viewHolder.picView);
            }
            viewHolder.nameView.setText(classRoomVO.getClassroom_name());
            // The name and the address are joined with two spaces.
            viewHolder.addressView.setText(classRoomVO.getName() + "  " + classRoomVO.getClassroom_adress());
            // Shows the default empty text when no count is set; otherwise it shows the count
            // followed by the suffix.
            String rs = getResString(R.string.sys_default_null);
            if (!TextUtils.isNull(classRoomVO.getClassroom_count())) {
                rs = classRoomVO.getClassroom_count() + "人";
            }
            // The resulting value is placed into the formatted resource string for the row.
            String rsm = String.format(getResString(R.string.activity_class_room_mananger_cr_rnrs), rs);
            viewHolder.stuNumView.setText(rsm);

            // The listener is set again on every bind, so a recycled row always edits the
            // classroom it now shows.
            viewHolder.editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ClassRoomListActivity.this, AddOrUpdateClassRoomActivity.class);
                    intent.putExtra("classRoomVO", classRoomVO);
                    startActivityForResult(intent, REFRESH_FLAG);
                }
            });

            //设施
            viewHolder.propertsView.removeAllViews();
            List<PropertyVO> propertyVOs = classRoomVO.getConList();
            if (propertyVOs != null && propertyVOs.size() > 0) {
                viewHolder.propertsView.setVisibility(View.VISIBLE);
                // A running total of name lengths. Chips are added while the total stays at or
                // below 20; then one "..." is added and the loop stops. For example, names of
                // lengths 8, 8 and 6 give totals 8, 16 and 22, so two chips are shown, then "...".
                int allsize = 0;
                for (int i = 0; i < propertyVOs.size(); i++) {
                    PropertyVO propertyVO = propertyVOs.get(i);
                    allsize = allsize + TextUtils.getLength(propertyVO.getName());
                    if (allsize <= 20) {
                        View view = layoutInflater.inflate(R.layout.activity_class_room_list_item_propert, null);
                        TextView textview = view.findViewById(R.id.item_view);
                        textview.setText(propertyVO.getName());
                        viewHolder.propertsView.addView(view);
                    } else {
                        TextView textview = new TextView(organizationBaseActivity);
                        textview.setTextColor(organizationBaseActivity.getSysColor(com.belravia.baselibs.R.color.theme_small_background_color));
                        textview.setText("...");
                        viewHolder.propertsView.addView(textview);
                        break;
                    }
                }
            } else {
               // Rows without facilities hide the chip area entirely.
               viewHolder.propertsView.setVisibility(View.GONE);
            }

            // Delete asks for confirmation first, then deletes on the server by id. On success,
            // only this row is removed from the list; on failure, only the loading view is hidden.
            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    organizationBaseActivity.showDeleteDialog(new SelectedListener() {
                        @Override
                        public void callBack(boolean flag) {
                            if(flag){
                                organizationBaseActivity.showLoadingView();
                                new ClassRoomServers().deleteClassRoom(String.valueOf(classRoomVO.getId()), new HttpCallBack<Object>() {
                                    @Override
                                    public void onSuccess(Object data) {
                                        organizationBaseActivity.hindLoadingView();
                                        // ArrayList.remove(Object) drops this bound classroom
                                        // without a reload, so pageIndex and the other rows are
                                        // left unchanged.
                                        classRoomVOs.remove(classRoomVO);
                                        notifyDataSetChanged();
                                    }
                                    @Override
                                    public void onFail(String msg) {
                                        organizationBaseActivity.hindLoadingView();
                                    }
                                });
                            }
                        }
                    });
                }
            });


            return convertView;
        }

        /**
         * Caches the views of one row so that binding does not look them up again.
         */
        class ViewHolder {
            TextView nameView;
            LinearLayout propertsView;
            ImageView picView;
            TextView addressView;
            TextView stuNumView;
            View checkView;
            ImageView checkImageView;
            View buttomView;
            View editView;
            View deleteView;
        }
    }

    /**
     * A hook that returns false by default; when a subclass returns true, rows become checkable
     * and the edit/delete bar is hidden. It is read once, when the adapter is built.
     */
    protected boolean isSelected(){
        return false;
    }

    /**
     * A hook for the comma-separated ids of the checked classrooms; the default empty string
     * leaves every row unchecked.
     */
    protected String selectedCRIds(){
        return "";
    }
}
