/*
 * Shows a purchase summary for one service item passed in the launching Intent, compares its price
 * in U币 with the user's coin balance, and takes a password to pay. The balance is fetched again on
 * every resume, and the result decides whether the pay button or the recharge row is shown.
 * Payment goes through EnterPWDView: toBuyAndPayAction opens it, the view hands the entered
 * password back through callBack, and payWithPwd sends the order with serviceVO's id.
 */
package com.belravia.organization.pages.home.customcenter.customservice;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.pages.home.operates.wallet.ub.UBActivity;
import com.belravia.organization.servers.CustomCenterServers;
import com.belravia.organization.servers.OperateServers;
import com.belravia.organization.storage.vo.customcenter.ServiceVO;
import com.belravia.organization.storage.vo.customcenter.ServicesType;
import com.belravia.organization.storage.vo.ub.UBCoin;
import com.belravia.organization.views.EnterPWDView;
import com.dradeno.agency.R;

public class PayWithUBActivity extends OrganizationBaseActivity implements EnterPWDView.EnterPWDInterface{
    private View parentview;

    private TextView ubPaycountview,goodnameview,goodcountview,timeview,paystyleview,mubucountview,czbuview;
    
    private TextView buypayview;
    private View cznumView,czContentView;
    /**
     * Item being bought, read from the "serviceVO" extra; when it is null, no summary is filled in
     * and no balance is fetched.
     */
    private ServiceVO serviceVO;
    
    /**
     * Service kind name from the "engName" extra, compared with ServicesType.SERVER to decide
     * whether the renewal line is shown.
     */
    private String engName;
    
    private EnterPWDView enterPWDView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both extras are read before super.onCreate, so these fields are already set while the
        // base class's onCreate runs.
        engName = getIntent().getStringExtra("engName");
        serviceVO = (ServiceVO) getIntent().getSerializableExtra("serviceVO");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_with_ub);
        initUI();
    }
    
    private void initUI(){
        enterPWDView = new EnterPWDView(this);
        enterPWDView.setEnterPWDInterface(this);
        parentview = findViewById(R.id.activity_buy_cf);
        buypayview = findViewById(R.id.buy_pay_view);
        cznumView = findViewById(R.id.cz_num_view);
        czContentView = findViewById(R.id.cz_content_view);
        ubPaycountview = findViewById(R.id.ub_count_view);
        goodnameview = findViewById(R.id.good_name_view);
        goodcountview = findViewById(R.id.good_count_view);
        timeview = findViewById(R.id.time_view);
        paystyleview = findViewById(R.id.pay_style_view);
        mubucountview = findViewById(R.id.my_ub_count_view);
        czbuview = findViewById(R.id.cz_ub_count_view);
        if(serviceVO!=null){
            ubPaycountview.setText(String.valueOf(serviceVO.getQuantity()));
            goodcountview.setText("数量："+ TextUtils.getText(serviceVO.getCount()+" "+serviceVO.getUnit()));
            goodnameview.setText(serviceVO.getGood_name());
            // When TextUtils.isNull reports the expiry empty, a placeholder is shown; otherwise a
            // longer value is cut to its first 10 characters, so a 19-character value keeps only
            // those 10.
            String time = serviceVO.getExpire_time();
            if(TextUtils.isNull(time)){
                time = "暂无";
            }else{
                if(time.length()>10){
                    time = time.substring(0,10);
                }
            }
            timeview.setText("到期时间："+time);
            // A renew value of 1 shows the no-auto-renew label, and every other value shows the
            // renew-on-expiry label.
            paystyleview.setText("续费方式："+(serviceVO.getRenew()==1?"不自动续费":"到期自动续费"));
        }
        // equals is called on the constant, so a missing engName extra leaves the renewal line
        // visible instead of throwing.
        if(ServicesType.SERVER.getEngName().equals(engName)){
            paystyleview.setVisibility(View.GONE);
        }else{
            paystyleview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the screen, so a balance changed on the recharge screen
        // opened by toCZAction is shown when the user comes back.
        if(serviceVO!=null){
            getMyCore();
        }
    }
    
    private void getMyCore(){
        new OperateServers().getCoinCount(new HttpCallBack<UBCoin>() {
            @Override
            public void onSuccess(UBCoin obj) {
                if(obj!=null){
                    parentview.setVisibility(View.VISIBLE);
                    mubucountview.setText(obj.getCoin()+" U币");
                    // For example, a quantity of 50 with a coin balance of 30 hides the pay button
                    // and shows a shortfall of 20 U币. A quantity equal to the balance counts as
                    // enough and shows the pay button.
                    if(serviceVO.getQuantity()>obj.getCoin()){
                        buypayview.setVisibility(View.GONE);
                        cznumView.setVisibility(View.VISIBLE);
                        czContentView.setVisibility(View.VISIBLE);
                        czbuview.setText((serviceVO.getQuantity()-obj.getCoin())+" U币");
                    }else{
                        buypayview.setVisibility(View.VISIBLE);
                        cznumView.setVisibility(View.INVISIBLE);
                        czContentView.setVisibility(View.GONE);
                    }
                }else{
                    cznumView.setVisibility(View.INVISIBLE);
                    czContentView.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFail(String msg) {
                cznumView.setVisibility(View.INVISIBLE);
                czContentView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected Drawable getPageBackgroudDrawable() {
        return getSysDrawable(R.color.default_line_color);
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.activity_dzzx_function_to_buy_title);
    }
    
    /**
     * Only opens the password dialog; payment starts when the dialog calls callBack.
     */
    public void toBuyAndPayAction(View view){
        enterPWDView.show();
    }
    
    private void payWithPwd(String pwd){
        showLoadingView();
        // Sends the password with serviceVO's id; the loading view stays up until one of the two
        // callbacks hides it.
        new CustomCenterServers().payGoodOrder(pwd, serviceVO.getId(), new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object data) {
                hindLoadingView();
                showDefaultToast("支付成功!",R.drawable.svg_success);
                // On success this screen stays open, and MyServiceActivity is started with
                // selectedIndex 1 and toHome set.
                Intent intent = new Intent(PayWithUBActivity.this, MyServiceActivity.class);
                intent.putExtra("selectedIndex",1);
                intent.putExtra("toHome",true);
                startActivity(intent);
            }

            @Override
            public void onFail(String msg) {
                hindLoadingView();
                // On failure the dialog's entry is cleared so the user can type the password
                // again.
                enterPWDView.clear();
                showDefaultToast("支付失败!",R.drawable.svg_fail);
            }
        });
    }

    /**
     * Opens the coin wallet screen; onResume reads the balance again on return.
     */
    public void toCZAction(View view){
        Intent intent = new Intent(this,UBActivity.class);
        startActivity(intent);
    }

    public void finishAction(View view){
        finish();
    }

    @Override
    public void callBack(String pwd) {
        payWithPwd(pwd);
    }
}
