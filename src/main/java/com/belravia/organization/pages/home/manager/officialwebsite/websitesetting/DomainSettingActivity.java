/*
 * Edits how the website's domain is reached: an access type plus a PC address and a mobile
 * address. These are loaded from the server, changed through two child screens and saved back.
 * loadInfo fills the fields domainTypeVO, pcPath, mPath and isBind and sets the three row labels;
 * callBack opens DomainTypeListActivity or SetDomainActivity for a result, and onActivityResult
 * writes the returned values into the same fields. saveOrUpdate reads those fields: type code 1
 * needs no addresses and just closes the screen, while any other code needs both paths before
 * addDomainConfig is called.
 */
package com.belravia.organization.pages.home.manager.officialwebsite.websitesetting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.organization.libs.views.InputItemView;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.servers.WebSiteServers;
import com.belravia.organization.storage.vo.website.DomainInfo;
import com.belravia.organization.storage.vo.website.DomainTypeVO;
import com.dradeno.agency.R;

public class DomainSettingActivity extends OrganizationBaseActivity implements InputItemView.SelectedListener{

    /**
     * Request codes for startActivityForResult, one per child screen, so onActivityResult can tell
     * which row a result belongs to.
     */
    private final int REFRESH_FLAG = 1001;
    private final int REFRESH_PC_FLAG = 1002;
    private final int REFRESH_M_FLAG = 1003;
    //访问方式类型
    private InputItemView typeview;
    //PC网站
    private InputItemView pcview;
    //手机网站
    private InputItemView mview;

    /**
     * Starts at code 1 with an empty name, so the screen works before loadInfo returns or when it
     * returns no data. A name is only shown after a pick in DomainTypeListActivity.
     */
    private DomainTypeVO domainTypeVO = new DomainTypeVO(1,"",true);

    private String pcPath = "";

    private String mPath = "";

