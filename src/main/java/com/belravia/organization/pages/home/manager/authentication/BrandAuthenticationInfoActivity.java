/*
 * Shows the user's certification status and lets them start or review a certification. Each time
 * the activity resumes it fetches the current record through UserServers.apply: a missing status
 * or status -1 or -2 shows the two selection items, and any other status shows a result panel with
 * an icon, a status text, the name, the type and the license. The last fetched record is kept in
 * smAutoInfoVO, which the three click handlers read. Each handler opens AuthenticationMainActivity
 * with a register type and a reload flag.
 */
package com.belravia.organization.pages.home.manager.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.pages.BaseActivity;
import com.belravia.organization.servers.UserServers;
import com.belravia.organization.storage.vo.SMAutoInfoVO;
import com.dradeno.agency.R;

public class BrandAuthenticationInfoActivity extends BaseActivity {
    /**
     * Shows the loading spinner only on the first fetch, so later resumes refresh quietly; it is
     * cleared on both success and failure.
     */
    private boolean isFirst = true;
    private  String certName;
    private View infoView ;
    private View selectedAutoView;
    private ImageView stateImageView;
    private TextView  stateInfoView;
    private TextView nameView;
    private TextView desView;
    /**
     * Last record from the server; it is null until the first successful fetch, or when the server
     * returns no data.
     */
    private SMAutoInfoVO smAutoInfoVO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read from the launching intent and passed unchanged to AuthenticationMainActivity by
        // both selection handlers.
        certName = getIntent().getStringExtra("name");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_authentication_info);
        initUI();
    }

    private void initUI() {
        infoView = findViewById(R.id.item1_info_view);
        selectedAutoView = findViewById(R.id.item1_group_view);
        stateImageView = findViewById(R.id.state_image);
        stateInfoView = findViewById(R.id.state_info_view);
        nameView = findViewById(R.id.name_view);
        desView = findViewById(R.id.des_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches again on every resume, so the status is current when the user returns from
        // AuthenticationMainActivity.
        loadData();
    }

    private void loadData() {
        if(isFirst){
        showLoadingView();
        }
        new UserServers().apply(new HttpCallBack<SMAutoInfoVO>() {
            @Override
            public void onSuccess(SMAutoInfoVO data) {
                smAutoInfoVO = data;
                if(isFirst) {
                    hindLoadingView();
                    isFirst = false;
                }
                // With no record, both views keep whatever visibility they already have.
                if (smAutoInfoVO !=null) {
                    // Status -1 or -2, or none at all, shows the selection items; any other status
                    // shows the result view.
                    if (smAutoInfoVO.getStatus() == null || smAutoInfoVO.getStatus() == -1 || smAutoInfoVO.getStatus() ==-2) {
                        selectedAutoView.setVisibility(View.VISIBLE);
                        infoView.setVisibility(View.GONE);
                    } else {//最终处理结果
                        infoView.setVisibility(View.VISIBLE);
                        selectedAutoView.setVisibility(View.GONE);
                        resetNewUI(data);
                    }
                }
            }
            @Override
            public void onFail(String msg) {
                if(isFirst) {
                    hindLoadingView();
                    isFirst = false;
                }
            }
        });
    }

    private void resetNewUI(SMAutoInfoVO data) {
        // Statuses 0 to 3 each set an icon and a text; any other status leaves the previous icon
        // and text but still updates the name and description.
        if(data.getStatus() == 0){
            stateImageView.setImageDrawable(getSysDrawable(R.mipmap.wait_icon));
            stateInfoView.setText(getResString(R.string.authentication_home_state_loding));
        }else if(data.getStatus() == 1){
            stateImageView.setImageDrawable(getSysDrawable(R.mipmap.right_icon));
            stateInfoView.setText(getResString(R.string.authentication_home_state_success));
        }else if(data.getStatus() == 2){
            stateImageView.setImageDrawable(getSysDrawable(R.mipmap.wrong_icon));
            stateInfoView.setText(getResString(R.string.authentication_home_state_fail));
        }else if(data.getStatus() == 3){
            stateImageView.setImageDrawable(getSysDrawable(R.mipmap.tips_icon_default));
            stateInfoView.setText(getResString(R.string.authentication_register_main_bxxk_state_sbjbtg));
        }
        nameView.setText(data.getCert_name());
        // For example, type name "A" and license "123" give "A(123)".
        desView.setText(data.getTypeName()+"("+data.getLicense()+")");
    }

    @Override
    protected String titleMessage() {
        // Supplies the title text shown by the base activity.
        return getResources().getString(R.string.authentication_home_new_title);
    }

    //点击项目认证(品牌机构认证)
    public void clickItemXXAction(View view) {
        Intent intent = new Intent(this, AuthenticationMainActivity.class);
        intent.putExtra("register_type", 1);
        boolean isrefresh = false;
        // The reload flag turns true only when the stored record has status -2 and type 1, the
        // type this item registers.
        if(smAutoInfoVO != null){
            if(smAutoInfoVO.getStatus() !=null && -2 == smAutoInfoVO.getStatus()){
                if(smAutoInfoVO.getType() == 1){
                    isrefresh = true;
                }
            }
        }
        intent.putExtra("certName", certName);
        // A reload flag passed by the launching intent overrides the value derived above.
        intent.putExtra("isReloadInfoFlag", getIntent().getBooleanExtra("isReloadInfoFlag",isrefresh));
        startActivity(intent);
    }


    //点击项目认证(个人老师认证)
    public void clickItemSYAction(View view) {
        Intent intent = new Intent(this, AuthenticationMainActivity.class);
        intent.putExtra("register_type", 2);
        boolean isrefresh = false;
        if(smAutoInfoVO != null){
            if(smAutoInfoVO.getStatus() !=null && -2 == smAutoInfoVO.getStatus()){
                // Same rule as the brand item, but matched against type 2.
                if(smAutoInfoVO.getType() == 2){
                    isrefresh = true;
                }
            }
        }
        intent.putExtra("certName", certName);
        // Only this item and the detail view pass the fetched record on to the next screen.
        intent.putExtra("smAutoInfoVO", smAutoInfoVO);
        intent.putExtra("isReloadInfoFlag", getIntent().getBooleanExtra("isReloadInfoFlag",isrefresh));
        startActivity(intent);
    }

    public void showAuthenticationDetailAction(View view) { //点击查看认证信息，点击状态时,跳转到详情Activity
        Intent intent = new Intent(this, AuthenticationMainActivity.class);
        // Reuses the stored record's own type, so the detail screen opens in the mode it was
        // registered under.
        int type = smAutoInfoVO.getType();
        intent.putExtra("register_type",type);
        intent.putExtra("smAutoInfoVO", smAutoInfoVO);
        // Unlike the selection items, this defaults to reloading when the launching intent sets no
        // flag.
        intent.putExtra("isReloadInfoFlag", getIntent().getBooleanExtra("isReloadInfoFlag",true));
        startActivity(intent);
    }
}
