/*
 * Wraps the agency account endpoints around the inherited doTast, which is given a bare path
 * without the Constant.BASE_URL_NEW prefix that OperateNewServers adds. These cover login, agency
 * switching, logout, password change and recovery, registration, real-name verification, and
 * profile reads and edits. Each method fills a HashMap of fields and forwards the caller's
 * callback. Calls that submit credentials or data pass 1, while fetches, logout and the revoke
 * call pass 0. handleAgence is the one method that keeps state: on success it saves the chosen
 * agency id and name in PreManager and the returned UserInfoVO in MMCacheUtils. OperateNewServers
 * later reads that id as agency_id.
 */
package com.belravia.organization.servers;

import android.content.Context;

import com.belravia.baselibs.https.BaseHttp;
import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.libs.xmls.PreManager;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.organization.storage.caches.MMCacheUtils;
import com.belravia.organization.storage.vo.AuthenticationInfo;
import com.belravia.organization.storage.vo.EmpVO;
import com.belravia.organization.storage.vo.LoginReturnInfo;
import com.belravia.organization.storage.vo.SMAutoInfoVO;
import com.belravia.organization.storage.vo.UserInfoVO;
import com.belravia.organization.storage.vo.UserVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserServers extends BaseHttp {


    /**
     * 登录
     */
    public void login(String username, String password, final HttpCallBack<LoginReturnInfo> callBack) {
        Map<String, String> params = new HashMap<>();
        // The username argument is sent under the key phone, and the password as passwd.
        params.put("phone", username);
        params.put("passwd", password);
        doTast(1, "agency/login", params, callBack);
    }




    public void handleAgence(String agencyId,String agencyName,final HttpCallBack<Object> callBack) {
        String serverrul= "agency/handle/"+agencyId;
        Map<String, String> params = new HashMap<>();
        // The caller's callback is wrapped so the agency choice is stored before the caller hears
        // of success; a failure saves nothing and leaves any earlier DEFAULT_BRANDID in place.
        doTast(0, serverrul, params, new HttpCallBack<UserInfoVO>() {
            @Override
            public void onSuccess(UserInfoVO data) {
                // Saving before forwarding onSuccess means code run from the caller's callback
                // already sees the new agency id in later OperateNewServers requests.
                PreManager.getInstance().saveData("DEFAULT_BRANDID", agencyId);
                PreManager.getInstance().saveData("DEFAULT_BRANDNAME", agencyName);
                MMCacheUtils.setUserInfoVO(data);
                // callBack may be null, in which case only the saved preferences and the cache
                // change.
                if (callBack != null) {
                    callBack.onSuccess(data);
                }
            }

            @Override
            public void onFail(String msg) {
                if (callBack != null) {
                    callBack.onFail(msg);
                }
            }
        });
    }

    public void uploadJPushInfo(Context context, final HttpCallBack<Object> callBack) {
        // Reports success at once with an empty string and sends no request; callBack is used
        // without a null check, so it must not be null.
        callBack.onSuccess("");
    }

    /**
     * 注销登录
     */
    public void logout(final HttpCallBack<ArrayList<String>> callBack) {
        Map<String, String> params = new HashMap<>();
        doTast(0, "agency/logout", params, callBack);
    }

    /**
     * 修改密码
     */
    public void updatePassword(String token, String code, String password, final HttpCallBack<String> callBack) {
        String serverrul = "agency/pwd";
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("passwd", password);
        params.put("token", token);
        doTast(1, serverrul, params, callBack);
    }

    public void findPassword(String token, String phone, String code, String password, final HttpCallBack<LoginReturnInfo> callBack) {
        String serverrul = "agency/find";
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("passwd", password);
        params.put("token", token);
        doTast(1, serverrul, params, callBack);
    }

    public void findPasswordV2(String token, String phone, String code, String password, final HttpCallBack<LoginReturnInfo> callBack) {
        // Unlike findPassword, the phone goes into the path, so phone p gives agency/code/find/p,
        // and it is not repeated as a field.
        String serverrul = "agency/code/find/" + phone;
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("passwd", password);
        params.put("token", token);
        doTast(1, serverrul, params, callBack);
    }

    public void register(String yqm, String token, String phone, String code, String password, final HttpCallBack<LoginReturnInfo> callBack) {
        String serverrul = "agency/reg";
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("passwd", password);
        params.put("token", token);
        // yqm is sent as invite_code; the other fields match findPassword.
        params.put("invite_code", yqm);
        doTast(1, serverrul, params, callBack);
    }

    /**
     * 获取实名认证
     */
    public void getAuthenInfo(final HttpCallBack<AuthenticationInfo> callBack) {
        String serverrul = "agency/operation/real/view/info";
        Map<String, String> params = new HashMap<>();
        doTast(0, serverrul, params, callBack);
    }

    /**
     * 获取实名认证
     */
    public void getNewAuthenInfo(final HttpCallBack<List<AuthenticationInfo>> callBack) {
        // Same path and mode as getAuthenInfo; only the callback type differs, expecting a list of
        // AuthenticationInfo instead of one.
        String serverrul = "agency/operation/real/view/info";
        Map<String, String> params = new HashMap<>();
        doTast(0, serverrul, params, callBack);
    }

    /**
     * 撤销审核
     */
    public void revokeAuthenInfo(String certId, final HttpCallBack<AuthenticationInfo> callBack) {
        // certId becomes the last path segment, and no fields are sent.
        String serverrul = "agency/operation/real/view/revoke/" + certId;
        Map<String, String> params = new HashMap<>();
        doTast(0, serverrul, params, callBack);
    }

    /**
     * 发起认证
     */
    public void apply(String type, String cert_name, String linkman, String phone, String license, final LinkedHashMap<String, String> uploadfiles, final HttpCallBack<AuthenticationInfo> callBack) {
        String serverrul = "agency/operation/real/add";
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("cert_name", cert_name);
        params.put("linkman", linkman);
        params.put("phone", phone);
        params.put("license", license);
        // Upload entries are copied after the fixed fields, so an upload key equal to one of them,
        // such as type, replaces its value; a null uploadfiles throws NullPointerException at
        // entrySet.
        for (Map.Entry<String, String> entrys : uploadfiles.entrySet()) {
            params.put(entrys.getKey(), entrys.getValue());
        }
        doTast(1, serverrul, params, callBack);
    }
    public void apply(String yqm, String type, String name, String areaCode, String linkman, String linkphone, String linktel,
                      final LinkedHashMap<String, String> uploadfiles, final HttpCallBack<AuthenticationInfo> callBack) {
        String serverrul = "agency/operation/real/add";
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("name", name);
        params.put("linkman", linkman);
        // linkphone is sent as phone, linktel as tel and yqm as invite_code; upload entries are
        // merged last, as in the other overload.
        params.put("phone", linkphone);
        params.put("tel", linktel);
        params.put("invite_code", yqm);
        for (Map.Entry<String, String> entrys : uploadfiles.entrySet()) {
            params.put(entrys.getKey(), entrys.getValue());
        }
        doTast(1, serverrul, params, callBack);
    }

    /**
     * 获取我的实名预览认证数据
     */
    public void apply(final HttpCallBack<SMAutoInfoVO> callBack) {
        // This overload reads the verification preview from its own path and sends no fields.
        String serverrul = "agency/operation/real/view";
        Map<String, String> params = new HashMap<>();
        doTast(0, serverrul, params, callBack);
    }

    /**
     * 获取个人信息
     */
    public void getUserInfo(final HttpCallBack<EmpVO> callBack) {
        String serverrul = "agency/me";
        Map<String, String> params = new HashMap<>();
        doTast(0, serverrul, params, callBack);
    }

    /**
     * 获取个人信息
     */
    public void getUserInfoV2(final HttpCallBack<UserVO> callBack) {
        // agency/my is the path whose reply is expected as a UserVO, while getUserInfo reads
        // agency/me as an EmpVO.
        String serverrul = "agency/my";
        Map<String, String> params = new HashMap<>();
        doTast(0, serverrul, params, callBack);
    }

    /**
     * 修改个人信息
     */
    public void editUserInfo(String avatar, String summary, String resume, String honor, final HttpCallBack<EmpVO> callBack) {
        String serverrul = "agency/me";
        Map<String, String> params = new HashMap<>();
        // All four fields are put unconditionally, nulls included, so this call always carries the
        // full set of keys.
        params.put("avatar", avatar);
        params.put("summary", summary);
        params.put("resume", resume);
        params.put("honor", honor);
        doTast(1, serverrul, params, callBack);
    }

    /**
     * 修改个人信息
     */
    public void editUserInfoV2(String adcode_province, String adcode_city, String adcode_area, String head, String name, String nickname,
                               String sex, String phone, String email, String address, final HttpCallBack<UserVO> callBack) {
        String serverrul = "agency/my";
        Map<String, String> params = new HashMap<>();
        // Each optional field is put only when TextUtils.textIsNotNull returns true for it, and the
        // others are left out of the request.
        if (TextUtils.textIsNotNull(head)) {
            params.put("head", head);
        }
        if (TextUtils.textIsNotNull(name)) {
            params.put("name", name);
        }
        if (TextUtils.textIsNotNull(nickname)) {
            params.put("nickname", nickname);
        }
        if (TextUtils.textIsNotNull(sex)) {
            params.put("sex", sex);
        }
        if (TextUtils.textIsNotNull(phone)) {
            params.put("phone", phone);
        }
        if (TextUtils.textIsNotNull(email)) {
            params.put("email", email);
        }
        if (TextUtils.textIsNotNull(address)) {
            params.put("address", address);
        }
        // The three area codes are put whatever their value, so they are always keys in the
        // request, unlike the optional fields above.
        params.put("adcode_province", adcode_province);
        params.put("adcode_city", adcode_city);
        params.put("adcode_area", adcode_area);
        doTast(1, serverrul, params, callBack);
    }

}
