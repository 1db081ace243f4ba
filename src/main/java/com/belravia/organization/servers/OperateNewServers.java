/*
 * Builds the request fields for the agency's operation screens and hands each request to the
 * inherited doTastWithUrl, with Constant.BASE_URL_NEW followed by a b1 path. The screens are
 * adverts, check orders, staff resume and honor records, trademarks, refunds and the payment
 * password. Every method fills a fresh HashMap and passes the caller's HttpCallBack straight
 * through, so results reach the caller only through BaseHttp. Listing, detail and code-sending
 * calls pass 0 as the first argument, and calls that change or check data pass 1. Five methods
 * read the agency id that UserServers.handleAgence saves in PreManager, and two read the cached
 * login from MMCacheUtils, so those values depend on login and agency selection having run first.
 */
package com.belravia.organization.servers;

import com.belravia.baselibs.commons.Constant;
import com.belravia.baselibs.https.BaseHttp;
import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.libs.xmls.PreManager;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.baselibs.vo.BasePage;
import com.belravia.organization.storage.caches.MMCacheUtils;
import com.belravia.organization.storage.vo.LoginReturnInfo;
import com.belravia.organization.storage.vo.emp.HonorVO;
import com.belravia.organization.storage.vo.emp.ResumeVO;
import com.belravia.organization.storage.vo.operates.ADVInfo;
import com.belravia.organization.storage.vo.operates.ADVVo;
import com.belravia.organization.storage.vo.operates.OrderVO;
import com.belravia.organization.storage.vo.pwdmanager.PWDInfo;
import com.belravia.organization.storage.vo.refund.RefundOrderVO;
import com.belravia.organization.storage.vo.trademark.TrademarkVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Declares no fields; each method builds and discards its own parameter map, so calls share state
 * only through PreManager and MMCacheUtils.
 */
public class OperateNewServers extends BaseHttp {

    /**
     * 获取广告列表
     */
    public void getAdvertList(final HttpCallBack<List<ADVInfo>> callBack) {
        String serverrul="b1/advert/getAdvertList";
        Map<String ,String> params=new HashMap<>();
        // The agency id is the value UserServers.handleAgence stores under "DEFAULT_BRANDID", and
        // it defaults to "" until then. agency_id is put only when TextUtils.textIsNotNull returns
        // true for it; otherwise the request goes out without that key.
        String agencyid=PreManager.getInstance().getData("DEFAULT_BRANDID","");
        if(TextUtils.textIsNotNull(agencyid)){
            params.put("agency_id",agencyid);
        }
        doTastWithUrl(0, Constant.BASE_URL_NEW+serverrul,params,callBack);
    }

    /**
     * 获取广告详情
     */
    public void getAdvertDetail(int id,final HttpCallBack<List<ADVVo>> callBack) {
        String serverrul="b1/advert/getAdvertDetail";
        Map<String ,String> params=new HashMap<>();
        // The int id is sent as its decimal text, so 42 becomes "42".
        params.put("id",String.valueOf(id));
        doTastWithUrl(0, Constant.BASE_URL_NEW+serverrul,params,callBack);
    }

    /**
     * 修改广告详情
     */
    public void updateAdvertDetail(String json,final HttpCallBack<String> callBack) {
        String serverrul="b1/advert/updateAdvertDetail";
        Map<String ,String> params=new HashMap<>();
        // The whole advert edit travels as one JSON string under the single key "param"; this
        // method neither builds nor checks it, so the caller owns its format.
        params.put("param",json);
        doTastWithUrl(1, Constant.BASE_URL_NEW+serverrul,params,callBack);
    }

    /**
     * 获取订单列表
     */
    public void getOrders(int page,int state,final HttpCallBack<BasePage<OrderVO>> callBack) {
        String serverrul="b1/order/getCheckOrderList";
        Map<String ,String> params=new HashMap<>();
        params.put("page",String.valueOf(page));
        // The agency id follows the same rule as in getAdvertList: agency_id is added only when
        // TextUtils.textIsNotNull returns true for it.
        String agencyid=PreManager.getInstance().getData("DEFAULT_BRANDID","");
        if(TextUtils.textIsNotNull(agencyid)){
            params.put("agency_id",agencyid);
        }
        // check_status carries the state argument unchanged, and keywords is always sent as an
        // empty string, so this call never narrows the list by text.
        params.put("check_status",String.valueOf(state));
        params.put("keywords","");
        doTastWithUrl(0, Constant.BASE_URL_NEW+serverrul,params,callBack);
    }

