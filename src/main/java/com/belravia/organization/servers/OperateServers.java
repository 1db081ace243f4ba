/*
 * Wraps the organization-side API calls; the methods keep no state, so callers create a new
 * instance for each request. Each method builds a string-to-string parameter map and passes it,
 * with a path and the callback, to BaseHttp, and the callback's type parameter names the parsed
 * result. The agency/brand endpoints go through doTast with a relative path. The b1 endpoints go
 * through doTastWithUrl with Constant.BASE_URL_NEW prepended. The first argument is 0 or 1, fixed
 * per endpoint.
 */
package com.belravia.organization.servers;

import com.belravia.baselibs.commons.Constant;
import com.belravia.baselibs.https.BaseHttp;
import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.vo.BasePage;
import com.belravia.baselibs.vo.TypeVO;
import com.belravia.organization.storage.vo.AgencyVO;
import com.belravia.organization.storage.vo.AllTypeVO;
import com.belravia.organization.storage.vo.ApplicantVO;
import com.belravia.organization.storage.vo.BanlancesVO;
import com.belravia.organization.storage.vo.BanlancesVOInfo;
import com.belravia.organization.storage.vo.BrandExtInfoVO;
import com.belravia.organization.storage.vo.BrandInfoV2VO;
import com.belravia.organization.storage.vo.BrandTypeVO;
import com.belravia.organization.storage.vo.CurriculumVO;
import com.belravia.organization.storage.vo.EmpVO;
import com.belravia.organization.storage.vo.OrganizationVO;
import com.belravia.organization.storage.vo.RoleModule;
import com.belravia.organization.storage.vo.RoleModuleVO;
import com.belravia.organization.storage.vo.RoleVO;
import com.belravia.organization.storage.vo.WalletMainInfo;
import com.belravia.organization.storage.vo.WalletVO;
import com.belravia.organization.storage.vo.emp.SortEmpVO;
import com.belravia.organization.storage.vo.ub.FAQVO;
import com.belravia.organization.storage.vo.ub.UBCoin;
import com.belravia.baselibs.vo.WXPayVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 品牌、员工、角色、班课、U币与钱包的请求。当前品牌由后台按登录会话确定。
 */
public class OperateServers extends BaseHttp {

    /**
     * 获取我的品牌列表
     */
    public void getBrand(final HttpCallBack<List<AgencyVO>> callBack) {
        // No parameters are sent; an empty map is still passed to doTast.
        Map<String, String> params = new HashMap<>();
        doTast(0, "agency/brand/list", params, callBack);
    }

    /**
     * 搜索品牌
     */
    public void searchBrandInfo(String keywords, final HttpCallBack<List<AgencyVO>> callBack) {
        Map<String, String> params = new HashMap<>();
        // keywords is stored as given; a null value becomes a null map entry, since HashMap allows
        // null.
        params.put("keywords", keywords);
        doTast(0, "agency/brand/search", params, callBack);
    }

    /**
     * 申请加入品牌
     */
    public void addToMyBrandInfo(String agencyId, final HttpCallBack<Object> callBack) {
        Map<String, String> params = new HashMap<>();
        // agency_id is passed as the caller's string without conversion.
        params.put("agency_id", agencyId);
        doTast(1, "agency/brand/join", params, callBack);
    }

    /**
     * 解除与品牌的绑定
     */
    public void unBindBrand(String agencyId, final HttpCallBack<Object> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("agency_id", agencyId);
        // Same key and call shape as addToMyBrandInfo, on the unbind path.
        doTast(1, "agency/brand/unbind", params, callBack);
    }

    /**
     * 创建品牌
     */
    public void createBrand(String name, String linkman, String inviteCode, final HttpCallBack<OrganizationVO> callBack) {
        Map<String, String> params = new HashMap<>();
        // The brand name goes under cert_name, and inviteCode goes under invite_code.
        params.put("cert_name", name);
        params.put("linkman", linkman);
        params.put("invite_code", inviteCode);
        doTast(1, "agency/brand/create", params, callBack);
    }

    /**
     * 获取品牌信息
     */
    public void getBrandInfoNewJava(final HttpCallBack<BrandInfoV2VO> callBack) {
        Map<String, String> params = new HashMap<>();
        // The full URL is built by prefixing Constant.BASE_URL_NEW, unlike the agency/brand paths
        // above that go through doTast.
        doTastWithUrl(0, Constant.BASE_URL_NEW + "b1/brand/getBrandInfo", params, callBack);
    }

