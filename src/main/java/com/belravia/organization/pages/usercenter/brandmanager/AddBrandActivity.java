/*
 * Collects a brand name, an optional contact name and an optional invite code, and asks the server
 * to create a brand from them. On success it stores the new organization, updates the cached user
 * info and refreshes any running HomeActivity, then shows a result overlay. The name is typed on a
 * separate BaseInputActivity screen. Its callback puts the raw text in qcView's tag and a status
 * label in inputNameView, and addBrandAction reads the tag back. DialogManager owns the overlay:
 * it is inflated once, given the server result through setData, then added to and removed from the
 * activity's base content view.
 */
package com.belravia.organization.pages.usercenter.brandmanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.belravia.baselibs.app.BaseApplication;
import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.libs.xmls.PreManager;
import com.belravia.baselibs.pages.BaseActivity;
import com.belravia.baselibs.utils.CheckViewDataManager;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.baselibs.views.SubmitStateView;
import com.belravia.organization.pages.HomeActivity;
import com.belravia.organization.pages.bases.BaseInputActivity;
import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.belravia.organization.pages.home.CustomCenterFragment;
import com.belravia.organization.servers.OperateServers;
import com.belravia.organization.storage.caches.MMCacheUtils;
import com.belravia.organization.storage.vo.OrganizationVO;
import com.belravia.organization.storage.vo.UserInfoVO;
import com.dradeno.agency.R;

import java.util.List;

//创建品牌
public class AddBrandActivity extends OrganizationBaseActivity{