    /**
     * Set to true in loadInfo when either stored path is present, and never cleared on this
     * screen. It is forwarded so that DomainTypeListActivity ignores taps while it is true.
     */
    private boolean isBind = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_domain_setting);
        initUI();
    }

    private void initUI(){
        typeview = findViewById(R.id.selected_type_view);
        pcview = findViewById(R.id.selected_pc_view);
        mview = findViewById(R.id.selected_m_view);
        typeview.addItemView(this, InputItemView.INPUTTYPE.SELECTED_TEXT_VIEW,true,getResString(R.string.activity_website_domain_main_type),null,50);
        pcview.addItemView(this, InputItemView.INPUTTYPE.SELECTED_TEXT_VIEW,true,getResString(R.string.activity_website_domain_main_pc),null,50);
        mview.addItemView(this, InputItemView.INPUTTYPE.SELECTED_TEXT_VIEW,true,getResString(R.string.activity_website_domain_main_m),null,50);
        // Default labels shown until loadInfo succeeds: the first access type, and unbound for
        // both addresses.
        typeview.getValueView(TextView.class).setText(getResString(R.string.activity_website_domain_main_type_type1));
        pcview.getValueView(TextView.class).setText(getResString(R.string.activity_website_domain_main_wbd));
        mview.getValueView(TextView.class).setText(getResString(R.string.activity_website_domain_main_wbd));


        typeview.setSelectedListener(this);
        pcview.setSelectedListener(this);
        mview.setSelectedListener(this);

        loadInfo();
    }

    private void loadInfo(){
        showLoadingView();
        new WebSiteServers().getDomainConfigById(new HttpCallBack<DomainInfo>() {
            @Override
            public void onSuccess(DomainInfo data) {
                hindLoadingView();
                if(data != null){
                    // Only the code is kept from the response. The name stays empty because the
                    // label is set from resources below.
                    domainTypeVO = new DomainTypeVO(data.getManner_type(),"",true);
                    pcPath = data.getLocation_pc();
                    mPath = data.getLocation_m();
                    // A manner_type other than 1, 2 or 3 still becomes the code, but the type
                    // label keeps its previous text.
                    if(data.getManner_type() == 1) {
                        typeview.getValueView(TextView.class).setText(getResString(R.string.activity_website_domain_main_type_type1));
                    }else if(data.getManner_type() == 2){
                        typeview.getValueView(TextView.class).setText(getResString(R.string.activity_website_domain_main_type_type2));
                    }else if(data.getManner_type() == 3){
                        typeview.getValueView(TextView.class).setText(getResString(R.string.activity_website_domain_main_type_type3));
                    }

                    // Example: with location_pc set and location_m empty, isBind becomes true and
                    // only the PC row is marked bound. Saving is then refused until a mobile path
                    // comes back from SetDomainActivity.
                    if(!TextUtils.isNull(pcPath)){
                        isBind = true;
                        pcview.getValueView(TextView.class).setText(getResString(R.string.activity_website_domain_main_ybd));
                    }

                    if(!TextUtils.isNull(mPath)){
                        isBind = true;
                        mview.getValueView(TextView.class).setText(getResString(R.string.activity_website_domain_main_ybd));
                    }

                }
            }

            @Override
            public void onFail(String msg) {
                hindLoadingView();
            }
        });
    }

    @Override
    public void callBack(int index) {

        if(index == R.id.selected_type_view){
            Intent intent = new Intent(this,DomainTypeListActivity.class);
            intent.putExtra("isBind",isBind);
            intent.putExtra("domainTypeVO",domainTypeVO);
            startActivityForResult(intent,REFRESH_FLAG);
        }else if(index == R.id.selected_pc_view){
            // With code 1 the address rows do nothing when tapped, since that type is saved
            // without addresses.
            if(domainTypeVO.getCode() != 1) {
                Intent intent = new Intent(this,SetDomainActivity.class);
                // type 1 marks the PC address and type 2 below marks the mobile one. The current
                // path is passed along with it.
                intent.putExtra("type", 1);
                intent.putExtra("path", pcPath);
                intent.putExtra("isBind", isBind);
                intent.putExtra("domainTypeVO", domainTypeVO);
                startActivityForResult(intent, REFRESH_PC_FLAG);
            }
        }else if(index == R.id.selected_m_view){
            if(domainTypeVO.getCode() != 1) {
                Intent intent = new Intent(this,SetDomainActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("path", mPath);
                intent.putExtra("isBind", isBind);
                intent.putExtra("domainTypeVO", domainTypeVO);
                startActivityForResult(intent, REFRESH_M_FLAG);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as backing out of a child screen, leave every field
        // as it was.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == REFRESH_FLAG){
                // The picked type replaces the current one, and its name from the list becomes the
                // row label.
                domainTypeVO = (DomainTypeVO)data.getSerializableExtra("typeVO");
                typeview.getValueView(TextView.class).setText(domainTypeVO.getName());
                // Switching to code 1 clears both paths and resets their labels. Switching to 2 or
                // 3 keeps any paths already chosen.
                if(domainTypeVO.getCode() == 1){
                    pcPath = "";
                    mPath = "";
                    pcview.getValueView(TextView.class).setText(getResString(R.string.activity_website_domain_main_wbd));
                    mview.getValueView(TextView.class).setText(getResString(R.string.activity_website_domain_main_wbd));
                }
            }else if(requestCode == REFRESH_PC_FLAG){
                // The child screen returns the chosen address as "url", and the row then shows the
                // bound label whatever the value is.
                pcPath = data.getStringExtra("url");
                pcview.getValueView(TextView.class).setText(getResString(R.string.activity_website_domain_main_ybd));
            }else if(requestCode == REFRESH_M_FLAG){
                mPath = data.getStringExtra("url");
                mview.getValueView(TextView.class).setText(getResString(R.string.activity_website_domain_main_ybd));
            }
        }
    }

    @Override
    protected String titleMessage() {
        return getResString(R.string.activity_website_domain_main_title);
    }

    @Override
    protected Drawable getPageBackgroudDrawable() {
        return getSysDrawable(R.color.default_line_color);
    }

    @Override
    protected void setRightView(LinearLayout rightContentView) {
        TextView rightview = new TextView(this);
        rightview.setGravity(Gravity.CENTER);
        rightview.setText(getResources().getString(R.string.curriculum_activity_add_title_save));
        rightview.setTextSize(15);
        rightview.setTextColor(getResources().getColor(R.color.theme_main_background_color));

        // The listener is put on the whole right container rather than only on the text, so the
        // full title-bar area triggers the save.
        rightContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveOrUpdate();
            }
        });
        rightContentView.addView(rightview,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * 保存
     */
    private void saveOrUpdate(){
        if(domainTypeVO.getCode() == 1){
            finish();
        }else {
            // Codes other than 1 require both addresses. If either is missing, a fixed prompt is
            // shown and nothing is sent.
            if(!TextUtils.isNull(pcPath) && !TextUtils.isNull(mPath)){
                showLoadingView();
                new WebSiteServers().addDomainConfig(domainTypeVO.getCode(), pcPath, mPath, new HttpCallBack<DomainInfo>() {
                    @Override
                    public void onSuccess(DomainInfo data) {
                        hindLoadingView();
                        // The screen closes only after the server call reports success.
                        finish();
                    }

                    @Override
                    public void onFail(String msg) {
                        // On failure the screen stays open with its input kept and shows msg.
                        hindLoadingView();
                        toastMessage(msg);
                    }
                });
            }else{
                toastMessage("请填写必填项!");
            }
        }
    }
}
