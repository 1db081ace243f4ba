/*
 * Drives paged loading for a pull-to-refresh list. createPageManager wires the list's refresh and
 * load-more gestures to a CallServer, which is asked for page pageIndex and answers through one
 * shared Callback. On success, page 1 replaces the adapter's data and later pages are appended,
 * and isLoadOver blocks load-more once the last page arrives. On failure the spinner is stopped
 * and a load-more page number is rolled back. createPageManager must run first, since the other
 * methods use the fields it sets.
 */
package com.belravia.baselibs.views;

import com.belravia.baselibs.adapter.PageAdapter;
import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.pages.BaseActivity;
import com.belravia.baselibs.views.refreshview.pulltorefreshswipemenulistviewsample.PullToRefreshSwipeMenuListView;
import com.belravia.baselibs.vo.BasePage;

import java.util.List;

public class PageManager<T> {

    private BaseActivity baseActivity;
    private PullToRefreshSwipeMenuListView listview;
    /**
     * Makes the first response, success or failure, dismiss the activity's loading view only once.
     */
    public boolean isFirst = true;
    /**
     * Tells onFail which spinner to stop and whether to roll back pageIndex.
     */
    private boolean isRefresh = true;
    protected PageAdapter adapter;
    private CallServer callServer ;

    public int pageIndex = 1;
    public HttpCallBack callback;
    private boolean isLoadOver = false;

    public interface CallServer{
        void getDatas(int pageIndex ,HttpCallBack callback);
    }

    public void createPageManager(BaseActivity baseActivity, PullToRefreshSwipeMenuListView listView, PageAdapter pagerAdapter,CallServer callServer) {
        this.baseActivity = baseActivity;
        this.listview = listView;
        this.adapter = pagerAdapter;
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(listViewListener);
        listView.setAdapter(adapter);
        callback = new Callback();
        this.callServer = callServer ;
    }

    /**
     * 请求数据方法
     */
    public void  loadData(){
        // Without a CallServer nothing is requested, and a spinner started by a gesture keeps
        // running.
        if(callServer!=null){
            callServer.getDatas(pageIndex,callback);
        }
    }

    /**刷新**/
    public void refresh(){
        // Resets only pageIndex; isRefresh and isLoadOver keep their values from the last gesture.
        pageIndex = 1 ;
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
            // After the last page, the footer is just stopped and no request is sent.
            if (isLoadOver) {
                listview.stopLoadMore();
            } else {
                isRefresh = false;
                // onFail takes pageIndex back, so a failed page is asked for again.
                pageIndex += 1;
                loadData();
            }
        }
    };



    /**
     * The single instance serves every request, so it reads the manager's current isRefresh and
     * pageIndex rather than per-request state.
     */
    private class Callback extends HttpCallBack<BasePage<T>> {
        @Override
        public void onSuccess(BasePage<T> data) {
            if (isFirst) {
                baseActivity.hindLoadingView();
                isFirst = false;
            }
            if (data != null) {
                // The response's own page number, not pageIndex, decides between replacing and
                // appending.
                if (data.getCurrent_page() == 1) {
                    listview.stopRefresh();
                    // For example, total 15 with per_page 20 means a single page, so load-more is
                    // closed and the footer is set to STATE_NO_MORE.
                    if (data.getTotal() <= data.getPer_page()) {
                        isLoadOver = true;
                        listview.getmFooterView().setState(PullToRefreshSwipeMenuListView.FooterView.STATE_NO_MORE);
                    } else {
                        isLoadOver = false;
                    }
                    adapter.refresh(data.getData());
                } else {
                    listview.stopLoadMore();
                    // Appends into the adapter's own list, then hands that list back to refresh.
                    List<T> datas = adapter.getDatas();
                    datas.addAll(data.getData());
                    adapter.refresh(datas);
                    // For example, current_page 2 of last_page 3 keeps load-more open, and 3 of 3
                    // closes it.
                    if (data.getCurrent_page() < data.getLast_page()) {
                        isLoadOver = false;
                    } else {
                        isLoadOver = true;
                        listview.getmFooterView().setState(PullToRefreshSwipeMenuListView.FooterView.STATE_NO_MORE);
                    }
                }
            }
        }


        @Override
        public void onFail(String msg) {
            if (isFirst) {
                baseActivity.hindLoadingView();
                isFirst = false;
            }
            if (isRefresh) {
                listview.stopRefresh();
            } else {
                pageIndex -= 1;
                listview.stopLoadMore();
            }
        }
    }
}
