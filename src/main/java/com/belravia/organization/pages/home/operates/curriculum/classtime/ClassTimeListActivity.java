/*
 * Shows schedule entries grouped by class. Each outer row is a class, with a nested list of its
 * schedules, loaded page by page through ClassTimeServers.getScheduleList. When opened with a
 * CurriculumVO extra, it sends type 1 with that curriculum's id, and it hides search and turns
 * paging off; without the extra, it sends type 2 and supports search, refresh and load-more.
 * Search, pull-to-refresh and any RESULT_OK return under REFRESH_FLAG reset to page 1 and replace
 * the list, while load-more appends the next page. The fields isFirst, isRefresh, pageIndex and
 * bk_isLoadOver are shared by these triggers and the one loadData callback, which reads them to
 * choose between replacing and appending and to set the footer. Tapping a schedule opens it for
 * editing, long-pressing deletes it, and a class row's add view opens the editor for a new
 * schedule, subject to the class's times limit.
 */
package com.belravia.organization.pages.home.operates.curriculum.classtime;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.utils.DateUtil;
import com.belravia.baselibs.utils.DensityUtil;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.baselibs.views.refreshview.pulltorefreshswipemenulistviewsample.PullToRefreshSwipeMenuListView;
import com.belravia.baselibs.views.swipemenulistview.SwipeMenu;
import com.belravia.baselibs.views.swipemenulistview.SwipeMenuCreator;
import com.belravia.baselibs.views.swipemenulistview.SwipeMenuItem;
import com.belravia.baselibs.vo.BasePage;
import com.belravia.organization.pages.bases.BaseListNullActivity;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.pages.home.operates.curriculum.CurriculumIfoActivity;
import com.belravia.organization.servers.ClassTimeServers;
import com.belravia.organization.storage.vo.CurriculumVO;
import com.belravia.organization.storage.vo.curriculum.classtime.ClassTimeVO;
import com.dradeno.agency.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程表列表
 */
public class ClassTimeListActivity extends BaseListNullActivity {

    //expand ListView
    private PullToRefreshSwipeMenuListView pullToRefreshSwipeMenuListView;
    /**
     * Holds the outer rows. Its list is replaced on refresh and extended in place on load-more.
     */
    private CurriculumListAdapter curriculumListAdapter;

    /**
     * Request code for every screen launched from here: schedule edit, schedule add and curriculum
     * add. Any of them returning RESULT_OK triggers a reload from page 1.
     */
    private final int REFRESH_FLAG = 1001;

    //搜索框
    private EditText searchView;
    /**
     * Sent with every request, including load-more pages, so later pages stay within the same
     * search. It stays empty in curriculum mode because the search box is hidden there.
     */
    private String searchkey = "";

    //传入的参数
    private CurriculumVO curriculumVO;

