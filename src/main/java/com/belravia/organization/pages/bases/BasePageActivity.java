/*
 * Runs a paged pull-to-refresh list screen. After a short delay it wires the list view, a
 * subclass-supplied adapter and an HTTP callback, and pages are requested through the loadData
 * hook. Pulling down resets to page 1 and pulling up advances pageIndex. Callback replaces the
 * adapter contents for page 1, appends later pages, and compares the current and last page to
 * decide whether more remain. isRefresh, isLoadOver and pageIndex are shared between the listener
 * and the callback.
 */
package com.belravia.organization.pages.bases;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.pages.BaseActivity;
import com.belravia.baselibs.utils.BitmapUtils;
import com.belravia.baselibs.utils.DensityUtil;
import com.belravia.baselibs.views.refreshview.pulltorefreshswipemenulistviewsample.PullToRefreshSwipeMenuListView;
import com.belravia.baselibs.vo.BasePage;
import com.belravia.organization.adapters.PageAdapter;
import com.dradeno.agency.R;

import java.util.List;

public class BasePageActivity<T> extends BaseListNullActivity{
    /**
     * Stays true until the first response arrives, success or failure, so the initial loading view
     * is hidden only once.
     */
    protected boolean isFirst = true;
    public HttpCallBack callback;

    protected PullToRefreshSwipeMenuListView listview;
    protected PageAdapter adapter;
    /**
     * Tells onFail which indicator to stop: the pull-down header when true, the load-more footer
     * when false.
     */
    private boolean isRefresh = true;
    protected int pageIndex = 1;
    /**
     * Set once a response reports its current page at or past the last page, and it blocks further
     * page increments until a refresh clears it.
     */
    private boolean isLoadOver = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Building the list waits 100 ms, so listview, adapter and callback are null until then
        // and anything that touches them must run from initUI or later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                createNewUI();
            }
        },100);

    }

    public void createNewUI() {
        listview = findViewById(getListPageId());
        adapter = getPageAdapter();
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(true);
        listview.setXListViewListener(listViewListener);
        listview.setAdapter(adapter);
        callback = new Callback();
        initUI();
    }

    protected void initUI(){}

    /**
     * 获取支持分页的ListView的id
     */
    protected int getListPageId(){
        return R.id.list_view;
    }

    /**
     * 获取Adapter
     */
    protected PageAdapter getPageAdapter(){
        // Subclasses supply the adapter here, and every page the callback receives goes into
        // whatever is returned.
        return null;
    }

    /**
     * Runs after refresh or the list listener has set pageIndex and isRefresh; it does nothing
     * here.
     */
    protected void loadData(){

    }

    protected String itemDes() {
        return "";
    }

    /**
     * 刷新
     */
    protected void refresh() {
        isRefresh = true;
        isLoadOver = false;
        pageIndex = 1;
        loadData();
    }


    private PullToRefreshSwipeMenuListView.IXListViewListener listViewListener = new PullToRefreshSwipeMenuListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            isRefresh = true;
            isLoadOver = false;
            pageIndex = 1;
            loadData();
        }

        @Override
        public void onLoadMore() {
            // When the last page is already shown, only the footer animation stops and pageIndex
            // is left unchanged.
            if(isLoadOver) {
                listview.stopLoadMore();
            }else {
                isRefresh = false;
                pageIndex += 1;
                loadData();
            }
        }
    };


    private class Callback extends HttpCallBack<BasePage<T>>{
        @Override
        public void onSuccess(BasePage<T> data) {
            if (isFirst) {
                hindLoadingView();
                isFirst = false;
            }
            if(data != null){
                // Page 1 counts as a fresh load that stops the header and replaces the adapter
                // contents, while any later page stops the footer and is appended.
                if(data.getCurrent_page() == 1){
                    listview.stopRefresh();
                    // More pages remain while current is below last. With current 3 and last 3,
                    // loading is over and the footer shows no more data.
                    if (data.getCurrent_page() < data.getLast_page()){
                        isLoadOver = false;
                    }else {
                        isLoadOver = true;
                        listview.getmFooterView().setState(PullToRefreshSwipeMenuListView.FooterView.STATE_NO_MORE);
                    }

                    adapter.refresh(data.getData());
                }else {
                    listview.stopLoadMore();
                    // New rows are added to the list the adapter returns, which is then passed
                    // back, so earlier pages stay above them.
                    List<T> datas = adapter.getDatas();
                    datas.addAll(data.getData());
                    adapter.refresh(datas);
                    if (data.getCurrent_page() < data.getLast_page()){
                        isLoadOver = false;
                    }else {
                        isLoadOver = true;
                        listview.getmFooterView().setState(PullToRefreshSwipeMenuListView.FooterView.STATE_NO_MORE);
                    }
                }
            }
            // Runs on every response, including a null body, so the empty-state view follows the
            // adapter's current contents.
            showNullView(adapter,listview,itemDes(), R.mipmap.class_room_null);

        }

        @Override
        public void onFail(String msg) {
            if (isFirst) {
                hindLoadingView();
                isFirst = false;
            }
            if (isRefresh){
                listview.stopRefresh();
            } else {
                listview.stopLoadMore();
                // the failed page is asked for again on the next pull
                pageIndex -= 1;
            }
            showNullView(adapter,listview,itemDes(), R.mipmap.class_room_null);
        }
    }

    @Override
    protected Drawable getPageBackgroudDrawable(){
        return getSysDrawable(R.color.default_line_color);
    }

    @Override
    protected RightResourceInterface rightResource(){
        return new RightResourceInterface() {
            @Override
            public String viewTitle() {
                return null;
            }

            @Override
            public Drawable viewIcon() {
                // Turns the right action-bar slot into a tappable add button with 20 dp side
                // padding that calls addAction, and the null title leaves only the returned icon
                // showing.
                View contentview = actionBar.getCustomView().findViewById(R.id.action_bar_content_default_right);
                contentview.setBackgroundDrawable(getSysDrawable(R.drawable.view_selected_state));
                contentview.setClickable(true);
                View rightview = actionBar.getCustomView().findViewById(R.id.action_bar_default_right);
                rightview.setVisibility(View.VISIBLE);
                int lr = DensityUtil.dip2px(BasePageActivity.this,20);
                contentview.setPadding(lr,0,lr,0);
                contentview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addAction();
                    }
                });

                return BitmapUtils.getDrawable(BasePageActivity.this,R.drawable.svg_home_add);
            }
        };
    }

    /**
     * 添加
     */
    @Override
    protected void addAction(){

    }
}
