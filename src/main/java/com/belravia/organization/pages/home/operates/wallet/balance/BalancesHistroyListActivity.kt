/*
 * Shows the paged history of balance changes, with pull-to-refresh and load-more driven by
 * PullToRefreshSwipeMenuListView through onRefresh and onLoadMore. Both paths go through loadData:
 * a refresh replaces the adapter's rows with page 1, and a load-more appends the next page to the
 * adapter's own list. pageIndex holds the next page to request and is set from the server's
 * current_page. Every response stops the indicator that matches the request. Tapping a row opens a
 * detail screen the same way as on the balance screen.
 */
package com.belravia.organization.pages.home.operates.wallet.balance

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.AdapterView

import com.belravia.baselibs.https.HttpCallBack
import com.belravia.baselibs.pages.BaseActivity
import com.belravia.baselibs.views.refreshview.pulltorefreshswipemenulistviewsample.PullToRefreshSwipeMenuListView
import com.belravia.organization.adapters.BanlancesAdapter
import com.belravia.organization.servers.OperateServers
import com.belravia.organization.storage.vo.BanlancesVO
import com.belravia.organization.storage.vo.BanlancesVOInfo
import com.dradeno.agency.R

/**
 * 描述：余额变更历史
 */

class BalancesHistroyListActivity : BaseActivity(), PullToRefreshSwipeMenuListView.IXListViewListener {

    private var orderListView: PullToRefreshSwipeMenuListView? = null
    private var banlancesAdapter: BanlancesAdapter? = null

    /**
     * Next page for load-more; if a response reports current_page 2, pageIndex becomes 3.
     */
    private var pageIndex = 1

    /**
     * Only the request made while this is true shows the loading view; the first response or
     * failure clears it.
     */
    private var isFirst = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_balanceshistroy_list)
        isFirst = true
        initUI()
        // The first load asks for page 1 as a refresh, so it replaces rather than appends.
        loadData(1, true)
    }

    override fun titleMessage(): String {
        return getResString(R.string.activity_operate_wallet_ye_main_yemx_title)
    }

    override fun getPageBackgroudDrawable(): Drawable {
        return getSysDrawable(R.color.default_line_color)
    }

    private fun initUI() {
        orderListView = findViewById(R.id.ub_histroy_listview)
        banlancesAdapter = BanlancesAdapter(this, null)

        // The !! calls require ub_histroy_listview to exist in the layout; without it they throw.
        orderListView!!.setAdapter(banlancesAdapter)
        orderListView!!.setPullRefreshEnable(true)
        orderListView!!.setPullLoadEnable(true)
        orderListView!!.setXListViewListener(this)

        orderListView!!.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->

            val banlancesvo = parent.getItemAtPosition(position) as BanlancesVO

            // Type 0 opens the recharge detail and any other type opens the withdrawal detail,
            // each passing the row as "banlancesvo".
            if (banlancesvo.type == 0) {
                val intent = Intent(this@BalancesHistroyListActivity, RechargeDetailActivity::class.java)
                intent.putExtra("banlancesvo", banlancesvo)
                startActivity(intent)
            } else {
                val intent = Intent(this@BalancesHistroyListActivity, WithdrawalsDetailActivity::class.java)
                intent.putExtra("banlancesvo", banlancesvo)
                startActivity(intent)
            }

        }
    }

    private fun loadData(pindex: Int, refreshFlag: Boolean) {

        if (isFirst)
            showLoadingView()

        // The page number is sent as a string.
        OperateServers().getBalancesOrderList(pindex.toString(), object : HttpCallBack<BanlancesVOInfo>() {

            override fun onSuccess(banlancesVOInfo: BanlancesVOInfo?) {
                if (null != banlancesVOInfo) {

                    val banlancesVOInfos = banlancesVOInfo.data

                    // An empty page leaves the rows as they were, but pageIndex below still moves
                    // past it.
                    if (banlancesVOInfos.size > 0)
                        if (refreshFlag)
                            this@BalancesHistroyListActivity.banlancesAdapter!!.refresh(banlancesVOInfos)
                        else {
                            // Load-more adds the new rows to the adapter's own list and hands that
                            // same list back to refresh.
                            val walletVOs = this@BalancesHistroyListActivity.banlancesAdapter!!.banlancesVOs
                            walletVOs.addAll(banlancesVOInfos)
                            this@BalancesHistroyListActivity.banlancesAdapter!!.refresh(walletVOs)
                        }
                    // current_page must be present; if it is null, !! throws here.
                    this@BalancesHistroyListActivity.pageIndex = banlancesVOInfo.current_page!! + 1
                }

                // Stops whichever indicator matches the gesture: refresh for page-1 loads and
                // load-more otherwise.
                if (refreshFlag) {
                    this@BalancesHistroyListActivity.orderListView!!.stopRefresh()
                } else {
                    this@BalancesHistroyListActivity.orderListView!!.stopLoadMore()
                }

                if (isFirst) {
                    hindLoadingView()
                    isFirst = false
                }

            }

            // A failure leaves pageIndex and the rows unchanged, so the next load-more asks for
            // the same page again.
            override fun onFail(msg: String) {

                if (refreshFlag) {
                    this@BalancesHistroyListActivity.orderListView!!.stopRefresh()
                } else {
                    this@BalancesHistroyListActivity.orderListView!!.stopLoadMore()
                }

                if (isFirst) {
                    hindLoadingView()
                    isFirst = false
                }

            }

        })

    }

    /**
     * Always restarts at page 1; pageIndex is then set from that response.
     */
    override fun onRefresh() {
        loadData(1, true)
    }

    /**
     * Requests the page after the last one received.
     */
    override fun onLoadMore() {
        loadData(pageIndex, false)
    }

}
