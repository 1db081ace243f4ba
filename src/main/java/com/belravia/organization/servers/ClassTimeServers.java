package com.belravia.organization.servers;

import com.belravia.baselibs.commons.Constant;
import com.belravia.baselibs.https.BaseHttp;
import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.libs.xmls.PreManager;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.baselibs.vo.BasePage;
import com.belravia.organization.storage.caches.MMCacheUtils;
import com.belravia.organization.storage.vo.EmpVO;
import com.belravia.organization.storage.vo.UserInfoVO;
import com.belravia.organization.storage.vo.curriculum.classtime.ClassTimeVO;

import java.util.HashMap;
import java.util.Map;

/**
 * Schedule (课时) requests. Parameters are collected in a string map and sent through doTastWithUrl.
 */
public class ClassTimeServers extends BaseHttp {

    /**
     * 获取课时列表
     *
     * @param searchKey 搜索条件
     * @param pageIndex 页码
     * @param type      查询类型 1：本学校  2：品牌
     * @param courseId  课程id
     * @param callBack
     */
    public void getScheduleList(String searchKey, int pageIndex, int type, int courseId, HttpCallBack<BasePage<ClassTimeVO>> callBack) {
        String serverrul = "b1/schedule/getScheduleList";
        Map<String, String> params = new HashMap<>();
        // course_name is always put, even when searchKey is null.
        params.put("course_name", searchKey);//课程名
        params.put("type", String.valueOf(type));
        params.put("page", String.valueOf(pageIndex));
        // type 1 adds course_id and type 2 adds the stored brand id. Any other type still sends
        // "type" but neither filter.
        if (type == 1) {//本学校课程
            params.put("course_id", String.valueOf(courseId));// 课程id
        } else if (type == 2) {
            String agencyid = PreManager.getInstance().getData("DEFAULT_BRANDID", "");
            if (TextUtils.textIsNotNull(agencyid)) {
                params.put("agency_id", agencyid);//品牌id
            }
        }
        UserInfoVO userInfoVO = MMCacheUtils.getUserInfoVO();
        if (userInfoVO != null) {
            params.put("staff_id", String.valueOf(userInfoVO.getStaff_id()));
        }
        // This list call passes 1 as the first argument, while getSchduleWithId and getTeacherList
        // pass 0.
        doTastWithUrl(1, Constant.BASE_URL_NEW + serverrul, params, callBack);
    }


    /**
     * 添加课时
     *
     * @param courseId      课程id
     * @param campusId      校区id
     * @param theme         课时主题
     * @param info          课时简介
     * @param imageIds      图片地址
     * @param startTime     开始时间
     * @param endTime       结束时间
     * @param teacherIds    教师id
     * @param callBack
     */
    public void addSchedule(String courseId, String campusId, String theme, String info, String imageIds, String startTime, String endTime, String teacherIds,String crId, HttpCallBack<Object> callBack) {
        String serverrul = "b1/schedule/addSchedule";
        Map<String, String> params = new HashMap<>();
        // String.valueOf on a null String yields the text "null". So a null courseId, campusId or
        // crId is sent as "null", while null theme or info values are stored as null.
        params.put("course_id", String.valueOf(courseId));//课程id
        params.put("campus_id", String.valueOf(campusId));//校区id
        params.put("theme", theme);//课时主题
        params.put("info", info);//课时简介
        params.put("img_id", imageIds);//图片地址
        params.put("start_time", startTime);//开始时间
        params.put("end_time", endTime);//结束时间
        params.put("teacher_id", teacherIds);//教师id
        // crId is the classroom id, sent as classroom_id; a null one is left out.
        params.put("classroom_id", crId);//教室id
        doTastWithUrl(1, Constant.BASE_URL_NEW + serverrul, params, callBack);
    }


    /**
     * 更新课时
     * @param ctId          课时id
     * @param courseId      课程id
     * @param campusId      校区id
     * @param theme         课时主题
     * @param info          课时简介
     * @param imageIds      图片地址
     * @param startTime     开始时间
     * @param endTime       结束时间
     * @param teacherIds    教师id
     * @param callBack
     */
    public void updateSchedule(int ctId,String courseId, String campusId, String theme, String info, String imageIds, String startTime, String endTime, String teacherIds,String crId, HttpCallBack<Object> callBack) {
        String serverrul = "b1/schedule/updateSchedule";
        Map<String, String> params = new HashMap<>();
        // The update repeats every addSchedule field plus the schedule id, so the caller must
        // supply all of them again.
        params.put("id", String.valueOf(ctId));//课时id
        params.put("course_id", String.valueOf(courseId));//课程id
        params.put("campus_id", String.valueOf(campusId));//校区id
        params.put("theme", theme);//课时主题
        params.put("info", info);//课时简介
        params.put("img_id", imageIds);//图片地址
        params.put("start_time", startTime);//开始时间
        params.put("end_time", endTime);//结束时间
        params.put("teacher_id", teacherIds);//教师id
        params.put("classroom_id", crId);//教室id
        doTastWithUrl(1, Constant.BASE_URL_NEW + serverrul, params, callBack);
    }

    /**
     * 删除课时
     *
     * @param id
     * @param callBack
     */
    public void deleteSchdule(int id, HttpCallBack<Object> callBack) {
        String serverrul = "b1/schedule/deleteSchdule";
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        doTastWithUrl(1, Constant.BASE_URL_NEW + serverrul, params, callBack);
    }


    /**
     * 获取课时详情
     *
     * @param id
     * @param callBack
     */
    public void getSchduleWithId(int id, HttpCallBack<ClassTimeVO.ScheduleVO> callBack) {
        String serverrul = "b1/schedule/getScheduleDetail";
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        doTastWithUrl(0, Constant.BASE_URL_NEW + serverrul, params, callBack);
    }


    /**
     * 获取授课教师
     *
     * @param agenceId
     * @param callBack
     */
    public void getTeacherList(int agenceId, HttpCallBack<BasePage<EmpVO>> callBack) {
        String serverrul = "b1/schedule/getTeacherList";
        Map<String, String> params = new HashMap<>();
        // The agency id comes from the caller here, not from the DEFAULT_BRANDID preference.
        params.put("agency_id", String.valueOf(agenceId));
        doTastWithUrl(0, Constant.BASE_URL_NEW + serverrul, params, callBack);
    }


}