    private TextView qcView,inputNameView;
    private EditText userNameView,yqCodeView;
    private DialogManager dialogManager;
    private SubmitStateView submitStateView;
    /**
     * Comes from the "isRegiestFlag" intent extra and defaults to false; when true, a finish view
     * leading to HomeActivity is shown.
     */
    private boolean isRegiestFlag=false;
    private TextView finishView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the flag is already set while the base class runs its own
        // onCreate.
        isRegiestFlag=getIntent().getBooleanExtra("isRegiestFlag",false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_brand);
        initUI();
        resetUI();
    }

    private void resetUI() {
        setUnAbleNull(R.id.qc_view);
    }

    private void initUI() {
        inputNameView=findViewById(R.id.input_name_view);
        qcView=findViewById(R.id.qc_view);
        submitStateView=findViewById(R.id.add_brand_view);
        submitStateView.setTextAndState(SubmitStateView.STATE.NORMAL, getResString(R.string.persion_center_info_crate_brand_commit),null);
        userNameView=findViewById(R.id.user_name_view);
        yqCodeView=findViewById(R.id.yq_coed_view);
        finishView=findViewById(R.id.finish_view);
        // Limits typed characters to the digits 0-9; the length of the invite code is checked
        // later in addBrandAction.
        yqCodeView.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        if(isRegiestFlag){
            finishView.setVisibility(View.VISIBLE);
            finishView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AddBrandActivity.this, HomeActivity.class);
                    startActivity(intent);
                }
            });
        }

        dialogManager=new DialogManager(this);
        // Receives values taken from inputNameView and passes only when the first one equals the
        // "entered" label, which callBack sets after a name was typed; a null or empty list fails
        // the check.
        submitStateView.addReturnCallBack(new CheckViewDataManager.CheckAllVaulesListener() {
            @Override
            public boolean checkAllValue(List<String> stringList) {
                if(stringList!=null&&stringList.size()>0){
                    if(getResString(R.string.sys_selected_default_entered).equals(stringList.get(0))){
                        return true;
                    }
                }
                return false;
            }
        },inputNameView);
         submitStateView.regiest(false, inputNameView);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Opens the input screen with a 30-character limit and the current tag as its starting text,
     * so editing again starts from the last name; before any input the tag is null and an empty
     * string is passed.
     */
    public void toGetNameAction(View view){
        String tagvale="";
        if(qcView.getTag()!=null){
            tagvale=qcView.getTag().toString();
        }
        String titles = getResString(R.string.persion_center_info_crate_brand_ppqc);
        String notices ="请输入4-30个汉字或英文字母！";
        String inputNotice=titles+"输入最多30个汉字";
        BaseInputActivity.toInputActivity(30,this, tagvale,notices,inputNotice,titles, new BaseInputActivity.CallbackListener() {

            @Override
            public void init(BaseInputActivity currentActivity) {
            }

            @Override
            public boolean callBack(String message) {
                // The raw text goes into the tag and only a status label into inputNameView. The
                // "entered" label is shown when textIsNotNull returns true, the same result
                // addBrandAction treats as a name being present.
                qcView.setTag(message);
                if(TextUtils.textIsNotNull(message)){
                    inputNameView.setText(getResString(R.string.sys_selected_default_entered));
                }else{
                    inputNameView.setText(getResString(R.string.sys_selected_default_unentered));
                }
                return true;
            }
        });
    }
    /**
     * Checks run in order (brand name, then contact, then invite code), and the first failure
     * shows a toast and stops before any request is sent.
     */
    public void addBrandAction(View view){
        String brandName = "";
        if (qcView.getTag() != null) {
            brandName = qcView.getTag().toString();
        }
        // Stops with a toast unless textIsNotNull reports the brand name as filled in.
        if (!TextUtils.textIsNotNull(brandName)) {
            toastMessage(getResString(R.string.persion_center_info_crate_brand_ppqc_toas));
            return;
        }
        String linkman=userNameView.getText().toString();
        String inviteCode=yqCodeView.getText().toString();
        // Only a one-character contact is rejected: "" passes, "A" fails, "AB" passes, and no
        // upper length limit is enforced here.
        if(linkman.length()>0&&linkman.length()<2){
            toastMessage("请输入2-10个汉字或英文字母、数字！");
            return;
        }
        //此处只能输入4位 也可以为空
        if(inviteCode.length()>0&&inviteCode.length()!=4){
            toastMessage("请填写4位邀请码！");
            return;
        }
        // The loading view shown here is hidden in both onSuccess and onFail.
        showLoadingView();
        OperateServers operateServers = new OperateServers();
        operateServers.createBrand(brandName, linkman, inviteCode, new HttpCallBack<OrganizationVO>() {

            @Override
            public void onSuccess(OrganizationVO data) {
                if (isRegiestFlag) {

                }
                // With null data only the loading view is hidden; no organization is stored and no
                // dialog is shown.
                if (data != null) {
                    PreManager.getInstance().setOrganization(String.valueOf(data.getId()),data.getCert_name());
                    // getActivity can return null when no HomeActivity is running; then only the
                    // organization preference is written and the dialog still appears.
                    HomeActivity homeActivity = BaseApplication.application.getActivity(HomeActivity.class);
                    if (homeActivity != null) {
                        // A new UserInfoVO is created if the cache is empty. The creator flag is
                        // set to 1, both certification flags to "0" and the power from the
                        // returned admin modules, and the result is written back before the
                        // HomeActivity fragments are refreshed.
                        UserInfoVO userInfoVO = MMCacheUtils.getUserInfoVO();
                        if (userInfoVO==null){
                            userInfoVO=new UserInfoVO();
                        }
                        userInfoVO.setIs_creator(1);
                        userInfoVO.setIs_brandCert("0");
                        userInfoVO.setIs_autonymCert("0");
                        userInfoVO.setPower(data.getAdminModules());
                        MMCacheUtils.setUserInfoVO(userInfoVO);
                        homeActivity.getManagerFragment().loadWebSet();
                        homeActivity.getMeFragment().refreshFragment();
                        homeActivity.refresh();
                        // The custom center is reloaded only when HomeActivity reports support for
                        // it and the fragment exists.
                        if (homeActivity.checkIsSuportCustomeCenter()) {
                            CustomCenterFragment customCenterFragment = homeActivity.getCustomCenterFragment();
                            if (customCenterFragment != null) {
                                customCenterFragment.reloadDatas();
                            }
                        }
                    }
                    // setData has to come before showView, because showView builds its title from
                    // the stored cert name.
                    dialogManager.setData(data);
                    dialogManager.showView();

                }
                hindLoadingView();
            }

            @Override
            public void onFail(String msg) {
                // A failure only hides the loading view; no message is shown from this callback.
                hindLoadingView();
            }
        });
    }
    /**
     * Starts HomeActivity without finishing this activity, so this screen stays on the back stack.
     */
    public void finshAction(View view){
        //跳转首页
        Intent intent=new Intent(this,HomeActivity.class);
        startActivity(intent);
    }
    @Override
    protected String titleMessage() {
        return getResString(R.string.persion_center_info_crate_brand_title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    /**
     * Wraps the result overlay inflated from view_result_add_brands: a background area, a content
     * panel with a title and two action buttons.
     */
    public class DialogManager{
        private TextView addBrandInfoView,toWorkspaceView;
        private BaseActivity baseActivity;
        private View dialogview,contentView;
        private TextView titleView;
        private OrganizationVO data;
        public void setData(OrganizationVO data){
            this.data=data;
        }
        public DialogManager(BaseActivity baseActivity){
            init(baseActivity);
        }
        public void init(BaseActivity baseActivity){
            this.baseActivity=baseActivity;
            // The null check means the layout is inflated and its listeners set only once per
            // instance; a repeat call only replaces the activity reference.
            if(dialogview==null){
                dialogview= LayoutInflater.from(baseActivity).inflate(R.layout.view_result_add_brands,null);
                contentView=dialogview.findViewById(R.id.dialog_content_view);
                addBrandInfoView=dialogview.findViewById(R.id.to_add_brand_info_view);
                toWorkspaceView=dialogview.findViewById(R.id.to_workspace_view);
                titleView=dialogview.findViewById(R.id.brand_title_view);
                // A tap on the background closes the overlay.
                dialogview.findViewById(R.id.bg_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideView();
                    }
                });
                // The empty listener consumes taps on the content panel, so they do not reach the
                // background and close the overlay.
                dialogview.findViewById(R.id.dialog_content_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {}
                });
                addBrandInfoView.setOnClickListener(clickListener);
                toWorkspaceView.setOnClickListener(clickListener);
            }
        }
        /**
         * The title is set only when data is present; the overlay is then added to the activity
         * and the show animation runs on the content panel.
         */
        private void showView(){
            if(data!=null){
                titleView.setText("教育品牌 '"+data.getCert_name()+"' 已创建成功");
            }
            baseActivity.addViewIntoBaseContentView(dialogview);
            Animation scaleAnimation= AnimationUtils.loadAnimation(baseActivity,com.belravia.baselibs.R.anim.dialog_show_anim);
            contentView.startAnimation(scaleAnimation);
        }
        /**
         * The overlay is removed only in onAnimationEnd, so it stays attached until the hide
         * animation has finished.
         */
        private void hideView(){
            Animation scaleAnimation= AnimationUtils.loadAnimation(baseActivity,com.belravia.baselibs.R.anim.dialog_hidden_anim);
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    baseActivity.removeViewIntoBaseContentView(dialogview);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            contentView.startAnimation(scaleAnimation);
        }
        /**
         * The first button opens HomeActivity with the isToAddMyBrandActivity extra and keeps this
         * activity. The second uses the HomeActivity action string with index 1 and finishes this
         * activity.
         */
        private View.OnClickListener clickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId()==R.id.to_add_brand_info_view){
                    //查看品牌信息
                    hideView();
                    Intent intent=new Intent(AddBrandActivity.this, HomeActivity.class);
                    intent.putExtra("isToAddMyBrandActivity",true);
                    startActivity(intent);
                }else if(v.getId()==R.id.to_workspace_view){
                    //进入工作台
                    hideView();
                    Intent intent = new Intent("com.belravia.organization.pages.HomeActivity");
                    intent.putExtra("index", 1);
                    // CLEAR_TOP removes activities above an existing HomeActivity instance in the
                    // task before it is shown.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        };

    }
}