    /**
     * Container of the search box. It is hidden when a curriculum was passed in.
     */
    private View searchcontnetView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reading the extra before super.onCreate means the field is already set, should the base
        // class call back into this activity during its own creation.
        curriculumVO = (CurriculumVO) getIntent().getSerializableExtra("curriculumVO");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_time_list);
        initUI();
        loadData();
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.activity_class_time_list_title);
    }

    @Override
    protected Drawable getPageBackgroudDrawable() {
        return getSysDrawable(R.color.default_line_color);
    }

    /**
     * 初始化界面
     */
    private void initUI() {
        searchcontnetView = findViewById(R.id.search_content_view);
        searchView = findViewById(R.id.search_view);
        // In curriculum mode the search box is hidden and both pull gestures are disabled below.
        // That mode relies on the single loadData call from onCreate plus reloads from
        // onActivityResult.
        if(curriculumVO!=null) searchcontnetView.setVisibility(View.GONE);
        pullToRefreshSwipeMenuListView = findViewById(R.id.ct_listview);
        // The adapter starts with an empty list, because a null list is replaced by a new
        // ArrayList.
        curriculumListAdapter = new CurriculumListAdapter(this, null);
        pullToRefreshSwipeMenuListView.setAdapter(curriculumListAdapter);
        if (curriculumVO == null) {
            pullToRefreshSwipeMenuListView.setPullRefreshEnable(true);
            //默认可加载更多
            pullToRefreshSwipeMenuListView.setPullLoadEnable(true);
            // The refresh and load-more listener is attached only in the paging mode.
            pullToRefreshSwipeMenuListView.setXListViewListener(ixListViewListener);
        } else {
            pullToRefreshSwipeMenuListView.setPullRefreshEnable(false);
            pullToRefreshSwipeMenuListView.setPullLoadEnable(false);
        }
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a new query. It stores the typed text
                // and then resets to page 1 with the same three assignments used by onRefresh and
                // onActivityResult.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    closeKeyboard();
                    searchkey = v.getText().toString();
                    isRefresh = true;
                    pageIndex = 1;
                    bk_isLoadOver = false;
                    loadData();
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still follows.
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled editor, leaves the list as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == REFRESH_FLAG) {
                isRefresh = true;
                pageIndex = 1;
                bk_isLoadOver = false;
                loadData();
            }
        }
    }

    /**
     * isFirst shows the full loading view only for the first request; later loads rely on the pull
     * indicators. isRefresh true means the response replaces the rows and stops the refresh
     * header, and false means it appends and stops the load-more footer.
     */
    private boolean isFirst = true;
    private boolean isRefresh = true;
    /**
     * One-based page number sent to the server. It is incremented before load-more and decremented
     * again if that request fails.
     */
    private int pageIndex = 1;
    /**
     * Set once a response reaches the last page, or comes back null. While it is set, onLoadMore
     * only closes its indicator.
     */
    private boolean bk_isLoadOver = false;

    /**
     * 加载数据
     */
    private void loadData() {
        // Mode selection: with a curriculum, type 1 and its id are sent; without one, type 2 and a
        // classid of 0.
        int type = 1;
        int classid = 0;
        if (curriculumVO == null) {
            type = 2;
        } else {
            classid = curriculumVO.getId();
        }
        if (isFirst) showLoadingView();
        new ClassTimeServers().getScheduleList(searchkey, pageIndex, type, classid, new HttpCallBack<BasePage<ClassTimeVO>>() {

            @Override
            public void onSuccess(BasePage<ClassTimeVO> data) {
                // The first response, success or failure, hides the loading view and clears
                // isFirst, so it is never shown again on this screen.
                if (isFirst) {
                    hindLoadingView();
                    isFirst = false;
                }
                if (isRefresh) pullToRefreshSwipeMenuListView.stopRefresh();
                else pullToRefreshSwipeMenuListView.stopLoadMore();
                if (data != null) {
                    // Paging end: for example, current_page 3 with last_page 3 marks loading as
                    // over and shows the no-more footer, while 2 of 3 keeps the normal footer. A
                    // null page also ends paging but leaves the footer in its normal state.
                    if (data.getCurrent_page() >= data.getLast_page()) {
                        bk_isLoadOver = true;
                        pullToRefreshSwipeMenuListView.getmFooterView().setState(PullToRefreshSwipeMenuListView.FooterView.STATE_NO_MORE);
                    } else {
                        bk_isLoadOver = false;
                        pullToRefreshSwipeMenuListView.getmFooterView().setState(PullToRefreshSwipeMenuListView.FooterView.STATE_NORMAL);
                    }
                } else {
                    pullToRefreshSwipeMenuListView.getmFooterView().setState(PullToRefreshSwipeMenuListView.FooterView.STATE_NORMAL);
                    bk_isLoadOver = true;
                }
                if (isRefresh) {
                    // A refresh replaces the rows outright. A null page or null data becomes an
                    // empty list in the adapter.
                    curriculumListAdapter.refresh(data != null ? data.getData() : null);
                } else {
                    // This is the adapter's own list, not a copy, so addAll extends it in place.
                    // The refresh call then mainly triggers notifyDataSetChanged.
                    List<ClassTimeVO> crs = curriculumListAdapter.getScheduleVOs();
                    if (data != null && data.getData() != null) crs.addAll(data.getData());
                    curriculumListAdapter.refresh(crs);
                }
                // Runs after every response with the current adapter, so the empty-state text and
                // image follow whatever rows remain.
                showNullView(curriculumListAdapter, pullToRefreshSwipeMenuListView, R.string.activity_class_time_title, R.mipmap.default_kc_null);
                setNotices(getResString(R.string.activity_class_time_list_des_title), getResString(R.string.activity_class_time_add_bk_title));
            }

            @Override
            public void onFail(String msg) {
                if (isFirst) {
                    hindLoadingView();
                    isFirst = false;
                }
                // On failure the list keeps its current rows; only the indicators and the
                // placeholder are updated, and a failed load-more steps back to its page.
                if (isRefresh) pullToRefreshSwipeMenuListView.stopRefresh();
                else {
                    pullToRefreshSwipeMenuListView.stopLoadMore();
                    // Rolls back the increment made in onLoadMore. For example, a failed request
                    // for page 3 leaves pageIndex at 2, so the next load-more asks for page 3
                    // again.
                    pageIndex--;
                }
                showNullView(curriculumListAdapter, pullToRefreshSwipeMenuListView, R.string.activity_class_time_title, R.mipmap.default_kc_null);
                setNotices(getResString(R.string.activity_class_time_list_des_title), getResString(R.string.activity_class_time_add_bk_title));
            }
        });
    }

    private PullToRefreshSwipeMenuListView.IXListViewListener ixListViewListener = new PullToRefreshSwipeMenuListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            isRefresh = true;
            pageIndex = 1;
            bk_isLoadOver = false;
            loadData();
        }

        @Override
        public void onLoadMore() {
            //判断是否加载完毕
            if (bk_isLoadOver) {
                pullToRefreshSwipeMenuListView.stopLoadMore();
                return;
            }
            isRefresh = false;
            // The page is advanced before the request. loadData reads pageIndex when building the
            // call.
            pageIndex++;
            loadData();
        }
    };

    /**
     * 课程表列表适配器
     */
    class CurriculumListAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;
        private OrganizationBaseActivity organizationBaseActivity;
        private List<ClassTimeVO> classTimeVOs;

        public CurriculumListAdapter(OrganizationBaseActivity organizationBaseActivity, List<ClassTimeVO> classTimeVOs) {
            layoutInflater = LayoutInflater.from(organizationBaseActivity);
            this.organizationBaseActivity = organizationBaseActivity;
            // A null list becomes an empty ArrayList, so getCount and getItem never dereference
            // null. refresh applies the same rule.
            this.classTimeVOs = classTimeVOs == null ? new ArrayList<ClassTimeVO>() : classTimeVOs;
        }

        /**
         * 刷新数据
         *
         * @param scheduleVOs
         */
        public void refresh(List<ClassTimeVO> scheduleVOs) {
            this.classTimeVOs = scheduleVOs == null ? new ArrayList<ClassTimeVO>() : scheduleVOs;
            notifyDataSetChanged();
        }

        public List<ClassTimeVO> getScheduleVOs() {
            // Returns the live list that the adapter draws from. Load-more appends to it directly.
            return classTimeVOs;
        }

        @Override
        public int getCount() {
            return classTimeVOs.size();
        }

        @Override
        public Object getItem(int position) {
            return classTimeVOs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id. No ids come from the data.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Each row's views are looked up once and cached in a ViewHolder on the tag.
                // Recycled rows reuse them, but the content, visibility and listeners below are
                // all reset on each bind.
                convertView = layoutInflater.inflate(R.layout.activity_class_time_schedule_list, null);
                viewHolder.nameView = convertView.findViewById(R.id.name_view);
                viewHolder.addView = convertView.findViewById(R.id.add_schudule_view);
                viewHolder.wpkView = convertView.findViewById(R.id.wpk_textview);
                viewHolder.scheduleListView = convertView.findViewById(R.id.schedule_listview);
                viewHolder.topView = convertView.findViewById(R.id.top_view);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (position == 0) {
                // The top view shows above every class row except the first.
                viewHolder.topView.setVisibility(View.GONE);
            } else {
                viewHolder.topView.setVisibility(View.VISIBLE);
            }
            final ClassTimeVO classTimeVO = classTimeVOs.get(position);
            int num = 0;
            // A null or empty schedule list shows the placeholder text and leaves num at 0. The
            // count in the title and the add limit then treat the class as having no schedules.
            if (classTimeVO.getScheduleList() == null || (classTimeVO.getScheduleList() != null && classTimeVO.getScheduleList().size() <= 0)) {
                viewHolder.wpkView.setVisibility(View.VISIBLE);
                viewHolder.scheduleListView.setVisibility(View.GONE);
            } else {
                num = classTimeVO.getScheduleList().size();
                viewHolder.wpkView.setVisibility(View.GONE);
                viewHolder.scheduleListView.setVisibility(View.VISIBLE);
                // A fresh inner adapter is built on every bind. A recycled row therefore never
                // keeps the previous class's schedules.
                final ClassTimeAdapter classTimeAdapter = new ClassTimeAdapter(organizationBaseActivity, classTimeVO.getScheduleList());
                viewHolder.scheduleListView.setAdapter(classTimeAdapter);
                // Sizes the nested list to hold every schedule at 68 dp each, so it needs no
                // scrolling inside the outer row. For example, where 68 dp converts to 136 px,
                // three schedules give 408 px. This assumes each item row is 68 dp tall.
                viewHolder.scheduleListView.getLayoutParams().height = DensityUtil.dip2px(organizationBaseActivity, 68) * classTimeAdapter.getScheduleVOs().size();
                // Final copy so the delete callback can resize this row's nested list after the
                // request returns.
                final ListView scheduleListView = viewHolder.scheduleListView;
                viewHolder.scheduleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        final ClassTimeVO.ScheduleVO scheduleVO = (ClassTimeVO.ScheduleVO) parent.getItemAtPosition(position);
                        Intent intent = new Intent(ClassTimeListActivity.this, CTAddOrUpdateActivity.class);
                        // Copies the class's campus and course names and ids into the tapped
                        // schedule before it is sent to the editor. This changes the object held
                        // in the adapter's list.
                        scheduleVO.setName(classTimeVO.getCampuses_name());
                        scheduleVO.setCampuse_id(classTimeVO.getCampuses_id());
                        scheduleVO.setCourse_id(classTimeVO.getCourse_id());
                        scheduleVO.setCourse_name(classTimeVO.getCourse_name());
                        intent.putExtra("scheduleVO", scheduleVO);
                        startActivityForResult(intent, REFRESH_FLAG);
                    }
                });
                viewHolder.scheduleListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        final ClassTimeVO.ScheduleVO scheduleVO = (ClassTimeVO.ScheduleVO) parent.getItemAtPosition(position);
                        // Delete asks for confirmation first. deleteScheduleVO then works on this
                        // row's inner adapter and list view.
                        showDeleteDialog(ClassTimeListActivity.this, new OrganizationBaseActivity.DeleteCallBackInterface() {
                            @Override
                            public void delete() {
                                deleteScheduleVO(scheduleVO, classTimeAdapter, scheduleListView);
                            }
                        });
                        // Returning true consumes the long press, so the item click that opens the
                        // editor does not also fire.
                        return true;
                    }
                });
            }
            // Style 1 always shows a count, and style 2 shows it only when times is positive. For
            // example, course "Math" with 3 schedules and times 10 shows "Math(3/10)". Style 2
            // with times 0, and any other style, shows "Math" alone.
            if (classTimeVO.getStyle() == 1) {
                viewHolder.nameView.setText(classTimeVO.getCourse_name() + "(" + num + "/" + classTimeVO.getTimes() + ")");
            } else if (classTimeVO.getStyle() == 2) {
                int times = classTimeVO.getTimes();
                if (times > 0) {
                    viewHolder.nameView.setText(classTimeVO.getCourse_name() + "(" + num + "/" + classTimeVO.getTimes() + ")");
                } else {
                    viewHolder.nameView.setText(classTimeVO.getCourse_name());
                }
            } else {
                viewHolder.nameView.setText(classTimeVO.getCourse_name());
            }
            // Final copy of the schedule count for the click listener below.
            final int newNum = num;
            viewHolder.addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A positive times value caps the number of schedules. For example, with times
                    // 10 and 10 schedules a toast is shown and the editor is not opened. A times
                    // value of 0 or less means no cap.
                    if(classTimeVO.getTimes()>0 && newNum>=classTimeVO.getTimes()){
                        toastMessage(getResString(R.string.activity_class_time_add_max_ct_toast));
                        return;
                    }
                    Intent intent = new Intent(ClassTimeListActivity.this, CTAddOrUpdateActivity.class);
                    // Passing the whole class, rather than a scheduleVO as in the item click,
                    // makes the editor create a new schedule for this class.
                    intent.putExtra("classTimeVO", classTimeVO);
                    startActivityForResult(intent, REFRESH_FLAG);
                }
            });
            return convertView;
        }

        /**
         * 初始化swip
         *
         * @param scheduleListView
         */
        private void initSwipemenu(final PullToRefreshSwipeMenuListView scheduleListView, final ClassTimeAdapter classTimeAdapter, final ClassTimeVO classTimeVO) {
            SwipeMenuCreator creator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    int deleteDrawable = com.belravia.baselibs.R.color.theme_small_background_color;
                    SwipeMenuItem deleteSwipeMenuItem = new SwipeMenuItem(ClassTimeListActivity.this);
                    deleteSwipeMenuItem.setBackground(deleteDrawable);
                    deleteSwipeMenuItem.setWidth(DensityUtil.dip2px(ClassTimeListActivity.this, 90));
                    deleteSwipeMenuItem.setTitle(getResString(R.string.sys_delete));
                    deleteSwipeMenuItem.setTitleSize(15);
                    deleteSwipeMenuItem.setTitleColor(Color.WHITE);
                    menu.addMenuItem(deleteSwipeMenuItem);
                }
            };
            scheduleListView.setMenuCreator(creator);
            scheduleListView.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                    final ClassTimeVO.ScheduleVO scheduleVO = classTimeAdapter.getScheduleVOs().get(position);
                    switch (index) {
                        case 0:
                            deleteScheduleVO(scheduleVO,classTimeAdapter,scheduleListView);
                            break;
                    }
                }
            });
            scheduleListView.setOnSwipeListener(new PullToRefreshSwipeMenuListView.OnSwipeListener() {
                @Override
                public void onSwipeStart(int position) {
                }

                @Override
                public void onSwipeEnd(int position) {
                }
            });
        }

        /**
         * 删除数据
         *
         * @param scheduleVO
         * @param adapter
         * @param scheduleListView
         */
        private void deleteScheduleVO(final ClassTimeVO.ScheduleVO scheduleVO, final ClassTimeAdapter adapter, final ListView scheduleListView) {
            // Deletes on the server by the schedule's id while the loading view blocks the screen.
            // The hide calls in both callbacks remove it again.
            showLoadingView();
            new ClassTimeServers().deleteSchdule(scheduleVO.getId(), new HttpCallBack<Object>() {
                @Override
                public void onSuccess(Object data) {
                    hindLoadingView();
                    // On success the schedule is removed locally and the nested list shrinks by
                    // the same 68 dp rule, without reloading from the server. The class row is
                    // redrawn too, so its count and the full check follow. On failure nothing
                    // changes but the message shown.
                    adapter.getScheduleVOs().remove(scheduleVO);
                    scheduleListView.getLayoutParams().height = DensityUtil.dip2px(organizationBaseActivity, 68) * adapter.getScheduleVOs().size();
                    adapter.notifyDataSetChanged();
                    notifyDataSetChanged();
                }

                @Override
                public void onFail(String msg) {
                    hindLoadingView();
                    toastMessage(msg);
                }
            });
        }

        /**
         * Caches one class row's views so recycled rows skip the lookups.
         */
        class ViewHolder {
            TextView nameView;
            TextView addView;
            TextView wpkView;
            ListView scheduleListView;
            View topView;
        }
    }

    /**
     * 课程表适配器
     */
    class ClassTimeAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;
        private OrganizationBaseActivity organizationBaseActivity;
        /**
         * Schedules of one class. The list passed in is kept, not copied, so deleteScheduleVO
         * removes entries from the class's own schedule list.
         */
        private List<ClassTimeVO.ScheduleVO> scheduleVOs;

        /**
         * A null list becomes an empty ArrayList, so getCount and getItem never dereference null.
         */
        public ClassTimeAdapter(OrganizationBaseActivity organizationBaseActivity, List<ClassTimeVO.ScheduleVO> scheduleVOs) {
            layoutInflater = LayoutInflater.from(organizationBaseActivity);
            this.organizationBaseActivity = organizationBaseActivity;
            this.scheduleVOs = scheduleVOs == null ? new ArrayList<ClassTimeVO.ScheduleVO>() : scheduleVOs;
        }

        public void refresh(List<ClassTimeVO.ScheduleVO> scheduleVOs) {
            this.scheduleVOs = scheduleVOs == null ? new ArrayList<ClassTimeVO.ScheduleVO>() : scheduleVOs;
            notifyDataSetChanged();
        }

        public List<ClassTimeVO.ScheduleVO> getScheduleVOs() {
            return scheduleVOs;
        }

        @Override
        public int getCount() {
            return scheduleVOs.size();
        }

        @Override
        public Object getItem(int position) {
            return scheduleVOs.get(position);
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
                convertView = layoutInflater.inflate(R.layout.activity_class_time_list_item, null);
                viewHolder.indexView = convertView.findViewById(R.id.index_view);
                viewHolder.dateView = convertView.findViewById(R.id.date_view);
                viewHolder.weakView = convertView.findViewById(R.id.weak_view);
                viewHolder.timeView = convertView.findViewById(R.id.time_view);
                viewHolder.campusView = convertView.findViewById(R.id.campus_class_room_view);
                viewHolder.teacherView = convertView.findViewById(R.id.teacher_view);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Row numbers are one-based: position 0 shows "1".
            viewHolder.indexView.setText(String.valueOf(position + 1));
            ClassTimeVO.ScheduleVO scheduleVO = scheduleVOs.get(position);
            // start_time is parsed in the yyyy-MM-dd HH:mm:ss form. Its day part fills dateView
            // here, and its HH:mm part begins the time range below. Any result that
            // TextUtils.isNull flags is replaced by the default string.
            String date = DateUtil.formatDateByFormat(DateUtil.stringToDate(scheduleVO.getStart_time(), "yyyy-MM-dd HH:mm:ss"),"yyyy-MM-dd");
            if (TextUtils.isNull(date)) {
                date = getResString(R.string.sys_default_null);
            }
            viewHolder.dateView.setText(date);
            viewHolder.weakView.setText(scheduleVO.getWeek());
            String startTime = DateUtil.formatDateByFormat(DateUtil.stringToDate(scheduleVO.getStart_time(), "yyyy-MM-dd HH:mm:ss"), "HH:mm");
            String endTime = DateUtil.formatDateByFormat(DateUtil.stringToDate(scheduleVO.getEnd_time(), "yyyy-MM-dd HH:mm:ss"), "HH:mm");
            if (TextUtils.isNull(startTime)) {
                startTime = getResString(R.string.sys_default_null);
            }
            if (TextUtils.isNull(endTime)) {
                endTime = getResString(R.string.sys_default_null);
            }
            // Start and end are joined with a full-width tilde. Each side falls back to the
            // default string on its own, so one unreadable time does not hide the other.
            viewHolder.timeView.setText(startTime + "～" + endTime);
            // getName holds the campus name, which the outer row's item click writes into each
            // schedule before editing.
            viewHolder.campusView.setText(scheduleVO.getName() + ":" + TextUtils.getText(scheduleVO.getClassroom_name()));
            viewHolder.teacherView.setText(getResString(R.string.activity_class_time_list_item_teacher) + TextUtils.getText(scheduleVO.getTeacher_name()));
            return convertView;
        }

        class ViewHolder {
            TextView indexView;
            TextView dateView;
            TextView weakView;
            TextView timeView;
            TextView campusView;
            TextView teacherView;
        }
    }

    @Override
    protected boolean isAddItem() {
        return true;
    }

    @Override
    protected void addAction() {
        // The curriculum info screen is opened with REFRESH_FLAG, so a RESULT_OK return reloads
        // this list from page 1.
        Intent intent = new Intent(ClassTimeListActivity.this, CurriculumIfoActivity.class);
        startActivityForResult(intent, REFRESH_FLAG);
    }

}