    /**
     * 修改品牌信息，每次只传一项
     */
    public void agencyUpdate(String certName, String name, String logo, String phone, String intro, final HttpCallBack<Object> callBack) {
        // All five keys are always put, so every field the caller leaves null is still present as
        // a null entry next to the one field being changed.
        Map<String, String> params = new HashMap<>();
        params.put("cert_name", certName);
        params.put("name", name);
        params.put("logo", logo);
        params.put("linkphone", phone);
        params.put("intro", intro);
        doTastWithUrl(1, Constant.BASE_URL_NEW + "b1/brand/agencyUpdate", params, callBack);
    }

    /**
     * 设置品牌信息
     */
    public void setBrandInfo(String cert_name, String name, String logo, String intro, String type, final HttpCallBack<Object> callBack) {
        // Unlike agencyUpdate, this call sends type and leaves out linkphone.
        Map<String, String> params = new HashMap<>();
        params.put("cert_name", cert_name);
        params.put("name", name);
        params.put("logo", logo);
        params.put("intro", intro);
        params.put("type", type);
        doTastWithUrl(1, Constant.BASE_URL_NEW + "b1/brand/setBrandInfo", params, callBack);
    }

    /**
     * 获取品牌扩展信息
     */
    public void getExtInfoBrandInfo(final HttpCallBack<BrandExtInfoVO> callBack) {
        Map<String, String> params = new HashMap<>();
        // No parameters; the result is parsed into BrandExtInfoVO.
        doTastWithUrl(0, Constant.BASE_URL_NEW + "b1/brand/getExtInfo", params, callBack);
    }

    /**
     * 获取品牌经营类目
     */
    public void getBrandTypes(final HttpCallBack<List<BrandTypeVO>> callBack) {
        Map<String, String> params = new HashMap<>();
        // The answer is a list of BrandTypeVO, the same type that addBrandType and deleteBrandType
        // return.
        doTastWithUrl(0, Constant.BASE_URL_NEW + "b1/brand/getBrandTypes", params, callBack);
    }

    /**
     * 添加经营类目
     */
    public void addBrandType(String name, String code1, String code2, String code3, final HttpCallBack<BrandTypeVO> callBack) {
        Map<String, String> params = new HashMap<>();
        // The display name goes with the three category levels under cate_code1, cate_code2 and
        // cate_code3.
        params.put("name", name);
        params.put("cate_code1", code1);
        params.put("cate_code2", code2);
        params.put("cate_code3", code3);
        doTastWithUrl(1, Constant.BASE_URL_NEW + "b1/brand/addBrandType", params, callBack);
    }

    /**
     * 删除经营类目
     */
    public void deleteBrandType(String id, final HttpCallBack<BrandTypeVO> callBack) {
        Map<String, String> params = new HashMap<>();
        // The category is deleted by its id string.
        params.put("id", id);
        doTastWithUrl(1, Constant.BASE_URL_NEW + "b1/brand/deleteBrandType", params, callBack);
    }

    /**
     * 获取类目，typeId 为空时取第一级
     */
    public void getOrganizationType(String typeId, final HttpCallBack<List<TypeVO>> callBack) {
        Map<String, String> params = new HashMap<>();
        // typeId is sent under the key code, and a null typeId becomes a null entry.
        params.put("code", typeId);
        doTastWithUrl(0, Constant.BASE_URL_NEW + "b1/brand/getOrganizationType", params, callBack);
    }

    /**
     * 获取品牌自己的类目树
     */
    public void getOrganizationOwerType(final HttpCallBack<List<AllTypeVO>> callBack) {
        Map<String, String> params = new HashMap<>();
        doTastWithUrl(0, Constant.BASE_URL_NEW + "b1/brand/getOwnerTypes", params, callBack);
    }

    /**
     * 员工加入申请列表
     */
    public void applyEmpList(final HttpCallBack<ApplicantVO> callBack) {
        Map<String, String> params = new HashMap<>();
        // The response is a single ApplicantVO wrapper that holds the applicant list, not a bare
        // list.
        doTastWithUrl(0, Constant.BASE_URL_NEW + "b1/staff/applyList", params, callBack);
    }

    /**
     * 通过员工申请
     */
    public void applyPassEmp(String id, final HttpCallBack<EmpVO> callBack) {
        Map<String, String> params = new HashMap<>();
        // The id is an application id from ApplicantVO.ApplicantInfo, passed as a string here
        // although that class holds it as an int.
        params.put("id", id);
        doTastWithUrl(1, Constant.BASE_URL_NEW + "b1/staff/applyPass", params, callBack);
    }

