/*
 * Shows the brand's extended registration details as read-only text. onCreate reads typeFlag
 * before building the layout, because initUI uses it to choose which rows to hide and how to label
 * the person fields. loadData then fetches BrandExtInfoVO, and setValue copies its fields into the
 * text views. setValue is called from initUI and again from the success callback, and it returns
 * early until data exists. A failed request leaves all rows empty.
 */
package com.belravia.organization.pages.home.manager.brandmanager;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.servers.OperateServers;
import com.belravia.organization.storage.vo.BrandExtInfoVO;
import com.dradeno.agency.R;

public class ExtendsInfoActivity extends OrganizationBaseActivity{
    /**
     * Stays 0 when the extra is absent, which takes the non-2 branch in initUI.
     */
    private int typeFlag = 0;
    private BrandExtInfoVO extInfoVO;
    @Override
    protected String titleMessage() {
        return getResString(R.string.authentication_register_extends_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate and initUI, since initUI's row choice depends on it.
        typeFlag = getIntent().getIntExtra("typeFlag", 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extends_info);
        initUI();
        loadData();
    }

    private void loadData(){
        showLoadingView();
        new OperateServers().getExtInfoBrandInfo(new HttpCallBack<BrandExtInfoVO>() {
            @Override
            public void onSuccess(BrandExtInfoVO data) {
                hindLoadingView();
                extInfoVO = data;
                setValue();
            }

            @Override
            public void onFail(String msg) {
                hindLoadingView();
            }
        });
    }
    private void initUI(){
        View yyxq = findViewById(R.id.jyqx_view);
        View zcyxq = findViewById(R.id.zcyxq_view);
        View pzwx = findViewById(R.id.pzwx_view);
        View bxlx = findViewById(R.id.bxlx_view);
        TextView db = findViewById(R.id.db_view);
        TextView dbsfz = findViewById(R.id.dbsfz_view);
        TextView dbsfzyxq = findViewById(R.id.dbsfzyxq_view);
        zccsView = findViewById(R.id.zccs_info_view);
        zcdzView = findViewById(R.id.zcdz_info_view);
        yyqxView = findViewById(R.id.yyqx_info_view);
        zcyxqView = findViewById(R.id.zcyxq_info_view);
        clrqView = findViewById(R.id.clrq_info_view);
        fzjgView = findViewById(R.id.fzjg_info_view);
        pzwhView = findViewById(R.id.pzwh_info_view);
        bxlxView = findViewById(R.id.bxlx_info_view);
        frdbView = findViewById(R.id.frdb_info_view);
        sfzView = findViewById(R.id.sfz_info_view);
        sfzyxqView = findViewById(R.id.sfzyxq_info_view);

        // Code 2 (business enterprise, as AddMyBrandActivity sends it) keeps the operating-term row
        // and labels the person fields as legal representative and ID.
        if(typeFlag == 2){
            zcyxq.setVisibility(View.GONE);
            pzwx.setVisibility(View.GONE);
            bxlx.setVisibility(View.GONE);
            db.setText(getResString(R.string.authentication_register_extends_frdb));
            dbsfz.setText(getResString(R.string.authentication_register_extends_sfzh));
            dbsfzyxq.setText(getResString(R.string.authentication_register_extends_sfzyxq));
        }else{
            // Any other code, including the default 0, hides the operating-term row and gives the
            // person rows the alternative labels.
            yyxq.setVisibility(View.GONE);
            db.setText(getResString(R.string.authentication_register_extends_fzr));
            dbsfz.setText(getResString(R.string.authentication_register_extends_fzrdgx));
            dbsfzyxq.setText(getResString(R.string.authentication_register_extends_gxtdgxucw));
        }
        // On first creation extInfoVO is still null, so this call returns at once; the values
        // appear when loadData succeeds.
        setValue();
    }
    /**
     * Shows the loaded values; before the reply there is nothing to show.
     */
    private void setValue(){
        if(extInfoVO == null){
            return;
        }
        // Rows hidden by initUI still receive their values; only their visibility differs.
        zccsView.setText(extInfoVO.getZccs());
        zcdzView.setText(extInfoVO.getZcdz());
        yyqxView.setText(extInfoVO.getJyqx());
        zcyxqView.setText(extInfoVO.getZcyxq());
        clrqView.setText(extInfoVO.getClrq());
        fzjgView.setText(extInfoVO.getFzjg());
        pzwhView.setText(extInfoVO.getPzwh());
        bxlxView.setText(extInfoVO.getBxlx());
        frdbView.setText(extInfoVO.getFrdb());
        sfzView.setText(extInfoVO.getSfzh());
        sfzyxqView.setText(extInfoVO.getSfzyxq());
    }

    private TextView zccsView;//注册城市zccs
    private TextView zcdzView;//注册地址zcdz
    private TextView yyqxView;//经营期限jyqx
    private TextView zcyxqView;//注册有效期zcyxq
    private TextView clrqView;
    private TextView fzjgView;
    private TextView pzwhView;//批准文号pzwh
    private TextView bxlxView;//办学类型bxlx
    private TextView frdbView;//法人代表frdb
    private TextView sfzView;//身份证号sfzh
    private TextView sfzyxqView;//身份证有效期sfzyxq
}
