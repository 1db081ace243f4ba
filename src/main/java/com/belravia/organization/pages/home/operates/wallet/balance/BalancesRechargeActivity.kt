/*
 * Lets the user enter an amount and pick Alipay or WeChat Pay to top up a balance. initUI binds
 * the views and attaches CashierInputFilter to the amount field. zfbAction and wxAction only
 * toggle two check marks, and doCZAction reads their visibility back to set payType before calling
 * toAliPay or toWXPay. Each of those sends the amount and payType name through OperateServers,
 * then passes the returned order data to the matching pay manager. The loading view is shown
 * before each request and hidden in every callback.
 */
package com.belravia.organization.pages.home.operates.wallet.balance

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.belravia.baselibs.https.HttpCallBack
import com.belravia.baselibs.libs.pays.AlipayManager
import com.belravia.baselibs.libs.pays.WXPayManager
import com.belravia.baselibs.libs.pays.alipay.AlipayResultActivity
import com.belravia.baselibs.libs.xmls.PreManager
import com.belravia.baselibs.pages.BaseActivity
import com.belravia.baselibs.utils.CashierInputFilter
import com.belravia.baselibs.utils.TextUtils
import com.belravia.baselibs.vo.WXPayVO
import com.belravia.organization.servers.OperateServers
import com.belravia.organization.storage.vo.PAYType
import com.dradeno.agency.R

class BalancesRechargeActivity : BaseActivity() {
    /**
     * Recomputed on each doCZAction call from the check marks; YEPAY is the fallback when neither
     * mark is visible, and in that case no request is sent.
     */
    private var payType: PAYType = PAYType.YEPAY

    private var brandImageView: ImageView? = null
    private var brandNameView: TextView? = null

    private var yeView: EditText? = null

    private var zfbCheckView: ImageView? = null
    private var wxCheckView: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_balances_recharge)
        initUI()
    }

    private fun initUI() {
        brandImageView = findViewById(R.id.brand_pic_view)
        brandNameView = findViewById(R.id.brand_name_view)

        yeView = findViewById(R.id.cz_je_view)

        zfbCheckView = findViewById(R.id.zfb_check_view)
        wxCheckView = findViewById(R.id.wx_check_view)

        // Reads the stored brand name under "DEFAULT_BRANDNAME" and shows an empty string when
        // none is saved.
        brandNameView!!.setText(PreManager.getInstance().getData("DEFAULT_BRANDNAME", ""))

        // setFilters takes an array and replaces any filters already on the field, so a
        // one-element array leaves CashierInputFilter as the only input filter.
        val inputs = arrayOfNulls<InputFilter>(1)
        inputs[0] = CashierInputFilter()
        yeView!!.setFilters(inputs)
    }

    override fun titleMessage(): String {
        return getResString(R.string.activity_operate_wallet_yecz_title)
    }

    override fun getPageBackgroudDrawable(): Drawable {
        return resources.getDrawable(R.color.default_line_color)
    }

    /**
     * The two check marks act as a radio pair, and their visibility is the only place the chosen
     * channel is kept.
     */
    fun zfbAction(view: View) {
        zfbCheckView!!.visibility = View.VISIBLE
        wxCheckView!!.visibility = View.INVISIBLE
    }

    fun wxAction(view: View) {
        zfbCheckView!!.visibility = View.INVISIBLE
        wxCheckView!!.visibility = View.VISIBLE
    }

    fun doCZAction(view: View) {
        val je = yeView?.text.toString()
        // The hint is shown and the request is skipped whenever textIsNotNull reports false for the
        // entered text.
        if (!TextUtils.textIsNotNull(je)) {
            toastMessage(getResString(R.string.activity_operate_wallet_yetx_cz_je_hint))
            return
        }
        // Alipay is checked first, so it wins if both marks are visible.
        if (zfbCheckView!!.visibility == View.VISIBLE) {
            payType = PAYType.ALIPAY
        } else if (wxCheckView!!.visibility == View.VISIBLE) {
            payType = PAYType.WXPAY
        } else {
            payType = PAYType.YEPAY
        }
        // Compares by getName rather than by enum identity; for YEPAY neither branch matches, so
        // the tap does nothing further.
        if (PAYType.ALIPAY.getName() == payType.getName()) {
            toAliPay()
        } else if (PAYType.WXPAY.getName() == payType.getName()) {
            toWXPay()
        }
    }

    private fun toAliPay() {
        showLoadingView()
        // The loading view stays up until AlipayManager reports through payState, not just until
        // the order string arrives.
        OperateServers().uBCZrechargeAli("6", yeView?.text.toString(), "", payType.getName(), object : HttpCallBack<String>() {
            override fun onSuccess(data: String) {
                AlipayManager(this@BalancesRechargeActivity).payV2(data, object : AlipayManager.PayListener {
                    override fun payState(isFlag: Boolean, payFailResult: String?) {
                        hindLoadingView()
                        // Opens the result screen with the success flag and failure text, then
                        // finishes this activity so Back does not return to the filled-in form.
                        var intent = Intent(this@BalancesRechargeActivity, AlipayResultActivity::class.java)
                        intent.putExtra("isFlag", isFlag)
                        intent.putExtra("payFailResult", payFailResult)
                        startActivity(intent)
                        finish()
                    }
                })
            }

            override fun onFail(msg: String) {
                hindLoadingView()
            }
        })
    }

    private fun toWXPay() {
        showLoadingView()
        OperateServers().uBCZrechargeWX("6", yeView?.text.toString(), "", payType.getName(), object : HttpCallBack<WXPayVO>() {
            override fun onSuccess(data: WXPayVO) {
                // Unlike the Alipay path, the loading view is hidden as soon as the order data
                // arrives, and this activity stays open after pay is started.
                hindLoadingView()
                var payManager = WXPayManager(this@BalancesRechargeActivity)
                payManager.pay(data)
            }

            override fun onFail(msg: String) {
                hindLoadingView()
            }
        })
    }

}