    /**
     * 拒绝员工申请
     */
    public void applyRefuseEmp(String id, String message, final HttpCallBack<Object> callBack) {
        Map<String, String> params = new HashMap<>();
        // The refusal message goes along with the id of the application.
        params.put("id", id);
        params.put("message", message);
        doTastWithUrl(1, Constant.BASE_URL_NEW + "b1/staff/applyRefuse", params, callBack);
    }

    /**
     * 员工通讯录
     */
    public void getTXLEmpsList(final HttpCallBack<List<SortEmpVO>> callBack) {
        Map<String, String> params = new HashMap<>();
        // The contacts come back as a list of SortEmpVO.
        doTastWithUrl(0, Constant.BASE_URL_NEW + "b1/staff/contacts", params, callBack);
    }

    /**
     * 品牌角色列表
     */
    public void getBrandRoles(final HttpCallBack<RoleModuleVO> callBack) {
        Map<String, String> params = new HashMap<>();
        // Returns RoleModuleVO, while getOrgRoles returns the full list of RoleModule entries.
        doTastWithUrl(0, Constant.BASE_URL_NEW + "b1/role/getRoles", params, callBack);
    }

    /**
     * 角色详情
     */
    public void getRoleInfo(int id, final HttpCallBack<RoleVO> callBack) {
        Map<String, String> params = new HashMap<>();
        // The int id is converted with String.valueOf, so 12 becomes "12".
        params.put("id", String.valueOf(id));
        doTastWithUrl(0, Constant.BASE_URL_NEW + "b1/role/getRoleInfo", params, callBack);
    }

    /**
     * 添加角色
     */
    public void addRoleInfo(String name, String moduleIds, String intro, final HttpCallBack<RoleVO> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        // moduleIds travels as a single string value under module_id.
        params.put("module_id", moduleIds);
        params.put("intro", intro);
        doTastWithUrl(1, Constant.BASE_URL_NEW + "b1/role/addRole", params, callBack);
    }

    /**
     * 修改角色
     */
    public void editRoleInfo(int id, String name, String moduleIds, String intro, final HttpCallBack<RoleVO> callBack) {
        Map<String, String> params = new HashMap<>();
        // Same fields as addRoleInfo plus the role id to change.
        params.put("id", String.valueOf(id));
        params.put("name", name);
        params.put("module_id", moduleIds);
        params.put("intro", intro);
        doTastWithUrl(1, Constant.BASE_URL_NEW + "b1/role/editRole", params, callBack);
    }

    /**
     * 删除角色
     */
    public void deleteRoleInfo(int id, final HttpCallBack<Object> callBack) {
        Map<String, String> params = new HashMap<>();
        // The role is deleted by its int id, converted to a string.
        params.put("id", String.valueOf(id));
        doTastWithUrl(1, Constant.BASE_URL_NEW + "b1/role/deleteRole", params, callBack);
    }

    /**
     * 全部权限
     */
    public void getOrgRoles(final HttpCallBack<List<RoleModule>> callBack) {
        Map<String, String> params = new HashMap<>();
        // No parameters; the result is the list of every permission module.
        doTastWithUrl(0, Constant.BASE_URL_NEW + "b1/role/getModules", params, callBack);
    }

    /**
     * 删除班课
     */
    public void deleteCurriculum(String id, final HttpCallBack<String> callBack) {
        Map<String, String> params = new HashMap<>();
        // The course is deleted by its id string; the callback receives a String.
        params.put("id", id);
        doTastWithUrl(1, Constant.BASE_URL_NEW + "b1/course/deleteCourse", params, callBack);
    }

    /**
     * 班课列表
     */
    public void getCurriculumList(int page, final HttpCallBack<BasePage<CurriculumVO>> callBack) {
        Map<String, String> params = new HashMap<>();
        // page is the 1-based index kept by the caller; CurriculumAllListActivity sends 1 on each
        // refresh and a higher number on each pull-up.
        params.put("page", String.valueOf(page));
        doTastWithUrl(0, Constant.BASE_URL_NEW + "b1/course/getCourseList", params, callBack);
    }

    /**
     * 添加班课，course 为班课的各项（name、campus_id、cate_code、cate_name、style、times、amount……）
     */
    public void addCurriculum(Map<String, String> course, final HttpCallBack<CurriculumVO> callBack) {
        // The caller's map is copied, so later changes to course do not affect this request;
        // course must not be null, since HashMap's copy constructor rejects null.
        doTastWithUrl(1, Constant.BASE_URL_NEW + "b1/course/addCourse", new HashMap<>(course), callBack);
    }

