/*
 * Shows a paged list of courses fetched through WebSiteServers and lets the user change each
 * course's hot status with a button on its row. One activity serves two modes, chosen by the
 * "isAddFlag" intent extra. The default mode lists courses with a cancel button and an action-bar
 * add button that opens this activity again in add mode. Add mode shows a search box instead.
 * Paging runs through hotbklistener, which sets pageIndex and calls loadData; loadData's callback
 * replaces or appends adapter rows and records whether the last page has been reached.
 */
package com.belravia.organization.pages.home.manager.officialwebsite.hotclass;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravia.baselibs.app.BaseApplication;
import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.pages.BaseActivity;
import com.belravia.baselibs.utils.BitmapUtils;
import com.belravia.baselibs.utils.DensityUtil;
import com.belravia.baselibs.views.refreshview.pulltorefreshswipemenulistviewsample.PullToRefreshSwipeMenuListView;
import com.belravia.baselibs.vo.BasePage;
import com.belravia.organization.pages.bases.BaseListNullActivity;
import com.belravia.organization.servers.WebSiteServers;
import com.belravia.organization.storage.vo.website.HotCurriculumVO;
import com.dradeno.agency.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity relies on onResume for every load, including the first one, so initUI only wires
 * views and listeners and never fetches data itself.
 */
public class HotClassListActivity extends BaseListNullActivity {
    /**
     * Container around the search box; it is made visible only in add mode and hidden otherwise.
     */
    private View searchContextView;
    private EditText searchView;

    //课程列表
    private HotCurriculumAdapter hotCurriculumAdapter;

    private PullToRefreshSwipeMenuListView listview;

    /**
     * Request code used by both places that launch add mode; onActivityResult only calls super, so
     * the refresh after returning comes from onResume.
     */
    private final int REFRESH_FLAG = 1001;

    /**
     * 查询关键字
     */
    private String searchkey = "";

    /**
     * 是否是添加热门课程的界面
     */
    private boolean isAddFlag = false;

