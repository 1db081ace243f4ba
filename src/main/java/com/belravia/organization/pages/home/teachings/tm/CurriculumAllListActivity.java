/*
 * Shows the brand's course list one page at a time in a pull-to-refresh swipe list, loading each
 * page through OperateServers.getCurriculumList. A pull-down, or a RESULT_OK return from the
 * course edit screen, goes through reload, which resets to page 1 and replaces the rows. A pull-up
 * advances pageIndex and appends the next page. The flags isFirst, isRefresh and isLoadOver are
 * shared by the list listener, loadData and finishLoading: isRefresh decides whether a response
 * clears the adapter and which list animation stops, and isLoadOver blocks page requests once the
 * server reports the last page.
 */
package com.belravia.organization.pages.home.teachings.tm;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.utils.BitmapUtils;
import com.belravia.baselibs.utils.DensityUtil;
import com.belravia.baselibs.views.refreshview.pulltorefreshswipemenulistviewsample.PullToRefreshSwipeMenuListView;
import com.belravia.baselibs.vo.BasePage;
import com.belravia.organization.adapters.CurriculumV2Adapter;
import com.belravia.organization.pages.bases.BaseListNullActivity;
import com.belravia.organization.pages.home.operates.curriculum.CurriculumIfoActivity;
import com.belravia.organization.servers.OperateServers;
import com.belravia.organization.storage.vo.CurriculumVO;
import com.dradeno.agency.R;

/**
 * 班课管理：品牌的班课分页列表。行上可排课、编辑、删除（CurriculumV2Adapter），
 * 右上角的“+”与空列表的添加打开班课编辑，编辑页 RESULT_OK 后从第一页重新加载。
 */
public class CurriculumAllListActivity extends BaseListNullActivity {

    /**
     * Request code for the add screen; onActivityResult reloads only when this code comes back
     * together with RESULT_OK.
     */
    private static final int REFRESH_FLAG = 1001;

    private PullToRefreshSwipeMenuListView listView;
    private CurriculumV2Adapter adapter;
    /**
     * True until the first response or failure arrives, so the full-page loading view appears only
     * for the initial load.
     */
    private boolean isFirst = true;
    /**
     * Whether the request in flight replaces the list (true) or appends a page (false); it must be
     * set before each loadData call because the callbacks read it.
     */
    private boolean isRefresh = true;
    private int pageIndex = 1;
    /**
     * Recomputed from each successful response; while it is true, a pull-up only stops the footer
     * animation and sends nothing.
     */
    private boolean isLoadOver = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curriculum_all_list);
        listView = findViewById(R.id.curriculum_list_view);
        adapter = new CurriculumV2Adapter(this, null);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(new PullToRefreshSwipeMenuListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                reload();
            }

            @Override
            public void onLoadMore() {
                // After the last page has arrived no request is sent, but the footer animation
                // must still be stopped or it keeps spinning.
                if (isLoadOver) {
                    listView.stopLoadMore();
                } else {
                    isRefresh = false;
                    // Example: with pages 1 and 2 shown, pageIndex becomes 3 and that page is
                    // appended to the existing rows.
                    pageIndex++;
                    loadData();
                }
            }
        });
        // Initial load uses the field defaults: page 1, replace mode, and the full-page loading
        // view.
        loadData();
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.activity_curriculum_all_list_title);
    }

    @Override
    protected Drawable getPageBackgroudDrawable() {
        return getSysDrawable(R.color.default_line_color);
    }

    @Override
    protected RightResourceInterface rightResource() {
        return new RightResourceInterface() {
            @Override
            public String viewTitle() {
                return null;
            }

            @Override
            public Drawable viewIcon() {
                // Supplying the icon also sets up the action bar's right slot as a side effect: it
                // becomes clickable and visible, gets 20 dp of padding on each side, and sends
                // taps to addAction.
                View contentview = actionBar.getCustomView().findViewById(R.id.action_bar_content_default_right);
                contentview.setClickable(true);
                actionBar.getCustomView().findViewById(R.id.action_bar_default_right).setVisibility(View.VISIBLE);
                int lr = DensityUtil.dip2px(CurriculumAllListActivity.this, 20);
                contentview.setPadding(lr, 0, lr, 0);
                contentview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addAction();
                    }
                });
                return BitmapUtils.getDrawable(CurriculumAllListActivity.this, R.drawable.svg_home_add);
            }
        };
    }

    @Override
    protected void addAction() {
        // No extras are passed, so the edit screen opens for a new course; its result returns
        // through onActivityResult under REFRESH_FLAG.
        startActivityForResult(new Intent(this, CurriculumIfoActivity.class), REFRESH_FLAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REFRESH_FLAG) {
            reload();
        }
    }

    /**
     * Resets paging so the next response replaces the list from page 1 and clears the end-of-data
     * state from the previous pass.
     */
    private void reload() {
        isRefresh = true;
        pageIndex = 1;
        isLoadOver = false;
        loadData();
    }

    private void loadData() {
        if (isFirst) {
            showLoadingView();
        }
        new OperateServers().getCurriculumList(pageIndex, new HttpCallBack<BasePage<CurriculumVO>>() {
            @Override
            public void onSuccess(BasePage<CurriculumVO> data) {
                finishLoading();
                // Example: current_page 2 with last_page 2 marks the end, so the footer shows the
                // no-more state and later pull-ups send nothing.
                isLoadOver = data.getCurrent_page() >= data.getLast_page();
                listView.getmFooterView().setState(isLoadOver ? PullToRefreshSwipeMenuListView.FooterView.STATE_NO_MORE : PullToRefreshSwipeMenuListView.FooterView.STATE_NORMAL);
                // The rows are cleared only when the response arrives, so the old rows stay
                // visible while a refresh is in flight.
                if (isRefresh) {
                    adapter.getCurriculumVOs().clear();
                }
                // A null page body adds nothing; on a refresh this leaves the list empty.
                if (data.getData() != null) {
                    adapter.getCurriculumVOs().addAll(data.getData());
                }
                adapter.notifyDataSetChanged();
                // Runs after every response, success or failure, with the same empty-state text
                // and image.
                showNullView(adapter, listView, R.string.curriculum_activity_bk_title, R.mipmap.default_kc_null);
            }

            @Override
            public void onFail(String msg) {
                finishLoading();
                // On failure the rows already shown are kept and only the message is displayed.
                toastMessage(msg);
                showNullView(adapter, listView, R.string.curriculum_activity_bk_title, R.mipmap.default_kc_null);
            }
        });
    }

    /**
     * Ends whichever indicator loadData started: the full-page loading view only on the very first
     * call, then either the pull-down or the pull-up animation, chosen by isRefresh.
     */
    private void finishLoading() {
        if (isFirst) {
            hindLoadingView();
            isFirst = false;
        }
        if (isRefresh) {
            listView.stopRefresh();
        } else {
            listView.stopLoadMore();
        }
    }
}
