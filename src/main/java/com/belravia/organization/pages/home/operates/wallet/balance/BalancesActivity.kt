/*
 * Shows the wallet balance handed over by the launching screen and a short list of recent balance
 * changes, reloaded through OperateServers each time the screen resumes. initUI must run before
 * loadData, since loadData fills the adapter and list view that initUI creates. The isFrist flag
 * limits the loading view to the first request. Tapping a row opens a recharge or withdrawal
 * detail screen chosen by the row's type, and the four toXAction methods open the history,
 * recharge, withdrawal and FAQ screens.
 */
package com.belravia.organization.pages.home.operates.wallet.balance

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView

import com.belravia.baselibs.https.HttpCallBack
import com.belravia.baselibs.pages.BaseActivity
import com.belravia.baselibs.utils.DensityUtil
import com.belravia.organization.adapters.BanlancesAdapter
import com.belravia.organization.pages.home.operates.wallet.ub.FAQActivity
import com.belravia.organization.servers.OperateServers
import com.belravia.organization.storage.vo.BanlancesVO
import com.dradeno.agency.R

/**
 * 描述：余额
 */
class BalancesActivity : BaseActivity() {

    private var yeListView: ListView? = null
    private var yeView: TextView? = null

    private var banlancesAdapter: BanlancesAdapter? = null
    /**
     * Read once from the intent extra "balances" and shown as given; loadData never updates it, so
     * the figure stays the same across resumes.
     */
    private var balances: String? = null
    /**
     * Stays true until the first request ends, whether it succeeds or fails, so only that first
     * request shows and hides the loading view.
     */
    private var isFrist = true

    override fun onCreate(savedInstanceState: Bundle?) {

        balances = intent.getStringExtra("balances")

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_wallet_balances)
        initUI()

    }

    override fun onResume() {
        super.onResume()
        // Loads on every return, so the recent changes include a withdrawal or recharge made meanwhile.
        loadData()
    }

    private fun initUI() {

        yeListView = findViewById(R.id.ye_histroy_listview)
        yeView = findViewById(R.id.ye_view)

        yeView?.setText(balances)

        // The adapter starts with no rows; loadData fills it through refresh.
        banlancesAdapter = BanlancesAdapter(this, null)

        yeListView?.adapter = banlancesAdapter
        yeListView?.isFocusable = false
        yeListView?.setOnItemClickListener { parent, view, position, id ->

            val banlancesvo = parent.getItemAtPosition(position) as BanlancesVO

            // Type 0 opens the recharge detail and any other type opens the withdrawal detail;
            // both pass the row under the key "banlancesvo".
            if (banlancesvo.type == 0) {
                val intent = Intent(this@BalancesActivity, RechargeDetailActivity::class.java)
                intent.putExtra("banlancesvo", banlancesvo)
                startActivity(intent)
            } else {
                val intent = Intent(this@BalancesActivity, WithdrawalsDetailActivity::class.java)
                intent.putExtra("banlancesvo", banlancesvo)
                startActivity(intent)
            }

        }

    }

    private fun loadData() {

        if (isFrist)
            showLoadingView()

        // Each call builds a new OperateServers and makes a fresh request.
        OperateServers().getWalletBalancesLastLists(object : HttpCallBack<List<BanlancesVO>>() {

            override fun onSuccess(datas: List<BanlancesVO>) {
                this@BalancesActivity.banlancesAdapter?.refresh(datas)
                // each row is 67dp high, so the list shows all items without scrolling
                this@BalancesActivity.yeListView?.layoutParams?.height = DensityUtil.dip2px(this@BalancesActivity, datas.size * 67)

                if (isFrist) {
                    hindLoadingView()
                    isFrist = false
                }

            }

            // On failure the list keeps the rows it already had.
            override fun onFail(msg: String) {

                if (isFrist) {
                    hindLoadingView()
                    isFrist = false
                }

            }

        })

    }

    override fun titleMessage(): String {
        return getResString(R.string.activity_operate_wallet_ye_main_title)
    }

    /**
     * Each of these actions starts its screen with no extras, so the target screens get no data
     * from here.
     */
    fun toYEHistoryAction(view: View) {
        val intent = Intent(this, BalancesHistroyListActivity::class.java)
        startActivity(intent)
    }

    fun toCZAction(view: View) {
        val intent = Intent(this, BalancesRechargeActivity::class.java)
        startActivity(intent)
    }

    fun toTXAction(view: View) {
        val intent = Intent(this, BalancesWithdrawalsActivity::class.java)
        startActivity(intent)
    }

    fun toYESMAction(view: View) {
        val intent = Intent(this, FAQActivity::class.java)
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