    /**
     * Stays true until the first response, success or failure, so the full-screen loading view
     * appears only once; later loads show only the list's pull indicators.
     */
    private boolean isFirst = true;
    /**
     * Written by both listener methods but read only in onFail, which cannot learn the page number
     * from a response.
     */
    private boolean isRefresh = true;
    /**
     * One-based page to request next; onLoadMore increments it before the request, and a failed
     * load-more decrements it, e.g. 2 -> 3 on failure -> back to 2.
     */
    private int pageIndex = 1;
    /**
     * Set to true once current_page reaches last_page; while true, onLoadMore only stops the
     * indicator and sends no request.
     */
    private boolean isLoadOver = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the field already holds the extra when the base class
        // starts; it defaults to false when the extra is absent.
        isAddFlag = getIntent().getBooleanExtra("isAddFlag", isAddFlag);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_class_list);
        // Must run after setContentView, because initUI looks up views in that layout.
        initUI();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Resets to page 1 and reloads on every resume, so the list is fresh after returning from
        // the add screen.
        hotbklistener.onRefresh();
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        listview = findViewById(R.id.hot_class_list_view);
        // Passing null makes the adapter start with an empty list.
        hotCurriculumAdapter = new HotCurriculumAdapter(this, null);
        listview.setAdapter(hotCurriculumAdapter);
        listview.setPullRefreshEnable(true);
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(hotbklistener);


        searchContextView = findViewById(R.id.search_content_view);
        searchView = findViewById(R.id.search_view);
        if (isAddFlag) {
            searchContextView.setVisibility(View.VISIBLE);
            searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the search action triggers a reload; returning false leaves the
                    // editor's default handling in place.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        closeKeyboard();
                        // Stored in a field so that later load-more pages keep the same keyword
                        // filter; empty text gives back the initial empty keyword.
                        searchkey = v.getText().toString();
                        hotbklistener.onRefresh();
                    }
                    return false;
                }

            });
        } else {
            searchContextView.setVisibility(View.GONE);
        }

    }

    @Override
    protected boolean isAddItem() {
        // The add item is offered only in the default mode, so the add screen cannot open another
        // add screen.
        return !isAddFlag;
    }

    @Override
    protected void addAction() {
        Intent intent = new Intent(this, HotClassListActivity.class);
        intent.putExtra("isAddFlag", true);
        startActivityForResult(intent, REFRESH_FLAG);
    }

    @Override
    protected Drawable getPageBackgroudDrawable() {
        return getSysDrawable(R.color.default_line_color);
    }

    @Override
    protected RightResourceInterface rightResource() {
        // In add mode the right slot gets neither a title nor an icon.
        if (isAddFlag) {
            return new RightResourceInterface() {
                @Override
                public String viewTitle() {
                    return null;
                }

                @Override
                public Drawable viewIcon() {
                    return null;
                }
            };
        } else {
            return new RightResourceInterface() {
                @Override
                public String viewTitle() {
                    return null;
                }

                @Override
                public Drawable viewIcon() {
                    // viewIcon does more than return an icon: it makes the action bar's right area
                    // clickable, adds padding, and wires its click to open add mode; it relies on
                    // the custom action bar view containing both ids.
                    View contentview = actionBar.getCustomView().findViewById(R.id.action_bar_content_default_right);
                    contentview.setBackgroundDrawable(getSysDrawable(R.drawable.view_selected_state));
                    contentview.setClickable(true);
                    View rightview = actionBar.getCustomView().findViewById(R.id.action_bar_default_right);
                    rightview.setVisibility(View.VISIBLE);
                    // 20 dp converted to pixels for the horizontal padding on each side.
                    int lr = DensityUtil.dip2px(HotClassListActivity.this, 20);
                    contentview.setPadding(lr, 0, lr, 0);
                    contentview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(HotClassListActivity.this, HotClassListActivity.class);
                            intent.putExtra("isAddFlag", true);
                            startActivityForResult(intent, REFRESH_FLAG);
                        }
                    });
                    return BitmapUtils.getDrawable(HotClassListActivity.this, R.drawable.svg_home_add);
                }
            };
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No result handling here; the reload after the add screen closes comes from onResume.
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void loadData() {
        if (isFirst) {
            showLoadingView();
        }
        // A new WebSiteServers instance is created for each request; the callback captures the
        // activity's fields.
        WebSiteServers webSiteServers = new WebSiteServers();
        webSiteServers.getCourseList(pageIndex, isAddFlag, searchkey, new HttpCallBack<BasePage<HotCurriculumVO>>() {
            @Override
            public void onSuccess(BasePage<HotCurriculumVO> data) {
                if (isFirst) {
                    hindLoadingView();
                    isFirst = false;
                }

                if (data != null) {
                    // Page 1 replaces the rows and stops the pull-refresh indicator; e.g.
                    // last_page 3 leaves load-more open, while last_page 1 shows the no-more
                    // footer at once.
                    if (data.getCurrent_page() == 1) {
                        listview.stopRefresh();
                        if (data.getCurrent_page() < data.getLast_page()) {
                            isLoadOver = false;

                        } else {
                            isLoadOver = true;
                            listview.getmFooterView().setState(PullToRefreshSwipeMenuListView.FooterView.STATE_NO_MORE);
                        }
                        // A null data list becomes an empty list inside the adapter.
                        hotCurriculumAdapter.refresh(data.getData());
                    } else {
                        listview.stopLoadMore();
                        // Appends into the adapter's live list, then hands the same list back so
                        // refresh calls notifyDataSetChanged.
                        List<HotCurriculumVO> curriculumVOList = hotCurriculumAdapter.getCurriculumVOs();
                        curriculumVOList.addAll(data.getData());
                        hotCurriculumAdapter.refresh(curriculumVOList);
                        // e.g. current_page 3 of last_page 3 sets isLoadOver and shows the no-more
                        // footer.
                        if (data.getCurrent_page() < data.getLast_page()) {
                            isLoadOver = false;
                        } else {
                            isLoadOver = true;
                            listview.getmFooterView().setState(PullToRefreshSwipeMenuListView.FooterView.STATE_NO_MORE);
                        }

                    }
                }
                // Runs after every successful response, including a null page, passing the
                // adapter, the list view and this screen's placeholder text and image.
                showNullView(hotCurriculumAdapter, listview, R.string.curriculum_activity_bk_title, R.mipmap.class_room_null);
            }

            @Override
            public void onFail(String msg) {
                if (isFirst) {
                    hindLoadingView();
                    isFirst = false;
                }
                // The failure path cannot read a page number, so isRefresh decides which indicator
                // to stop; the success path decides from current_page instead. A failed load-more
                // steps the page back, so the next one asks for the same page again.
                if (isRefresh) {
                    listview.stopRefresh();
                } else {
                    listview.stopLoadMore();
                    pageIndex--;
                }
                // Called on failure too, with the same placeholder text and image as on success.
                showNullView(hotCurriculumAdapter, listview, R.string.curriculum_activity_bk_title, R.mipmap.class_room_null);

            }
        });
    }

    /**
     * 监听
     */
    private PullToRefreshSwipeMenuListView.IXListViewListener hotbklistener = new PullToRefreshSwipeMenuListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // Also reached from onResume and from the search action, so each of them restarts
            // paging from page 1 and clears the end-of-data mark.
            isRefresh = true;
            isLoadOver = false;
            pageIndex = 1;
            loadData();
        }

        @Override
        public void onLoadMore() {
            // When the last page is already loaded, only the indicator is stopped and pageIndex
            // stays as it is.
            if (isLoadOver) {
                listview.stopLoadMore();
            } else {
                isRefresh = false;
                // The page is advanced before the request; onFail undoes this if the request
                // fails.
                pageIndex++;
                loadData();
            }
        }
    };


    /**
     * 热门课程列表
     */
    public class HotCurriculumAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        /**
         * Never null: the constructor and refresh both swap a null argument for an empty list.
         */
        private List<HotCurriculumVO> curriculumVOs;

        /**
         * Kept to read the format strings while binding rows.
         */
        private BaseActivity context;

        public HotCurriculumAdapter(BaseActivity context, List<HotCurriculumVO> curriculumVOs) {
            this.layoutInflater = LayoutInflater.from(context);
            this.curriculumVOs = curriculumVOs == null ? new ArrayList<HotCurriculumVO>() : curriculumVOs;

            this.context = context;
        }

        /**
         * Keeps the given list itself rather than a copy, so later changes by the caller show up
         * in the adapter.
         */
        public void refresh(List<HotCurriculumVO> curriculumVOs) {
            this.curriculumVOs = curriculumVOs == null ? new ArrayList<HotCurriculumVO>() : curriculumVOs;
            notifyDataSetChanged();
        }

        /**
         * Returns the live list; loadData appends to it directly before calling refresh.
         */
        public List<HotCurriculumVO> getCurriculumVOs() {
            return curriculumVOs;
        }


        @Override
        public int getCount() {
            return curriculumVOs.size();
        }

        @Override
        public Object getItem(int position) {
            return curriculumVOs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated only when no recycled view is passed in; its child views are
            // looked up once and cached in the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.activity_host_curriculum_list_item, null);
                viewHolder.spaceView = convertView.findViewById(R.id.space_view);
                viewHolder.imageView = convertView.findViewById(R.id.bk_logo_imageView);
                viewHolder.bkNameView = convertView.findViewById(R.id.name_textview);
                viewHolder.hotFlagView = convertView.findViewById(R.id.hot_flag_textview);

                viewHolder.bkDesView = convertView.findViewById(R.id.des_view);
                viewHolder.sudNumView = convertView.findViewById(R.id.zs_num_view);
                viewHolder.sfModleView = convertView.findViewById(R.id.sf_module_view);
                viewHolder.startDateView = convertView.findViewById(R.id.kk_data_view);
                viewHolder.totlePriceView = convertView.findViewById(R.id.kk_prices_view);
                viewHolder.campusNameView = convertView.findViewById(R.id.campus_name_view);
                viewHolder.managerView = convertView.findViewById(R.id.manager_view);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final HotCurriculumVO curriculumVO = curriculumVOs.get(position);
            List<String> pics = curriculumVO.getPhoto_url();
            if (pics != null && pics.size() > 0) {
                // Only the first photo is shown, with a size suffix appended to its URL; nothing
                // is loaded when the list is null or empty.
                BaseApplication.application.getDisplayImageOptions(pics.get(0) + "?imageView2/2/w/200", viewHolder.imageView);
            }
            viewHolder.bkNameView.setText(curriculumVO.getCourse_name());
            viewHolder.bkDesView.setText(curriculumVO.getCate_name());


            // A count such as 30 becomes "30人"; the value -1 is shown as "不限" instead.
            String stuValue = String.valueOf(curriculumVO.getPerson() + "人");
            if (curriculumVO.getPerson() == -1) {
                stuValue = "不限";
            }
            String zsrs = String.format(context.getResources().getString(R.string.curriculum_activity_list_info_bk_zsrs),
                    stuValue);
            viewHolder.sudNumView.setText(zsrs);

            // style 1 selects "按次"; every other value selects "按时收费".
            String sfms = String.format(context.getResources().getString(R.string.curriculum_activity_list_info_bk_sfms),
                    (curriculumVO.getStyle() == 1 ? "按次" : "按时收费"));
            viewHolder.sfModleView.setText(sfms);

            String kkrq = String.format(context.getResources().getString(R.string.curriculum_activity_list_info_bk_yskkr),
                    String.valueOf(curriculumVO.getPre_date()));
            viewHolder.startDateView.setText(kkrq);

            String bkzjg = String.format(context.getResources().getString(R.string.curriculum_activity_list_info_bk_bkzj),
                    String.valueOf(curriculumVO.getAmount()));
            viewHolder.totlePriceView.setText(bkzjg);

            viewHolder.campusNameView.setText(curriculumVO.getCampus_name());

            // In add mode the hot flag is hidden, and the spacer is hidden above the first row
            // only; the manage button also gets add-style text, color and border.
            if (isAddFlag) {
                if (position == 0) {
                    viewHolder.spaceView.setVisibility(View.GONE);
                } else {
                    viewHolder.spaceView.setVisibility(View.VISIBLE);
                }
                viewHolder.hotFlagView.setVisibility(View.GONE);
                viewHolder.managerView.setText(getResString(R.string.activity_website_hot_class_list_add_item));
                viewHolder.managerView.setTextColor(getSysColor(com.belravia.baselibs.R.color.default_second_text_color));
                viewHolder.managerView.setBackground(getSysDrawable(R.drawable.hot_class_item_cannel_border));
            } else {
                viewHolder.hotFlagView.setVisibility(View.VISIBLE);
                viewHolder.managerView.setText(getResString(R.string.activity_website_hot_class_list_cannel_item));
                viewHolder.managerView.setTextColor(getSysColor(R.color.theme_main_background_color));
                viewHolder.managerView.setBackground(getSysDrawable(R.drawable.hot_class_item_add_border));
            }

            // A new listener is set on every bind, replacing the one from the recycled row; it
            // captures this row's course.
            viewHolder.managerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoadingView();
                    WebSiteServers webSiteServers = new WebSiteServers();
                    // The current mode flag and the course id, as a string, go to the server with
                    // the request.
                    webSiteServers.updateCourseHot(isAddFlag, String.valueOf(curriculumVO.getId()), new HttpCallBack<Object>() {
                        @Override
                        public void onSuccess(Object data) {
                            hindLoadingView();
                            // On success the row is removed locally by object and the list redraws
                            // without another fetch.
                            curriculumVOs.remove(curriculumVO);
                            notifyDataSetChanged();
                            String des;
                            if (isAddFlag) {
                                des = getResString(R.string.activity_website_hot_class_list_add_item_success);
                            } else {
                                des = getResString(R.string.activity_website_hot_class_list_cannel_item_success);
                            }
                            showDefaultToast(des, R.drawable.svg_success);
                        }

                        @Override
                        public void onFail(String msg) {
                            // On failure the row stays and the server's message is shown.
                            hindLoadingView();
                            toastMessage(msg);
                        }
                    });
                }
            });
            return convertView;
        }

        /**
         * Caches the child views of one row so that recycled rows skip the findViewById lookups.
         */
        class ViewHolder {
            View spaceView;
            ImageView imageView;
            TextView bkNameView;
            TextView hotFlagView;
            TextView managerView;
            TextView bkDesView;
            TextView sudNumView;
            TextView sfModleView;
            TextView startDateView;
            TextView totlePriceView;
            TextView campusNameView;

        }
    }


    @Override
    protected String titleMessage() {
        // The title string is chosen by mode.
        return isAddFlag ? getResString(R.string.activity_website_hot_class_list_add_title) : getResString(R.string.activity_website_hot_class_list_title);
    }
}
