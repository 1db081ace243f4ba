/*
 * Shows and edits the current user's brand record. onCreate hides the content, binds the views,
 * then fetches the brand with getBrandInfoNewJava and reveals the content once the request ends,
 * whether it succeeds or fails. reloadUI copies the reply into the rows, maps the brand type to
 * one of two TypeVO entries, and maps the branding status to a label; status 1 also unlocks the
 * extension row. Each editable row opens BaseServerInputActivity with a length limit. Its callback
 * checks the text, sends only that field through agencyUpdate with the other arguments null, and
 * on success updates the row and closes the input screen. A picked logo is uploaded with
 * QNFileUpAndDownManager, and the returned key is then saved through agencyUpdate.
 */
package com.belravia.organization.pages.home.manager.brandmanager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravia.baselibs.app.BaseApplication;
import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.https.QNFileUpAndDownManager;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.baselibs.vo.FileVO;
import com.belravia.baselibs.vo.TypeVO;
import com.belravia.organization.pages.HomeActivity;
import com.belravia.organization.pages.bases.BaseInputActivity;
import com.belravia.organization.pages.bases.BasePicActivity;
import com.belravia.organization.pages.bases.BaseServerInputActivity;
import com.belravia.organization.pages.home.manager.authentication.BrandAuthenticationInfoActivity;
import com.belravia.organization.servers.OperateServers;
import com.belravia.organization.storage.vo.BrandInfoV2VO;
import com.dradeno.agency.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Builds on BasePicActivity, whose showPicDialog and resetBitmap hook drive the logo upload;
 * onClick calls super first so base click handling still runs.
 */
public class AddMyBrandActivity extends BasePicActivity{
    @Override
    protected String titleMessage() {
        return getResString(R.string.brandmanager_activity_add_title);
    }

