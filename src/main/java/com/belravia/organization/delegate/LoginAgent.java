/*
 * Takes a successful login response, caches it, sets the HTTP token and saved credentials, then
 * picks the next screen from the agency data. A positive agency id binds that agency through
 * UserServers and opens HomeActivity. Otherwise an empty agency list opens home with a user record
 * built from the response, a single agency is bound like the positive-id case, and several
 * agencies open SelectedBrandActivity. On this path the optional listener only ever receives
 * false, after a server failure or a null single agency. The static password toggle is separate
 * and keeps its state in the icon's tag.
 */
package com.belravia.organization.delegate;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belravia.baselibs.app.BaseApplication;
import com.belravia.baselibs.https.BaseHttp;
import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.libs.xmls.PreManager;
import com.belravia.baselibs.pages.BaseActivity;
import com.belravia.baselibs.utils.BitmapUtils;
import com.belravia.organization.pages.HomeActivity;
import com.belravia.organization.pages.SelectedBrandActivity;
import com.belravia.organization.servers.UserServers;
import com.belravia.organization.storage.caches.MMCacheUtils;
import com.belravia.organization.storage.vo.AgenciesVO;
import com.belravia.organization.storage.vo.LoginReturnInfo;
import com.belravia.organization.storage.vo.UserInfoVO;
import com.dradeno.agency.R;

import java.lang.reflect.Type;

public class LoginAgent {

    /**
     * Optional; when it is null, failures only hide the loading view.
     */
    private CallBackListener callBackListener;

    public void setCallBackListener(CallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    /**
     * data must be non-null because it is dereferenced at once; the cache, token and preferences
     * are written before any branch, so they are set even if the later request fails.
     */
    public void login(final String phone, final String password, final BaseActivity baseActivity, final LoginReturnInfo data) {
        MMCacheUtils.setLoginReturnInfo(data);

        // Stored before any branch issues a UserServers request.
        BaseHttp.setToken(data.getToken());
        PreManager.getInstance().setLoginInfo(phone,password);

        //已有机构id 直接进入首页
        if (data.getAgency_id() > 0) {
            // A positive id means the response already names the agency, so its id and agency name
            // are bound directly.
            UserServers userServers = new UserServers();
            userServers.handleAgence(String.valueOf(data.getAgency_id()),data.getAgency_name(), new HttpCallBack<Object>() {
                @Override
                public void onSuccess(Object data) {
                    baseActivity.hindLoadingView();
                    Intent intent = new Intent(baseActivity, HomeActivity.class);
                    baseActivity.startActivity(intent);
                    BaseApplication.application.clearActivity();
                }

                @Override
                public void onFail(String msg) {
                    baseActivity.hindLoadingView();
                    if (callBackListener != null){
                        callBackListener.callBack(false);
                    }
                }
            });
        } else {
            // Only an id of exactly 0 clears the saved organization; a negative id skips this but
            // still goes through the agency-count checks below.
            if (data.getAgency_id() == 0) {
                //清除已保存的机构信息
                PreManager.getInstance().setOrganization(null, null);
            }

            //选择品牌
            if (data.getAgencies() == null || (data.getAgencies() != null && data.getAgencies().size() == 0)) {
                //品牌门店数量为0
                baseActivity.hindLoadingView();

                // Serializing the response and parsing it as UserInfoVO copies the fields whose
                // JSON names match; fields with no match keep their defaults before the flags
                // below are forced.
                Type type = new TypeToken<UserInfoVO>() {}.getType();
                Gson gson = new Gson();
                UserInfoVO userInfoVO = gson.fromJson(gson.toJson(data), type);
                // With no agencies, the user is marked as creator with both certification flags
                // set to "0".
                userInfoVO.setIs_creator(1);
                userInfoVO.setIs_brandCert("0");
                userInfoVO.setIs_autonymCert("0");

                MMCacheUtils.setUserInfoVO(userInfoVO);
                Intent intent = new Intent(baseActivity, HomeActivity.class);
                baseActivity.startActivity(intent);
                BaseApplication.application.clearActivity();
            } else if (data.getAgencies().size() == 1) {
                //只有1个门店 直接登陆进去
                final AgenciesVO agenciesVO = data.getAgencies().get(0);

                // A null first element is handled as a failed login rather than causing a null
                // dereference.
                if (agenciesVO == null) {
                    baseActivity.hindLoadingView();

                    if (callBackListener != null){
                        callBackListener.callBack(false);
                    }
                    return;
                }

                UserServers userServers = new UserServers();
                userServers.handleAgence(String.valueOf(agenciesVO.getAgency_id()),agenciesVO.getBrand_name(), new HttpCallBack<Object>() {
                    @Override
                    public void onSuccess(Object message) {
                        baseActivity.hindLoadingView();
                        // Unlike the positive-id branch, the agency id and brand name are saved
                        // with the credentials, and only after the server call succeeds.
                        PreManager.getInstance().setLoginInfo(phone,password,String.valueOf(agenciesVO.getAgency_id()),agenciesVO.getBrand_name());
                        Intent intent = new Intent(baseActivity, HomeActivity.class);
                        baseActivity.startActivity(intent);
                        BaseApplication.application.clearActivity();
                    }

                    @Override
                    public void onFail(String msg) {
                        baseActivity.hindLoadingView();
                        if (callBackListener != null){
                            callBackListener.callBack(false);
                        }
                    }
                });
            } else {
                //大于1个
                baseActivity.hindLoadingView();

                // Passes the credentials and the whole response to the picker; putExtra with data
                // needs LoginReturnInfo to be Serializable or Parcelable.
                Intent intent = new Intent(baseActivity, SelectedBrandActivity.class);
                intent.putExtra("phone", phone);
                intent.putExtra("password", password);
                intent.putExtra("data", data);
                baseActivity.startActivity(intent);
                BaseApplication.application.clearActivity();
            }
        }
    }

    /**
     * The icon's tag is the toggle state: null means masked, "" means shown. For example, a first
     * click sees null, switches to plain text and sets "", and a second click sees "", masks the
     * text and sets null. This assumes the field starts masked with no tag.
     */
    public static void clickPasswordAction(final ImageView passwordImageView, final EditText passwordEditView){
        passwordImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();

                if (tag == null) {
                    passwordImageView.setImageDrawable(BitmapUtils.getDrawable(BaseApplication.application, R.drawable.svg_eye_hover));
                    //设置EditText的显示模式
                    passwordEditView.setInputType(InputType.TYPE_CLASS_TEXT);
                    v.setTag("");
                } else {
                    passwordImageView.setImageDrawable(BitmapUtils.getDrawable(BaseApplication.application, R.drawable.svg_eye));
                    //设置EditText的显示模式 类型为密码
                    passwordEditView.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    v.setTag(null);
                }

                // Puts the cursor back at the end of the text after the input type change.
                passwordEditView.setSelection(passwordEditView.getText().length());
            }
        });
    }

    /**
     * In this class it is only invoked with false; success paths navigate instead of calling back.
     */
    public interface CallBackListener {
        void callBack(boolean isSuccess);
    }
}
