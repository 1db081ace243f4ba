/*
 * Builds request parameter maps for listing, adding, updating and deleting classrooms and for
 * fetching a brand's campuses and configuration options. Each method hands its map, a path under
 * Constant.BASE_URL_NEW and the caller's callback to the inherited doTastWithUrl. The brand id
 * comes from the DEFAULT_BRANDID preference, and staff or creator details come from MMCacheUtils,
 * so these must be stored before the calls that use them. When any of them is absent, that
 * parameter is left out. Lookup calls pass 0 as the first doTastWithUrl argument, while add,
 * update and delete pass 1.
 */
package com.belravia.organization.servers;

import com.belravia.baselibs.commons.Constant;
import com.belravia.baselibs.https.BaseHttp;
import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.libs.xmls.PreManager;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.organization.storage.caches.MMCacheUtils;
import com.belravia.organization.storage.vo.CampusVO;
import com.belravia.organization.storage.vo.LoginReturnInfo;
import com.belravia.organization.storage.vo.UserInfoVO;
import com.belravia.organization.storage.vo.classroom.ClassRoomVO;
import com.belravia.organization.storage.vo.classroom.PropertyVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassRoomServers extends BaseHttp {

    /**
     * 通过校区id获取本校教室
     *
     * @param callBack
     */
    public void getClassRoomWithcampusIdList(HttpCallBack<ClassRoomVO.ClassRoomInfo> callBack) {
        String serverrul = "b1/classrrom/getClassRoomList";
        Map<String, String> params = new HashMap<>();
        // Unlike getClassRoomList, every value here is a fixed literal, so neither the stored
        // brand preference nor the cached user affects this request.
        params.put("agency_id", "136");
        params.put("campus_id", "38");
        params.put("staff_id", "1");
        doTastWithUrl(0, Constant.BASE_URL_NEW + serverrul, params, callBack);
    }


    /**
     * 获取教室列表
     *
     * @param campusVO 校区，为空时按品牌查询
     * @param callBack
     */
    public void getClassRoomList(CampusVO campusVO, String pageIndex, HttpCallBack<ClassRoomVO.ClassRoomInfo> callBack) {
        String serverrul = "b1/classrrom/getClassRoomList";
        Map<String, String> params = new HashMap<>();
        // Type defaults to 2 and becomes 1 only when a campus is given. For a campus whose getId()
        // is 7, the map gets type "1" and campus_id "7"; a null campus sends type "2" and no
        // campus_id.
        int type = 2;
        if (campusVO != null) {
            type = 1;
            params.put("campus_id", String.valueOf(campusVO.getId()));
        }
        params.put("type", String.valueOf(type));//1：本校 2：品牌
        // pageIndex is forwarded exactly as the caller formatted it, with no conversion here.
        params.put("page", pageIndex);
        // The brand id comes from the stored DEFAULT_BRANDID preference, defaulting to "". Whether
        // agency_id is sent depends only on what TextUtils.textIsNotNull returns for that value.
        String agencyid = PreManager.getInstance().getData("DEFAULT_BRANDID", "");
        if (TextUtils.textIsNotNull(agencyid)) {
            params.put("agency_id", agencyid);
        }
        UserInfoVO userInfoVO = MMCacheUtils.getUserInfoVO();
        // staff_id is sent only when a user info object has been cached; otherwise the request
        // goes out without it.
        if (userInfoVO != null) {
            params.put("staff_id", String.valueOf(userInfoVO.getStaff_id()));
        }
        doTastWithUrl(0, Constant.BASE_URL_NEW + serverrul, params, callBack);
    }


    /**
     * 添加教室
     *
     * @param name
     * @param address 地址
     * @param count   可容纳人数
     * @param config  配置
     * @param images  图片
     * @param id      校区id
     * @param callBack
     */
    public void addClassRoom(String name, String address, String count, String config, String images, String id, HttpCallBack<Object> callBack) {
        String serverrul = "b1/classrrom/addClassRoom";
        Map<String, String> params = new HashMap<>();
        params.put("classroom_name", name);
        params.put("classroom_adress", address);
        params.put("classroom_count", count);
        params.put("classroom_confi", config);
        params.put("classroom_img", images);
        params.put("campus_id", id);
        // This is the same brand lookup as in getClassRoomList: agency_id is present only when the
        // stored DEFAULT_BRANDID value passes TextUtils.textIsNotNull.
        String agencyid = PreManager.getInstance().getData("DEFAULT_BRANDID", "");
        if (TextUtils.textIsNotNull(agencyid)) {
            params.put("agency_id", agencyid);
        }
        LoginReturnInfo loginReturnInfo = MMCacheUtils.getLoginReturnInfo();
        // The creator id and name come from the cached login result, not from the user info used
        // for listing. With no cached login, both fields are omitted.
        if (loginReturnInfo != null) {
            params.put("create_id", String.valueOf(loginReturnInfo.getAccount_id()));
            params.put("create_name", loginReturnInfo.getName());
        }
        doTastWithUrl(1, Constant.BASE_URL_NEW + serverrul, params, callBack);
    }


    /**
     * 更新教室
     *
     * @param id
     * @param name
     * @param address 地址
     * @param count   可容纳人数
     * @param config  配置
     * @param images  图片
     * @param campuse 校区id
     * @param callBack
     */
    public void updateClassRoom(String id, String name, String address, String count, String config, String images, String campuse, HttpCallBack<Object> callBack) {
        String serverrul = "b1/classrrom/updateClassRoom";
        Map<String, String> params = new HashMap<>();
        // Only the supplied fields go out: unlike addClassRoom, no agency_id or creator fields are
        // added. A null argument is stored as a null map value.
        params.put("id", id);
        params.put("classroom_name", name);
        params.put("classroom_adress", address);
        params.put("classroom_count", count);
        params.put("classroom_confi", config);
        params.put("classroom_img", images);
        params.put("campus_id", campuse);
        doTastWithUrl(1, Constant.BASE_URL_NEW + serverrul, params, callBack);
    }


    /**
     * 删除教室
     *
     * @param id
     * @param callBack
     */
    public void deleteClassRoom(String id, HttpCallBack<Object> callBack) {
        String serverrul = "b1/classrrom/deleteClassRoom";
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        doTastWithUrl(1, Constant.BASE_URL_NEW + serverrul, params, callBack);
    }

    /**
     * 获取校区
     *
     * @param callBack
     */
    public void findCompanyByAgencyId(HttpCallBack<List<CampusVO>> callBack) {
        String serverrul = "b1/classrrom/findCampuseByAgencyId";
        Map<String, String> params = new HashMap<>();
        // When no usable brand id is stored, the parameter map stays empty and the request carries
        // no parameters.
        String agencyid = PreManager.getInstance().getData("DEFAULT_BRANDID", "");
        if (TextUtils.textIsNotNull(agencyid)) {
            params.put("agency_id", agencyid);
        }
        doTastWithUrl(0, Constant.BASE_URL_NEW + serverrul, params, callBack);
    }


    /**
     * 获取配置
     *
     * @param callBack
     */
    public void findConByAgencyId(HttpCallBack<List<PropertyVO>> callBack) {
        String serverrul = "b1/classrrom/findConByAgencyId";
        Map<String, String> params = new HashMap<>();
        // This matches findCompanyByAgencyId except for the path and the result type, which here
        // is a list of PropertyVO.
        String agencyid = PreManager.getInstance().getData("DEFAULT_BRANDID", "");
        if (TextUtils.textIsNotNull(agencyid)) {
            params.put("agency_id", agencyid);
        }
        doTastWithUrl(0, Constant.BASE_URL_NEW + serverrul, params, callBack);
    }


}