    /**
     * 修改班课
     */
    public void updateCurriculum(String id, Map<String, String> course, final HttpCallBack<CurriculumVO> callBack) {
        // course is copied before id is added, so the caller's map stays unchanged, and any id key
        // already in course is overwritten by the argument.
        Map<String, String> params = new HashMap<>(course);
        params.put("id", id);
        doTastWithUrl(1, Constant.BASE_URL_NEW + "b1/course/updateCourse", params, callBack);
    }

    /**
     * U币余额
     */
    public void getCoinCount(final HttpCallBack<UBCoin> callBack) {
        Map<String, String> params = new HashMap<>();
        // No parameters; the balance comes back as UBCoin.
        doTastWithUrl(0, Constant.BASE_URL_NEW + "b1/coin/getCoin", params, callBack);
    }

    /**
     * U币明细
     */
    public void getCoinLogList(String page, final HttpCallBack<BasePage<WalletVO>> callBack) {
        Map<String, String> params = new HashMap<>();
        // page is already a string here, unlike the int in getCurriculumList.
        params.put("page", page);
        doTastWithUrl(0, Constant.BASE_URL_NEW + "b1/coin/getCoinLogList", params, callBack);
    }

    /**
     * U币常见问题
     */
    public void getCoinFAQList(final HttpCallBack<List<FAQVO>> callBack) {
        Map<String, String> params = new HashMap<>();
        // No parameters; the result is a list of FAQVO.
        doTastWithUrl(0, Constant.BASE_URL_NEW + "b1/coin/getFAQList", params, callBack);
    }

    /**
     * 钱包：U币、卡券、余额、收款账户
     */
    public void getWalletMainInfo(final HttpCallBack<WalletMainInfo> callBack) {
        Map<String, String> params = new HashMap<>();
        // One call fetches the wallet summary as a single WalletMainInfo.
        doTastWithUrl(0, Constant.BASE_URL_NEW + "b1/wallet/getMainInfo", params, callBack);
    }

    /**
     * 最近余额变动
     */
    public void getWalletBalancesLastLists(final HttpCallBack<List<BanlancesVO>> callBack) {
        Map<String, String> params = new HashMap<>();
        // No page parameter; the server decides how many recent entries to return.
        doTastWithUrl(0, Constant.BASE_URL_NEW + "b1/wallet/getLastBalances", params, callBack);
    }

    /**
     * 余额明细
     */
    public void getBalancesOrderList(String page, final HttpCallBack<BanlancesVOInfo> callBack) {
        Map<String, String> params = new HashMap<>();
        // page is passed as a string; the result is a BanlancesVOInfo that carries current_page.
        params.put("page", page);
        doTastWithUrl(0, Constant.BASE_URL_NEW + "b1/wallet/getBalancesList", params, callBack);
    }

    /**
     * 支付宝充值，返回订单串
     */
    public void uBCZrechargeAli(String type, String money, String coin, String payType, final HttpCallBack<String> callBack) {
        // All four values are passed through as strings without checks or conversion.
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("money", money);
        params.put("coin", coin);
        params.put("pay_type", payType);
        doTastWithUrl(1, Constant.BASE_URL_NEW + "b1/wallet/recharge", params, callBack);
    }

    /**
     * 微信充值，返回支付参数
     */
    public void uBCZrechargeWX(String type, String money, String coin, String payType, final HttpCallBack<WXPayVO> callBack) {
        // Same parameters as the Alipay call but a different path, and the result is parsed into
        // WXPayVO.
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("money", money);
        params.put("coin", coin);
        params.put("pay_type", payType);
        doTastWithUrl(1, Constant.BASE_URL_NEW + "b1/wallet/rechargeWX", params, callBack);
    }

    /**
     * 余额提现，accountType 1 银行卡、2 微信、3 支付宝
     */
    public void balancesWithdrawals(String money, int accountType, String bankName, String account, String accountName, final HttpCallBack<Object> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("money", money);
        // accountType is sent as its decimal string, so 2 becomes "2".
        params.put("account_type", String.valueOf(accountType));
        params.put("bank_name", bankName);
        params.put("account", account);
        params.put("account_name", accountName);
        doTastWithUrl(1, Constant.BASE_URL_NEW + "b1/wallet/withdraw", params, callBack);
    }
}