    /**
     * 编辑状态
     */
    public void updateOrderChaeckStatus(String  id,int check_status,String check_reason,final HttpCallBack<Object> callBack) {
        String serverrul="b1/order/updateOrderChaeckStatus";
        Map<String ,String> params=new HashMap<>();
        params.put("id",id);
        params.put("check_status",String.valueOf(check_status));
        // check_user and check_username come from the cached login only when one exists; with no
        // cached login the request still goes out, without those two keys.
        LoginReturnInfo loginReturnInfo = MMCacheUtils.getLoginReturnInfo();
        if(loginReturnInfo != null){
            params.put("check_user", String.valueOf(loginReturnInfo.getAccount_id()));
            params.put("check_username", loginReturnInfo.getName());
        }
        params.put("check_reason",check_reason);
        doTastWithUrl(1, Constant.BASE_URL_NEW+serverrul,params,callBack);
    }

    /**
     * 获取员工信息
     */
    public void getResumeDatas(int pageIndex,String empId,final HttpCallBack<BasePage<ResumeVO>> callBack) {
        // empId is concatenated into the path as is, so a null empId becomes the text "null" in
        // the URL; the same path also serves getHonorDatas.
        String serverrul="b1/agency/operation/staff/staffinfos/"+empId;
        Map<String ,String> params=new HashMap<>();
        // status 1 selects resume records on this shared path; getHonorDatas sends 2 instead.
        params.put("status",String.valueOf(1));
        params.put("page",String.valueOf(pageIndex));
        doTastWithUrl(0, Constant.BASE_URL_NEW+serverrul,params,callBack);
    }
    /**
     * 添加获取员工信息
     */
    public void addResumeData(String staff_id,String  time,String content,
                              final HttpCallBack<Object> callBack) {
        String serverrul="b1/agency/operation/staff/add/staffinfos";
        Map<String ,String> params=new HashMap<>();
        // String.valueOf returns these String arguments unchanged, except that a null argument
        // becomes the text "null" rather than a null value.
        params.put("staff_id",String.valueOf(staff_id));
        params.put("obtain_time",String.valueOf(time));
        params.put("content",String.valueOf(content));
        // status 1 marks the new record as a resume entry; addHonorData posts to the same path
        // with 2.
        params.put("status",String.valueOf(1));
        doTastWithUrl(1, Constant.BASE_URL_NEW+serverrul,params,callBack);
    }
    /**
     * 修改员工信息
     */
    public void editResumeData(String id,String  time,String content,
                              final HttpCallBack<Object> callBack) {
        String serverrul="b1/agency/operation/staff/edit/staffinfos";
        Map<String ,String> params=new HashMap<>();
        // No staff_id or status is sent: the record is chosen by id alone, and editHonorData uses
        // this same path.
        params.put("id",id);
        params.put("obtain_time",String.valueOf(time));
        params.put("content",String.valueOf(content));
        doTastWithUrl(1, Constant.BASE_URL_NEW+serverrul,params,callBack);
    }

    /**
     * 删除员工信息
     */
    public void deleteHonorOrResume(String id,
                              final HttpCallBack<Object> callBack) {
        String serverrul="b1/agency/operation/staff/delete/staffinfos";
        Map<String ,String> params=new HashMap<>();
        // This one delete path serves both resume and honor records, keyed only by the record id.
        params.put("id",id);
        doTastWithUrl(1, Constant.BASE_URL_NEW+serverrul,params,callBack);
    }

    /**
     * 获取获奖信息
     */
    public void getHonorDatas(int pageIndex,String empId,final HttpCallBack<BasePage<HonorVO>> callBack) {
        String serverrul="b1/agency/operation/staff/staffinfos/"+empId;
        Map<String ,String> params=new HashMap<>();
        // status 2 is what separates honor records from resume records on this shared path.
        params.put("status",String.valueOf(2));
        params.put("page",String.valueOf(pageIndex));
        doTastWithUrl(0, Constant.BASE_URL_NEW+serverrul,params,callBack);
    }

    /**
     * 添加获奖信息
     */
    public void addHonorData(String staff_id,String  title,String fileKey,String time,String content,
                               final HttpCallBack<Object> callBack) {
        String serverrul="b1/agency/operation/staff/add/staffinfos";
        Map<String ,String> params=new HashMap<>();
        params.put("staff_id",staff_id);
        params.put("status",String.valueOf(2));
        params.put("title",title);
        params.put("obtain_time",time);
        params.put("content",content);
        // fileKey is sent as img_id, a key the resume add never sends.
        params.put("img_id",fileKey);
        doTastWithUrl(1, Constant.BASE_URL_NEW+serverrul,params,callBack);
    }

