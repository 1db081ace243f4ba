/*
 * Lets the user pick one of three rows, each with a check image, and returns the choice to the
 * calling screen. The "index" extra it is started with (1 to 3) decides which check is shown
 * first. Tapping a row shows its check, sends that row's number back under the same "index" key
 * with RESULT_OK and closes the screen. Both marking paths force-unwrap the three image views, so
 * initUI must run before either.
 */
package com.belravia.organization.pages.home.operates.wallet.acountmanager

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.belravia.baselibs.pages.BaseActivity
import com.dradeno.agency.R

class AcountTypeListActivity : BaseActivity() {

    private var yhkimageview: ImageView? = null  //银行卡是否选中
    private var wximageview: ImageView? = null   //微信是否选中
    private var zfbimageview: ImageView? = null  //支付宝是否选中
    /**
     * 0 means nothing is marked; 1, 2 and 3 map to the yhk, wx and zfb images.
     */
    private var selected: Int? = 0   // 选中第几个


    override fun onCreate(savedInstanceState: Bundle?) {

        // getIntExtra falls back to 0 when the extra is absent, so no check is shown.
        selected = intent.getIntExtra("index", 0)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_acount_type_list)
        this.initUI()
    }

    override fun titleMessage():String {
        return getResString(R.string.activity_operate_wallet_acount_type_title)
    }

    private fun initUI(){
        this.yhkimageview = findViewById(R.id.yhk_check_view)
        this.wximageview = findViewById(R.id.wx_check_view)
        this.zfbimageview = findViewById(R.id.zfb_check_view)
        this.checkSelected(this.selected)
    }

    fun clickAction(view: View){

        val id = view.id

        // Hiding all three first leaves at most one check visible.
        this.yhkimageview!!.visibility = View.INVISIBLE
        this.wximageview!!.visibility = View.INVISIBLE
        this.zfbimageview!!.visibility = View.INVISIBLE

        // Stays 0 when the view id matches no row, so the caller then receives 0.
        var index = 0

        when(id){

            R.id.yhk_content_view -> {
                index = 1
                this.yhkimageview!!.visibility = View.VISIBLE
            }
            R.id.wx_content_view -> {
                index = 2
                this.wximageview!!.visibility = View.VISIBLE
            }
            R.id.zhb_content_view -> {
                index = 3
                this.zfbimageview!!.visibility = View.VISIBLE
            }
        }

        // For example, tapping wx_content_view returns index 2.
        val intent = Intent()
        intent.putExtra("index", index)
        this.setResult(Activity.RESULT_OK, intent)

        this.finish()
    }

    private fun checkSelected(index: Int?){

        this.yhkimageview!!.visibility = View.INVISIBLE
        this.wximageview!!.visibility = View.INVISIBLE
        this.zfbimageview!!.visibility = View.INVISIBLE

        // Any other value, including 0 or null, leaves all three checks hidden.
        when(index){
            1 -> this.yhkimageview!!.visibility = View.VISIBLE
            2 -> this.wximageview!!.visibility = View.VISIBLE
            3 -> this.zfbimageview!!.visibility = View.VISIBLE
        }
    }
}