    private View myContextView;
    /**
     * Holds the last reply from loadData and stays null if that request fails.
     */
    private BrandInfoV2VO brandInfoV2VO;
    /**
     * Set only when the brand's type string matches code 1 or 2; onClick reads it to build the
     * typeFlag extra for ExtendsInfoActivity.
     */
    private TypeVO selectedType;//品牌类型选择
    /**
     * Shared by the edit and logo callbacks, while loadData and setBrandInfo each create their own
     * OperateServers.
     */
    private OperateServers operateServers = new OperateServers();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_my_brand);
        // initUI must run before loadData, because the load callbacks write into the views and
        // fields that initUI binds.
        initUI();
        loadData();
        resetUI();
    }
    private void resetUI(){
        setUnAbleNull(R.id.qc_view);
        setUnAbleNull(R.id.phone_view);
    }
    private void loadData(){
        // Both callbacks hide the loading view and show the content, so a failed load still shows
        // the form with its layout defaults.
        showLoadingView();
        new OperateServers().getBrandInfoNewJava(new HttpCallBack<BrandInfoV2VO>() {
            @Override
            public void onSuccess(BrandInfoV2VO data) {
                brandInfoV2VO = data;
                hindLoadingView();
                reloadUI(data);
                myContextView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onFail(String msg) {
                hindLoadingView();
                myContextView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void reloadUI(BrandInfoV2VO data){

        // A null reply leaves every row at its default; a non-null reply is assumed to carry
        // non-null getBrand() and getBranding() objects.
        if (data != null){
            certNameView.setText(data.getBrand().getCert_name());
            nameView.setText(data.getBrand().getName());
            phoneView.setText(data.getBrand().getLinkphone());
            // The category count is appended to a fixed suffix, so 3 gives "3个类目";
            // onActivityResult writes the same format.
            jylmView.setText(data.getBrand().getAgency_cate()+"个类目");

            String logo_url = data.getBrand().getLogo_url();
            // Without a logo URL the placeholder image stays; with one, the placeholder is hidden
            // and the URL is loaded into logoImageView.
            if(TextUtils.textIsNotNull(logo_url)){
                logoBgImageView.setVisibility(View.GONE);
                logoImageView.setVisibility(View.VISIBLE);

                BaseApplication.application.getDisplayImageOptions(logo_url,logoImageView);
            }
            // The type string is matched against the codes as text, so "2" selects the second
            // entry; any other value leaves selectedType and the type row unchanged.
            TypeVO typeVO = getSelectedType(data.getBrand().getType());
            if(typeVO != null){
                selectedType = typeVO;
                brandTypeView.setText(typeVO.getName());
            }


            // Kept in a field so loadWebDetail can prefill the input screen; the row itself only
            // shows an entered or unentered label, not the text.
            intro = data.getBrand().getIntro();
            // getStateMessage can also enable the extension row as a side effect, so this call
            // relies on initUI having bound extContentView and extInfoView.
            stateSMDJView.setText(getStateMessage(String.valueOf(data.getBranding().getStatus())));

            if(TextUtils.textIsNotNull(intro)) {
                jjInfoView.setText(getResString(R.string.sys_selected_default_entered));
            }else {
                jjInfoView.setText(getResString(R.string.sys_selected_default_unentered));
            }
            //状态：-2：已撤回，-1：未登记，0：审核中，1：通过，2：已拒绝
            if(data.getBranding().getStatus() == 1 ){
                findViewById(R.id.qc_context_view).setEnabled(false);
            }else{
                    findViewById(R.id.qc_context_view).setEnabled(true);
            }

        }
    }
/**
 * Maps the status string to a label, and unknown values fall back to the unregistered label. For
 * "1" it also enables extContentView, which initUI disabled, and marks extInfoView as entered.
 * That is the only place where the extension row becomes clickable.
 */
private String getStateMessage(String state){
    String msg ="未登记";
    if(state.equals("-2")){
        msg = "已撤回";
    }else if(state.equals("-1")){
        msg = "未登记";
    }else if(state.equals("0")){
        msg = "审核中";
    }else if(state.equals("1")){
        msg = "通过";
        extContentView.setEnabled(true);
        extInfoView.setText(getResString(R.string.sys_selected_default_entered));
    }else if(state.equals("2")){
        msg = "已拒绝";
    }
    return msg;
}
/**
 * Scans the two entries from getPPType, comparing each code as a string with type; a null or
 * unmatched type returns null, because equals(null) is false.
 */
private TypeVO getSelectedType(String type){
        for (TypeVO vo : getPPType()){
            if(String.valueOf(vo.getCode()).equals(type)){
                return vo;
            }
        }
        return null;
    }
    /**
     * The content root starts hidden and is shown by the loadData callbacks; every row's click
     * goes to onClick through this activity.
     */
    private void initUI(){
        myContextView = findViewById(R.id.activity_add_my_brand);
        myContextView.setVisibility(View.GONE);
        certNameView = findViewById(R.id.cert_name_view);
        nameView = findViewById(R.id.name_view);
        jjInfoView = findViewById(R.id.jj_info_view);
        extInfoView = findViewById(R.id.ext_info_view);
        phoneView = findViewById(R.id.phone_value_view);
        stateSMDJView = findViewById(R.id.smdj_state_view);
        logoBgImageView = findViewById(R.id.showpicimageview);
        logoImageView = findViewById(R.id.xkz_imageview);
        brandTypeView = findViewById(R.id.pplx_detail_view);
        jylmView = findViewById(R.id.jylm_value_view);
        findViewById(R.id.qc_context_view).setOnClickListener(this);
        findViewById(R.id.phone_context_view).setOnClickListener(this);
        findViewById(R.id.jj_view).setOnClickListener(this);
        findViewById(R.id.jc_view).setOnClickListener(this);
        extContentView = findViewById(R.id.jyppxxxx_view);
        // Starts disabled; only getStateMessage enables it, when the status is "1".
        extContentView.setEnabled(false);
        extContentView.setOnClickListener(this);
        findViewById(R.id.jylm_view).setOnClickListener(this);
        findViewById(R.id.state_check_view).setOnClickListener(this);
        if (selectedType != null){
            brandTypeView.setText(selectedType.getName());
        }
    }

    /**
     * Left empty, so the title bar gets no right-side views.
     */
    @Override
    protected void setRightView(LinearLayout rightContentView) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.qc_context_view){
            toGetNameAction();
        }else if(v.getId() == R.id.jc_view){
            toGetJCAction();
        }else if(v.getId() == R.id.jj_view){
            loadWebDetail();
        }else if(v.getId() == R.id.jyppxxxx_view){
            // The row is enabled only for status 1; selectedType is set only for brand type 1 or 2,
            // otherwise typeFlag is 0. ExtendsInfoActivity uses typeFlag to choose which rows to show.
            Intent intent = new Intent(this,ExtendsInfoActivity.class);
            intent.putExtra("typeFlag",selectedType == null ? 0 : selectedType.getCode());
            startActivity(intent);
        }else if(v.getId() == R.id.jylm_view){
            Intent intent = new Intent(this,JYTypeActivity.class);
            // The chosen category count returns through onActivityResult under the "num" extra.
            startActivityForResult(intent, LM_FLAG);
        }else if(v.getId() == R.id.state_check_view){
            toAuthentication();
        }else if(v.getId() == R.id.phone_context_view){
            toGetPhoneAction();
        }
    }
    /**
     * Opens the intro editor, prefilled with intro and limited to 50 characters. The listener's
     * callBack decides whether the text is accepted and saves it as the fifth agencyUpdate
     * argument.
     */
    private void loadWebDetail(){
        String titleName = getResString(R.string.brandmanager_activity_add_ppjj);
        String hintName = "请输入"+titleName;
        String notices = titleName+"输入最多50个汉字、英文、数字、符号";
        BaseServerInputActivity.toInputActivity(50,this,intro,hintName,notices, titleName,new BaseInputActivity.CallbackListener() {
            // Filled through init, so the success handler can close the input screen after the
            // server accepts the text.
            private BaseInputActivity baseInputActivity;
            @Override
            public boolean callBack(final String message) {
                boolean ischeck = false;
                // Only the upper bound is checked, so an empty string is sent and turns the row
                // back to the unentered label.
                if(message.length() <= 50){
                    ischeck =true;
                }
                if(ischeck){
                    showLoadingView();
                    // agencyUpdate takes one field per position. Across this class, the first is
                    // the certified name, the second is the name, the third is the logo key, the
                    // fourth is the phone and the fifth is the intro, and the unchanged ones are
                    // passed as null.
                    operateServers.agencyUpdate(null, null, null, null, message, new HttpCallBack<Object>() {
                        @Override
                        public void onSuccess(Object data) {
                            hindLoadingView();
                            intro = message;
                            if(TextUtils.textIsNotNull(intro)) {
                                jjInfoView.setText(getResString(R.string.sys_selected_default_entered));
                            }else {
                                jjInfoView.setText(getResString(R.string.sys_selected_default_unentered));
                            }
                            baseInputActivity.finish();
                        }
                        @Override
                        public void onFail(String msg) {
                            hindLoadingView();
                            toastMessage(getResString(R.string.persion_center_info_crate_brand_name_error));
                        }
                    });
                }
                // The returned flag only reports whether the text passed the check; the server
                // result arrives later in the callbacks.
                return ischeck;
            }
            @Override
            public void init(BaseInputActivity context) {
                baseInputActivity = context;
            }
        });
    }
    /**
     *获取类型
     */
    private ArrayList<TypeVO> getPPType(){
        ArrayList<TypeVO> datas = new ArrayList<>();
        datas.add(new TypeVO("学校",1));
        datas.add(new TypeVO("工商企业",2));
        return datas;
    }

    /**
     * Prefills the input screen from certNameView, turning the unentered placeholder into an empty
     * string. The callback enforces only the 30-character upper bound, then saves the text as the
     * first agencyUpdate argument.
     */
    public void toGetNameAction(){
        String value = certNameView.getText().toString();
        if(value.equals(getResString(R.string.sys_selected_default_unentered)))value = "";
        String titleName = getResString(R.string.persion_center_info_crate_brand_ppqc);
        String hintName="4-30个汉字或英文字母、数字";
        String notices = titleName+"输入最多30个汉字";
        int wordSize = 30;
        BaseServerInputActivity.toInputActivity(wordSize,this,value,hintName,notices, titleName,new BaseInputActivity.CallbackListener() {
            private BaseInputActivity baseInputActivity;
            @Override
            public boolean callBack(final String message) {
                boolean ischeck = false;
                if(message.length() <= 30){
                    ischeck =true;
                }
                if(ischeck){
                    showLoadingView();
                    operateServers.agencyUpdate(message, null, null, null, null, new HttpCallBack<Object>() {
                        @Override
                        public void onSuccess(Object data) {
                            hindLoadingView();
                            // The row is updated only when init has supplied the input screen, so
                            // the screen and the row change together.
                            if(baseInputActivity != null){
                                certNameView.setText(message);
                                baseInputActivity.finish();
                            }
                        }
                        @Override
                        public void onFail(String msg) {
                            hindLoadingView();
                            toastMessage(getResString(R.string.persion_center_info_crate_brand_qc_name_error));
                        }
                    });
                }
                return ischeck;
            }
            @Override
            public void init(BaseInputActivity context) {
                baseInputActivity = context;
            }
        });
    }
    private TextView jylmView;
    private TextView jjInfoView;
    private TextView nameView;
    private TextView certNameView;
    private TextView phoneView;
    private TextView brandTypeView;
    private TextView stateSMDJView;
    private ImageView logoBgImageView;
    private ImageView logoImageView;
    private View extContentView;
    private TextView extInfoView;
    /**
     * Edits the name held in nameView. Input of 2 to 10 characters is sent as the second
     * agencyUpdate argument; "a" or 11 characters shows a toast and returns false without a
     * request.
     */
    private void toGetJCAction(){
        String value = nameView.getText().toString();
        if(value.equals(getResString(R.string.sys_selected_default_unentered)))value = "";
        String titleName = getResString(R.string.persion_center_info_crate_brand_ppjc);
        String hintName= "2-10个汉字或英文字母、数字";
        String notices = "请输入2-10个汉字";
        int wordSize = 10;
        BaseServerInputActivity.toInputActivity(wordSize,this,value,hintName,notices, titleName,new BaseInputActivity.CallbackListener() {
            private BaseInputActivity baseInputActivity;
            @Override
            public boolean callBack(final String message) {
                boolean ischeck = false;
                if(message.length() <= 10  && message.length() >= 2){
                    ischeck =true;
                }else {
                    toastMessage("请输入2-10个汉字");
                }
                if(ischeck){
                    showLoadingView();
                    operateServers.agencyUpdate(null, message, null, null, null, new HttpCallBack<Object>() {
                        @Override
                        public void onSuccess(Object data) {
                            hindLoadingView();
                            if(baseInputActivity != null){
                                nameView.setText(message);
                                baseInputActivity.finish();
                            }
                        }
                        @Override
                        public void onFail(String msg) {
                            hindLoadingView();
                            toastMessage(getResString(R.string.persion_center_info_crate_brand_name_error));
                        }
                    });
                }
                return ischeck;
            }
            @Override
            public void init(BaseInputActivity context) {
                baseInputActivity = context;
            }
        });
    }
    /**
     * Edits the phone number. The text must be at most 12 characters and pass
     * ImportCsvValidate.isPhoneOrTel, otherwise a toast is shown and no request is made; accepted
     * text goes as the fourth agencyUpdate argument.
     */
    public void toGetPhoneAction(){
        String value = phoneView.getText().toString();
        if(value.equals(getResString(R.string.sys_selected_default_unentered)))value = "";
        String titleName = getResString(R.string.persion_center_info_crate_brand_phone);
        String hintName= "11-12位带区号电话号码或400号码";
        String notices = "请输入11-12位带区号电话号码或400号码";
        int wordSize = 12;
        BaseServerInputActivity.toInputActivity(wordSize,this,value,hintName,notices, titleName,new BaseInputActivity.CallbackListener() {
            private BaseInputActivity baseInputActivity;
            @Override
            public boolean callBack(final String message) {
                boolean ischeck = false;
                if(message.length() <= 12  && com.belravia.baselibs.utils.ImportCsvValidate.isPhoneOrTel(message)){
                    ischeck =true;
                }else {
                    toastMessage("请输入11-12位带区号电话号码或400号码");
                }
                if(ischeck){
                    showLoadingView();
                    operateServers.agencyUpdate(null, null, null, message, null, new HttpCallBack<Object>() {
                        @Override
                        public void onSuccess(Object data) {
                            hindLoadingView();
                            if(baseInputActivity != null){
                                phoneView.setText(message);
                                baseInputActivity.finish();
                            }
                        }
                        @Override
                        public void onFail(String msg) {
                            hindLoadingView();
                            toastMessage(getResString(R.string.persion_center_info_crate_brand_phone_error));
                        }
                    });
                }
                return ischeck;
            }
            @Override
            public void init(BaseInputActivity context) {
                baseInputActivity = context;
            }
        });
    }
    /**
     * The most recently picked logo, replaced on every resetBitmap call.
     */
    private Bitmap logoBitmap;
    /**
     * The bitmap currently set into logoImageView, recorded only after the server accepts the
     * upload.
     */
    private Bitmap shownLogoBitmap;
    public void takenLOGOAction(View view){
        // Asks the base picture dialog for a 1:1 crop.
        showPicDialog(new com.belravia.baselibs.pages.picselected.BasePicActivity.Size(1,1),false);
    }
    @Override
    protected void resetBitmap(Bitmap bitmap, String filepath) {
        // The previous logo bitmap is recycled before it is replaced, unless the logo view still
        // shows it.
        if(logoBitmap != null && !logoBitmap.isRecycled() && logoBitmap != shownLogoBitmap) {
            logoBitmap.recycle();
        }
        // Replaced before the upload, so after a failed upload logoBitmap holds an unsaved image
        // while the view keeps showing shownLogoBitmap.
        logoBitmap = bitmap;
        updatelogo();
    }
    /**
     * Saves the logo in two steps: upload the bitmap under the key "brand_logo", then pass the
     * value stored under that key in the returned map to agencyUpdate as the logo argument. Each
     * failure path and the final success hide the loading view.
     */
    private void updatelogo(){
        if(logoBitmap!=null){
            List<FileVO> files = new ArrayList<>();
            files.add(new FileVO(logoBitmap,"brand_logo"));
            showLoadingView();
            QNFileUpAndDownManager qnFileUpAndDownManager =
                    new QNFileUpAndDownManager();
            // The manager is initialised before upfiles is called.
            qnFileUpAndDownManager.init();
            qnFileUpAndDownManager.upfiles(files, new QNFileUpAndDownManager.FileCallBack() {
                @Override
                public void callback(boolean uploadtag, LinkedHashMap<String, String> uploadfiles) {
                    if(uploadtag) {
                        String keyName = uploadfiles.get("brand_logo");
                        operateServers.agencyUpdate(null, null, keyName, null, null, new HttpCallBack<Object>() {
                            @Override
                            public void onSuccess(Object data) {
                                hindLoadingView();
                                logoBgImageView.setVisibility(View.GONE);
                                logoImageView.setVisibility(View.VISIBLE);
                                logoImageView.setImageBitmap(logoBitmap);
                                // Recorded so that the next resetBitmap does not recycle the
                                // bitmap now on screen.
                                shownLogoBitmap = logoBitmap;
                            }

                            @Override
                            public void onFail(String msg) {
                                hindLoadingView();
                                toastMessage(getResString(R.string.persion_center_info_crate_brand_logo_error));
                            }
                        });
                    }else{
                        hindLoadingView();
                        toastMessage(getResString(R.string.persion_center_info_crate_brand_logo_error));
                    }
                }
            });
        }
    }
    private boolean isEditInfo(){
        return true;
    }
    /**
     * Opens the authentication screen with the certified name under "name", sending an empty
     * string when the row still shows the unentered placeholder.
     */
    private void toAuthentication(){
        Intent intent = new Intent(this, BrandAuthenticationInfoActivity.class);
        String cert_name = certNameView.getText().toString();
        if(cert_name.equals(getResString(R.string.sys_selected_default_unentered))){
            cert_name = "";
        }
        intent.putExtra("name",cert_name);
        startActivity(intent);
    }
    private final int TW_INFO_TAG = 1001;
    private final int LM_FLAG = 1002;
    private final int WEB_FLAG = 1003;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, and results without an Intent, leave the rows unchanged.
        if(resultCode == RESULT_OK && data != null){
            if(requestCode == TW_INFO_TAG){
                // A missing "message" extra gives null, which shows the unentered label.
                intro = data.getStringExtra("message");
                if(TextUtils.textIsNotNull(intro)) {
                    jjInfoView.setText(getResString(R.string.sys_selected_default_entered));
                }else {
                    jjInfoView.setText(getResString(R.string.sys_selected_default_unentered));
                }
            }else if(requestCode == LM_FLAG){
                // A missing "num" extra defaults to 0, which shows "0个类目".
                int num = data.getIntExtra("num",0);
                jylmView.setText(num+"个类目");
            }
        }
    }
    /**
     * Starts as an empty string so loadWebDetail has a value to prefill before any load completes.
     */
    private String intro = "";
    /**
     * Sends all brand fields in one call. On success it starts HomeActivity by its action with
     * FLAG_ACTIVITY_CLEAR_TOP, selects the manager tab and finishes this screen; on failure it
     * only hides the loading view.
     */
    private void setBrandInfo(String cert_name,String name,String logo,String intro,String type){
        new OperateServers().setBrandInfo(cert_name, name, logo, intro,type, new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object data) {
                hindLoadingView();

                Intent intent = new Intent();
                intent.setAction("com.belravia.organization.pages.HomeActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Assumes BaseApplication still holds a HomeActivity instance, because the result
                // is used without a null check.
                BaseApplication.application.getActivity(HomeActivity.class).setSelectedIndex(R.id.item_manager);
                finish();
            }

            @Override
            public void onFail(String msg) {
                hindLoadingView();
            }
        });
    }

}