    /**
     * 修改获奖信息
     */
    public void editHonorData(String id,String  title,String fileKey,String time,String content,
                             final HttpCallBack<Object> callBack) {
        String serverrul="b1/agency/operation/staff/edit/staffinfos";
        Map<String ,String> params=new HashMap<>();
        params.put("id",id);
        params.put("title",title);
        params.put("obtain_time",time);
        params.put("content",content);
        params.put("img_id",fileKey);
        doTastWithUrl(1, Constant.BASE_URL_NEW+serverrul,params,callBack);
    }

    /**
     * 商标
     */
    public void getBrandList(int pageIndex,final HttpCallBack<BasePage<TrademarkVO>> callBack) {
        String serverrul="b1/brand/getBrandList";
        Map<String ,String> params=new HashMap<>();
        params.put("page",String.valueOf(pageIndex));
        // agency_id is added only when TextUtils.textIsNotNull returns true for the stored agency id.
        String agencyid=PreManager.getInstance().getData("DEFAULT_BRANDID","");
        if(TextUtils.textIsNotNull(agencyid)){
            params.put("agency_id",agencyid);
        }
        doTastWithUrl(0, Constant.BASE_URL_NEW+serverrul,params,callBack);
    }

    /**
     * 添加
     */
    public void addBrand(String type, String name, String des,
                               String fj,String username, String sqs, String phone,
                               final HttpCallBack<Object> callBack) {
        String serverrul="b1/brand/addBrand";
        Map<String ,String> params=new HashMap<>();
        String agencyid=PreManager.getInstance().getData("DEFAULT_BRANDID","");
        if(TextUtils.textIsNotNull(agencyid)){
            params.put("agency_id",agencyid);
        }
        params.put("name",name);

        // Argument names differ from the keys: type is sent as trademark, fj as certificate, des
        // as content, sqs as attorney and username as linkman; updateBrand uses the same mapping.
        params.put("trademark",type);
        params.put("certificate",fj);
        params.put("content",des);
        params.put("attorney",sqs);
        params.put("linkman",username);
        params.put("phone",phone);
        doTastWithUrl(1, Constant.BASE_URL_NEW+serverrul,params,callBack);
    }
    /**
     * 修改
     */
    public void updateBrand(String id,String type, String name, String des,
                               String fj,String username, String sqs, String phone,
                               final HttpCallBack<Object> callBack) {
        String serverrul="b1/brand/updateBrand";
        Map<String ,String> params=new HashMap<>();
        // id picks the trademark record to change; the remaining keys, including the optional
        // agency_id, match addBrand.
        params.put("id",id);
        String agencyid=PreManager.getInstance().getData("DEFAULT_BRANDID","");
        if(TextUtils.textIsNotNull(agencyid)){
            params.put("agency_id",agencyid);
        }
        params.put("name",name);
        params.put("trademark",type);
        params.put("certificate",fj);
        params.put("content",des);
        params.put("attorney",sqs);
        params.put("linkman",username);
        params.put("phone",phone);
        doTastWithUrl(1, Constant.BASE_URL_NEW+serverrul,params,callBack);
    }

    /**
     * 删除
     */
    public void deleteBrand(String id,
                            final HttpCallBack<Object> callBack) {
        String serverrul="b1/brand/deleteBrand";
        Map<String ,String> params=new HashMap<>();
        params.put("id",id);
        LoginReturnInfo loginReturnInfo = MMCacheUtils.getLoginReturnInfo();
        // delete_user is added from the cached login's account id only when a login is cached;
        // otherwise only the id is sent.
        if(loginReturnInfo != null){
            params.put("delete_user", String.valueOf(loginReturnInfo.getAccount_id()));
        }
        doTastWithUrl(1, Constant.BASE_URL_NEW+serverrul,params,callBack);
    }
    /**
     * 撤回
     */
    public void withdrawBrand(String id,
                              final HttpCallBack<Object> callBack) {
        String serverrul="b1/brand/withdrawBrand";
        Map<String ,String> params=new HashMap<>();
        // Only the id is sent here, with no user recorded, unlike deleteBrand.
        params.put("id",id);
        doTastWithUrl(1, Constant.BASE_URL_NEW+serverrul,params,callBack);
    }

