/*
 * Builds the personal-center panel inside HomeActivity. It shows the cached login user and the
 * saved brand name, and it opens the profile editor or the brand list, or logs out. The
 * constructor only inflates the layout and wires the clicks; resetData must be called to fill the
 * views. Logout asks the server first, and only on success clears the token, the cached login, the
 * user info and the saved organization. It then notifies the owner through CallBackListener,
 * starts the login screen and clears activities through the application.
 */
package com.belravia.organization.pages.usercenter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravia.baselibs.app.BaseApplication;
import com.belravia.baselibs.https.BaseHttp;
import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.libs.xmls.PreManager;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.organization.pages.HomeActivity;
import com.belravia.organization.pages.LoginActivity;
import com.belravia.organization.servers.UserServers;
import com.belravia.organization.storage.caches.MMCacheUtils;
import com.belravia.organization.storage.vo.LoginReturnInfo;
import com.belravia.organization.storage.vo.UserInfoVO;
import com.dradeno.agency.R;

import java.util.ArrayList;

/**
 * 个人中心：头像、昵称、手机号、当前品牌，编辑资料、我的品牌、退出登录
 */
public class PersonCenterView extends LinearLayout implements View.OnClickListener {

    /**
     * Serves as the Context for inflating and for Intents, and supplies the loading view, toasts
     * and strings.
     */
    private HomeActivity homeActivity;
    private CallBackListener callBackListener;
    private ImageView headView;
    private TextView nicknameView, phoneView, brandNameView;

    /**
     * Inflates view_person_center into this vertical layout with attachToRoot set to true, then
     * registers this view as the click listener for the three rows that onClick handles.
     */
    public PersonCenterView(HomeActivity homeActivity, CallBackListener callBackListener) {
        super(homeActivity);
        this.homeActivity = homeActivity;
        this.callBackListener = callBackListener;
        setOrientation(VERTICAL);
        LayoutInflater.from(homeActivity).inflate(R.layout.view_person_center, this, true);
        headView = findViewById(R.id.person_center_head_view);
        nicknameView = findViewById(R.id.person_center_nickname_view);
        phoneView = findViewById(R.id.person_center_phone_view);
        brandNameView = findViewById(R.id.person_center_brand_name_view);
        findViewById(R.id.person_center_user_info_view).setOnClickListener(this);
        findViewById(R.id.person_center_brand_view).setOnClickListener(this);
        findViewById(R.id.person_center_logout_view).setOnClickListener(this);
    }

    /**
     * 显示登录用户与当前品牌
     */
    public void resetData() {
        // The cached login is read on every call, so calling again after an edit shows the new
        // values; a login record must be cached, since its getters are called without a null
        // check.
        LoginReturnInfo loginReturnInfo = MMCacheUtils.getLoginReturnInfo();
        BaseApplication.application.getDisplayImageOptions(loginReturnInfo.getHead_url(), headView);
        nicknameView.setText(loginReturnInfo.getNickname());
        phoneView.setText(loginReturnInfo.getPhone());
        // When TextUtils.textIsNotNull rejects the saved name, including the empty default, the
        // person_center_brand_null text is shown instead.
        String brandName = PreManager.getInstance().getData("DEFAULT_BRANDNAME", "");
        brandNameView.setText(TextUtils.textIsNotNull(brandName) ? brandName : homeActivity.getResString(R.string.person_center_brand_null));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.person_center_user_info_view:
                homeActivity.startActivity(new Intent(homeActivity, EditUserInfoActivity.class));
                break;
            case R.id.person_center_brand_view:
                // The brand list is opened by a class-name string rather than a class reference,
                // so renaming that activity is not caught at compile time.
                homeActivity.startActivity(new Intent().setClassName(homeActivity, "com.belravia.organization.pages.usercenter.MyBrandListActivity"));
                break;
            case R.id.person_center_logout_view:
                logout();
                break;
        }
    }

    /**
     * 退出登录：清除登录信息与当前品牌，回到登录页
     */
    private void logout() {
        homeActivity.showLoadingView();
        new UserServers().logout(new HttpCallBack<ArrayList<String>>() {
            @Override
            public void onSuccess(ArrayList<String> data) {
                homeActivity.hindLoadingView();
                // Local state is cleared only after the server confirms; on failure the user stays
                // signed in and only sees the message.
                BaseHttp.setToken(null);
                MMCacheUtils.setLoginReturnInfo(null);
                MMCacheUtils.setUserInfoVO(new UserInfoVO());
                PreManager.getInstance().setOrganization(null, null);
                // The owner is notified before the login screen starts and before the activity
                // stack is cleared.
                callBackListener.callBack();
                homeActivity.startActivity(new Intent(homeActivity, LoginActivity.class));
                BaseApplication.application.clearActivity();
            }

            @Override
            public void onFail(String msg) {
                homeActivity.hindLoadingView();
                homeActivity.toastMessage(msg);
            }
        });
    }

    /**
     * Implemented by the owner so it can react after a successful logout.
     */
    public interface CallBackListener {
        void callBack();
    }
}