    /**
     * 待审核列表
     */
    public void wantAuditRefundList(final HttpCallBack<BasePage<RefundOrderVO>> callBack) {
        String serverrul="b1/refund/wantAuditRefundList";
        Map<String ,String> params=new HashMap<>();
        // The map stays empty: unlike getBrandList, these refund lists send no page or agency_id.
        doTastWithUrl(0, Constant.BASE_URL_NEW+serverrul,params,callBack);
    }
    /**
     * 已审核列表
     */
    public void alreadyAuditRefundList(final HttpCallBack<BasePage<RefundOrderVO>> callBack) {
        String serverrul="b1/refund/alreadyAuditRefundList";
        Map<String ,String> params=new HashMap<>();
        doTastWithUrl(0, Constant.BASE_URL_NEW+serverrul,params,callBack);
    }

    /**
     *待审核详情
     */
    public void wantAuditRefundDetail(String refund_id,final HttpCallBack<RefundOrderVO> callBack) {
        String serverrul="b1/refund/wantAuditRefundDetail";
        Map<String ,String> params=new HashMap<>();
        params.put("refund_id", refund_id);
        doTastWithUrl(0, Constant.BASE_URL_NEW+serverrul,params,callBack);
    }

    /**
     * 审核
     */
    public void operAuditRefund(String refund_id,String status,String audit_opinion,String imgs,String refund_money,final HttpCallBack<Object> callBack) {
        String serverrul="b1/refund/operAuditRefund";
        Map<String ,String> params=new HashMap<>();
        params.put("refund_id", refund_id);
        params.put("status",status);
        params.put("audit_opinion",audit_opinion);
        // imgs goes out under imgs_merchant, and status and refund_money are passed as the
        // caller's strings without any check.
        params.put("imgs_merchant",imgs);
        params.put("refund_money",refund_money);
        doTastWithUrl(1, Constant.BASE_URL_NEW+serverrul,params,callBack);
    }


    /**
     * 审核历史
     */
    public void wantAuditRefundLog(String refund_id,final HttpCallBack<RefundOrderVO.LogInfos> callBack) {
        // The callback expects the nested RefundOrderVO.LogInfos rather than a whole
        // RefundOrderVO.
        String serverrul="b1/refund/wantAuditRefundLog";
        Map<String ,String> params=new HashMap<>();
        params.put("refund_id", refund_id);
        doTastWithUrl(0, Constant.BASE_URL_NEW+serverrul,params,callBack);
    }

    /**
     *支付管理首页
     */
    public void getAgencyPwd(final HttpCallBack<PWDInfo> callBack) {
        String serverrul="b1/pwd/getAgencyPwd";
        Map<String ,String> params=new HashMap<>();
        doTastWithUrl(0, Constant.BASE_URL_NEW+serverrul,params,callBack);
    }

    /**
     *发送验证码
     */
    public void getAgencyPwd(String state, String phone,final HttpCallBack<PWDInfo> callBack) {
        // This overload shares the name getAgencyPwd but uses another path: state and phone become
        // path segments, so state "s" and phone "p" give b1/custom/code/login/s/p, and the map
        // stays empty.
        String serverrul="b1/custom/code/login/"+state+"/"+phone;
        Map<String ,String> params=new HashMap<>();
        doTastWithUrl(0, Constant.BASE_URL_NEW+serverrul,params,callBack);
    }

    /**
     *验证验证码
     */
    public void checkPhoneCode(String code,final HttpCallBack<Object> callBack) {
        String serverrul="b1/pwd/checkPhoneCode";
        Map<String ,String> params=new HashMap<>();
        // checkPhoneCode, checkAgencyInfo and savePayPwd each send one value under the key code
        // and differ only in their path.
        params.put("code", code);
        doTastWithUrl(1, Constant.BASE_URL_NEW+serverrul,params,callBack);
    }

    /**
     *验证动态验证码
     */
    public void checkAgencyInfo(String code,final HttpCallBack<Object> callBack) {
        String serverrul="b1/pwd/checkAgencyInfo";
        Map<String ,String> params=new HashMap<>();
        params.put("code", code);
        doTastWithUrl(1, Constant.BASE_URL_NEW+serverrul,params,callBack);
    }

    /**
     *保存密码
     */
    public void savePayPwd(String code,final HttpCallBack<Object> callBack) {
        String serverrul="b1/pwd/savePayPwd";
        Map<String ,String> params=new HashMap<>();
        params.put("code", code);
        doTastWithUrl(1, Constant.BASE_URL_NEW+serverrul,params,callBack);
    }

}
