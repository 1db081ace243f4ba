/*
 * Wraps the backend calls behind the website and brand management screens. Each public method
 * builds a fresh HashMap of string parameters, picks an endpoint path and passes both, with the
 * caller's HttpCallBack, to the inherited doTast or doTastWithUrl. Nothing is returned, so results
 * arrive only through the callback. The agency/official paths go to doTast as relative paths,
 * while every b1/ path is prefixed with Constant.BASE_URL_NEW and sent through doTastWithUrl. The
 * class declares no fields of its own, so its calls share no state here apart from the
 * DEFAULT_BRANDID preference some of them read, and they can be made in any order.
 */
package com.belravia.organization.servers;

import com.belravia.baselibs.commons.Constant;
import com.belravia.baselibs.https.BaseHttp;
import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.libs.xmls.PreManager;
import com.belravia.baselibs.utils.TextUtils;
import com.belravia.baselibs.vo.BasePage;
import com.belravia.organization.storage.vo.website.BrandInfoWHVo;
import com.belravia.organization.storage.vo.website.DomainInfo;
import com.belravia.organization.storage.vo.website.HotCurriculumVO;
import com.belravia.organization.storage.vo.website.HtmlMessageVO;
import com.belravia.organization.storage.vo.website.ItemModle;
import com.belravia.organization.storage.vo.website.MessageInfo;
import com.belravia.organization.storage.vo.website.PicVO;
import com.belravia.organization.storage.vo.website.StarTeacherVO;
import com.belravia.organization.storage.vo.website.WSConfigVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 品牌接口
 */
public class WebSiteServers extends BaseHttp {

    /**
     * 品牌介绍
     *
     * @param callBack
     */
    public void getBrandnfoWS(HttpCallBack<HtmlMessageVO> callBack) {
        // No parameters are sent, so the path alone identifies the request, and the parsed
        // HtmlMessageVO reaches the caller only through callBack.
        String serverrul = "agency/official/culture/view/brand_intro";
        Map<String, String> params = new HashMap<>();
        // doTast gets code 0 here, as in the other agency/official view methods of this class; the
        // add and edit methods pass 1. What each code selects is decided inside BaseHttp.
        doTast(0, serverrul, params, callBack);
    }

    /**
     * 编辑品牌介绍
     */
    public void addBrandInfoInfoWS(String content, HttpCallBack<Object> callBack) {
        String serverrul = "agency/official/culture/add/brand_intro";
        Map<String, String> params = new HashMap<>();
        // content is put as given. HashMap accepts a null value, so a null content is handed on to
        // doTast rather than failing here. The other culture texts follow the same pattern, with
        // view swapped for add in the path.
        params.put("content", content);
        doTast(1, serverrul, params, callBack);
    }

    /**
     * 品牌特色
     *
     * @param callBack
     */
    public void getBrandTSWS(HttpCallBack<HtmlMessageVO> callBack) {
        String serverrul = "agency/official/culture/view/brand_features";
        Map<String, String> params = new HashMap<>();
        doTast(0, serverrul, params, callBack);
    }

    /**
     * 添加品牌特色
     */
    public void addBrandTSWS(String content, HttpCallBack<Object> callBack) {
        String serverrul = "agency/official/culture/add/brand_features";
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        doTast(1, serverrul, params, callBack);
    }

    /**
     * 校长寄语
     *
     * @param callBack
     */
    public void getXZJYSWS(HttpCallBack<HtmlMessageVO> callBack) {
        String serverrul = "agency/official/culture/view/president_message";
        Map<String, String> params = new HashMap<>();
        doTast(0, serverrul, params, callBack);
    }

    /**
     * 添加校长寄语
     */
    public void addXZJYWS(String content, HttpCallBack<Object> callBack) {
        String serverrul = "agency/official/culture/add/president_message";
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        doTast(1, serverrul, params, callBack);
    }

    /**
     * 品牌文化
     *
     * @param callBack
     */
    public void getBrandWHInfo(HttpCallBack<BrandInfoWHVo> callBack) {
        // Unlike the three text sections above, the culture section is parsed into a structured
        // BrandInfoWHVo rather than an HtmlMessageVO.
        String serverrul = "agency/official/culture/view/culture";
        Map<String, String> params = new HashMap<>();
        doTast(0, serverrul, params, callBack);
    }

    /**
     * 添加品牌文化
     */
    public void addBrandWHInfo(BrandInfoWHVo brandInfoWHVo, HttpCallBack<BrandInfoWHVo> callBack) {
        String serverrul = "agency/official/culture/add/culture";
        Map<String, String> params = new HashMap<>();
        // Each of the seven culture fields is copied from the VO under its own key. A null
        // brandInfoWHVo throws NullPointerException at this first getter, before any request is
        // made.
        params.put("spirit", brandInfoWHVo.getSpirit());
        params.put("vision", brandInfoWHVo.getVision());
        params.put("motto", brandInfoWHVo.getMotto());
        params.put("mission", brandInfoWHVo.getMission());
        params.put("idea", brandInfoWHVo.getIdea());
        params.put("target", brandInfoWHVo.getTarget());
        params.put("concept", brandInfoWHVo.getConcept());
        doTast(1, serverrul, params, callBack);
    }

    /**
     * 编辑品牌文化
     */
    public void editBrandWHInfo(BrandInfoWHVo brandInfoWHVo, HttpCallBack<BrandInfoWHVo> callBack) {
        // Sends exactly the same seven keys as addBrandWHInfo and differs only in the edit path. A
        // field added to one method must also be added to the other to keep the two requests
        // matching.
        String serverrul = "agency/official/culture/edit/culture";
        Map<String, String> params = new HashMap<>();
        params.put("spirit", brandInfoWHVo.getSpirit());
        params.put("vision", brandInfoWHVo.getVision());
        params.put("motto", brandInfoWHVo.getMotto());
        params.put("mission", brandInfoWHVo.getMission());
        params.put("idea", brandInfoWHVo.getIdea());
        params.put("target", brandInfoWHVo.getTarget());
        params.put("concept", brandInfoWHVo.getConcept());
        doTast(1, serverrul, params, callBack);
    }

    /**
     * 根据类型获取列表
     *
     * @param pageIndex
     * @param type      1为公司团队 2为授课导师 3为合作伙伴 4为公司简介
     * @param callBack
     */
    public void getContentListWithType(int pageIndex, String type, HttpCallBack<MessageInfo.MessageInfoVO> callBack) {
        String serverrul = "agency/official/team/view";
        Map<String, String> params = new HashMap<>();
        // type is sent as supplied, without checking it against the documented codes 1 to 4.
        params.put("type", type);
        // pageIndex is converted to text, so 2 becomes "2". per_page is fixed at 20 for every
        // call, and callers cannot change the page size.
        params.put("page", String.valueOf(pageIndex));
        params.put("per_page", "20");
        doTast(0, serverrul, params, callBack);
    }

    /**
     * 删除列表中信息
     *
     * @param id
     * @param callBack
     */
    public void deleteContent(String id, HttpCallBack<Object> callBack) {
        // The id goes into the path as a query string, so the params map stays empty. It is
        // concatenated unchanged: id "15" yields agency/official/team/drop?id=15.
        String serverrul = "agency/official/team/drop?id=" + id;
        Map<String, String> params = new HashMap<>();
        // Code 3 is used only here in this class.
        doTast(3, serverrul, params, callBack);
    }

    /**
     * 添加信息
     *
     * @param type
     * @param title
     * @param img
     * @param content
     * @param callBack
     */
    public void addContent(String type, String title, String img, String content, HttpCallBack<Object> callBack) {
        String serverrul = "agency/official/team/add";
        Map<String, String> params = new HashMap<>();
        // addContent carries the list type. editContent below sends id in its place and does not
        // resend type, so an entry's type is set only when it is added.
        params.put("type", type);
        params.put("title", title);
        params.put("img", img);
        params.put("content", content);
        doTast(1, serverrul, params, callBack);
    }

    /**
     * 编辑信息
     */
    public void editContent(String id, String title, String img, String content, HttpCallBack<Object> callBack) {
        String serverrul = "agency/official/team/edit";
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("title", title);
        params.put("img", img);
        params.put("content", content);
        doTast(1, serverrul, params, callBack);
    }

    /**
     * 热门课程
     *
     * @param page
     * @param addFlag  选择添加热门课程 传 false  ; 编辑热门课程传 true
     * @param keywords
     * @param callBack
     */
    public void getCourseList(int page, boolean addFlag, String keywords, HttpCallBack<BasePage<HotCurriculumVO>>
            callBack) {
        // Maps addFlag to the type parameter: true gives "0" and false gives "1".
        String type = "1";
        if (addFlag) {
            type = "0";
        }
        String serverrul = "b1/article/getCourseList";
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("page", String.valueOf(page));
        // The brand scope is read from the DEFAULT_BRANDID preference on every call, so a value
        // stored there later is picked up by the next request without recreating this object.
        String agencyid = PreManager.getInstance().getData("DEFAULT_BRANDID", "");
        // agency_id is added only when TextUtils.textIsNotNull returns true for the stored value;
        // otherwise the key is left out.
        if (TextUtils.textIsNotNull(agencyid)) {
            params.put("agency_id", agencyid);
        }
        // A null keywords is stored as a null value by HashMap and passed on unchanged.
        params.put("keywords", keywords);
        // The full URL is plain concatenation of Constant.BASE_URL_NEW and the relative path. No
        // separator is added here, so any slash between them must come from the base value.
        doTastWithUrl(1, Constant.BASE_URL_NEW + serverrul, params, callBack);
    }

    /**
     * 添加课程 编辑课程
     *
     * @param addFlag  选择添加热门课程 传 false  ; 编辑热门课程传 true
     * @param id
     * @param callBack
     */
    public void updateCourseHot(boolean addFlag, String id, HttpCallBack<Object> callBack) {
        // The mapping here is the reverse of getCourseList: addFlag true gives "1" and false gives
        // "0". The same boolean from a screen therefore produces different type values in the two
        // calls.
        String type = "0";
        if (addFlag) {
            type = "1";
        }
        String serverrul = "b1/article/updateCourseHot";
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("id", id);
        doTastWithUrl(1, Constant.BASE_URL_NEW + serverrul, params, callBack);
    }

    /**
     * 获取官网图片
     *
     * @param callBack
     */
    public void getWebImgList(HttpCallBack<List<ItemModle>> callBack) {
        String serverrul = "b1/article/getWebImgList";
        Map<String, String> params = new HashMap<>();
        // agency_id is the only possible key. When TextUtils rejects the stored value, the request
        // goes out with an empty params map.
        String agencyid = PreManager.getInstance().getData("DEFAULT_BRANDID", "");
        if (TextUtils.textIsNotNull(agencyid)) {
            params.put("agency_id", agencyid);
        }
        doTastWithUrl(0, Constant.BASE_URL_NEW + serverrul, params, callBack);
    }

    /**
     * 获取官网详情  flag, 1=招生介绍, 2=学校新闻  3=通知公告
     * 调用该接口需要传递 flga 为1 或者 为3  不需要分页
     * <p>
     * 品牌视频 配置 品牌活动  品牌文化
     *
     * @param callBack
     */
    public <T> void getWebDetail(int id, int flag, String keywords, HttpCallBack<T> callBack, int... page) {
        String serverrul = "b1/article/getWebDetail";
        Map<String, String> params = new HashMap<>();
        // page is sent only for flag 2 and only if at least one vararg was given; any extra
        // varargs are ignored. For example, getWebDetail(5, 2, kw, cb, 3) sends page=3, while
        // getWebDetail(5, 1, kw, cb, 3) sends no page.
        if (flag == 2) {
            if (page.length > 0)
                params.put("page", String.valueOf(page[0]));
        }
        params.put("id", String.valueOf(id));
        params.put("flag", String.valueOf(flag));
        params.put("keywords", keywords);
        // T is fixed only by the callBack the caller passes, so one method serves callers
        // expecting different response types from this path.
        doTastWithUrl(0, Constant.BASE_URL_NEW + serverrul, params, callBack);
    }

    /**
     * 获取官网详情  种子课和品牌      传 两个参数 id 和 flag
     *
     * @param id
     * @param flag
     * @param keywords
     * @param callBack
     */
    public void getWebDetailWithBrand(int id, int flag, String keywords, HttpCallBack<List<ItemModle>> callBack) {
        String serverrul = "b1/article/getWebDetail";
        Map<String, String> params = new HashMap<>();
        // Adds a constant brand key whose value is its own name, on the same getWebDetail path as
        // above, with the result typed as a list of ItemModle.
        params.put("brand", "brand");
        params.put("id", String.valueOf(id));
        params.put("flag", String.valueOf(flag));
        params.put("keywords", keywords);
        doTastWithUrl(0, Constant.BASE_URL_NEW + serverrul, params, callBack);
    }

    /**
     * 编辑官网图片
     *
     * @param id
     * @param callBack
     */
    public void editPhoto(int id, HttpCallBack<ItemModle> callBack) {
        String serverrul = "b1/article/editPhoto";
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        // Sends only the id, with code 0, and expects a single ItemModle back.
        doTastWithUrl(0, Constant.BASE_URL_NEW + serverrul, params, callBack);
    }

    /**
     * 品牌视频 配置 品牌活动  品牌文化 添加内容
     *
     * @param cateId
     * @param article_title
     * @param cover
     * @param content
     * @param flag
     * @param callBack
     */
    public void addNormalArticle(int cateId, String article_title, String cover, String content, int flag, HttpCallBack<Object> callBack) {
        String serverrul = "b1/article/addArticle";
        Map<String, String> params = new HashMap<>();
        // This method uses the same addArticle path as addArticle below. It sends flag and
        // content, while addArticle sends article_desc, sorts, img_id and the constant img key
        // instead.
        String agencyid = PreManager.getInstance().getData("DEFAULT_BRANDID", "");
        if (TextUtils.textIsNotNull(agencyid)) {
            params.put("agency_id", agencyid);
        }
        params.put("cate_id", String.valueOf(cateId));
        params.put("article_title", article_title);
        params.put("cover", cover);
        params.put("content", content);
        params.put("flag", String.valueOf(flag));
        doTastWithUrl(1, Constant.BASE_URL_NEW + serverrul, params, callBack);
    }

    /**
     * 品牌视频 配置 品牌活动  品牌文化 编辑内容
     *
     * @param id
     * @param cateId
     * @param article_title
     * @param cover
     * @param content
     * @param flag
     * @param callBack
     */
    public void updateNormalArticle(int id, int cateId, String article_title, String cover, String content, int flag, HttpCallBack<Object> callBack) {
        String serverrul = "b1/article/updateArticle";
        Map<String, String> params = new HashMap<>();
        // No agency_id is sent here, unlike addNormalArticle, so the request identifies the
        // article by id alone.
        params.put("id", String.valueOf(id));
        params.put("cate_id", String.valueOf(cateId));
        params.put("flag", String.valueOf(flag));
        params.put("article_title", article_title);
        params.put("cover", cover);
        params.put("content", content);
        doTastWithUrl(1, Constant.BASE_URL_NEW + serverrul, params, callBack);
    }

    /**
     * 添加温馨提示 强制退出 用户协议 模板
     *
     * @param cateId
     * @param article_title
     * @param cover
     * @param article_desc
     * @param sorts
     * @param img_id
     * @param callBack
     */
    public void addArticle(int cateId, String article_title, String cover, String article_desc, int sorts, String img_id, HttpCallBack<Object> callBack) {
        String serverrul = "b1/article/addArticle";
        Map<String, String> params = new HashMap<>();
        // The constant img entry is sent by addArticle and updateArticle but by neither
        // normal-article variant.
        params.put("img", "img");
        String agencyid = PreManager.getInstance().getData("DEFAULT_BRANDID", "");
        if (TextUtils.textIsNotNull(agencyid)) {
            params.put("agency_id", agencyid);
        }
        params.put("cate_id", String.valueOf(cateId));
        params.put("article_title", article_title);
        params.put("cover", cover);
        params.put("article_desc", article_desc);
        // sorts and the other ints are turned into text with String.valueOf, so sorts 4 is sent as
        // "4".
        params.put("sorts", String.valueOf(sorts));
        params.put("img_id", img_id);
        doTastWithUrl(1, Constant.BASE_URL_NEW + serverrul, params, callBack);
    }

    /**
     * 编辑 温馨提示 强制退出 用户协议 模板
     *
     * @param id
     * @param pid
     * @param article_title
     * @param cover
     * @param article_desc
     * @param sorts
     * @param img_id
     * @param callBack
     */
    public void updateArticle(int id, int pid, String article_title, String cover, String article_desc, int sorts, String img_id, HttpCallBack<Object> callBack) {
        String serverrul = "b1/article/updateArticle";
        Map<String, String> params = new HashMap<>();
        params.put("img", "img");
        params.put("id", String.valueOf(id));
        // pid is sent twice, under pid and under cate_id, so both keys always carry the same
        // number: pid 7 gives pid=7 and cate_id=7.
        params.put("pid", String.valueOf(pid));
        params.put("cate_id", String.valueOf(pid));
        String agencyid = PreManager.getInstance().getData("DEFAULT_BRANDID", "");
        if (TextUtils.textIsNotNull(agencyid)) {
            params.put("agency_id", agencyid);
        }
        params.put("article_title", article_title);
        params.put("cover", cover);
        params.put("article_desc", article_desc);
        params.put("sorts", String.valueOf(sorts));
        params.put("img_id", img_id);
        doTastWithUrl(1, Constant.BASE_URL_NEW + serverrul, params, callBack);
    }

    /**
     * 删除广告
     *
     * @param id
     * @param callBack
     */
    public void deleteImg(int id, HttpCallBack<Object> callBack) {
        String serverrul = "b1/article/deleteImg";
        Map<String, String> params = new HashMap<>();
        // Only the id is sent; no agency_id is added for this removal.
        params.put("id", String.valueOf(id));
        doTastWithUrl(1, Constant.BASE_URL_NEW + serverrul, params, callBack);
    }

    /**
     * 获取图片 课程活动图片 校园掠影图片 广告
     *
     * @param id
     * @param callBack
     */
    public void managerImg(int id, HttpCallBack<List<PicVO>> callBack) {
        String serverrul = "b1/article/managerImg";
        Map<String, String> params = new HashMap<>();
        // The id is the only input, and the callback receives a List of PicVO.
        params.put("id", String.valueOf(id));
        doTastWithUrl(0, Constant.BASE_URL_NEW + serverrul, params, callBack);
    }

    /**
     * 添加官网图片 课程活动图片 校园掠影图片 广告
     *
     * @param cate_id
     * @param img_id
     * @param img_desc
     * @param img_sorts
     * @param callBack
     */
    public void addImg(int cate_id, String img_id, String img_desc, int img_sorts, HttpCallBack<Object> callBack) {
        String serverrul = "b1/article/addImg";
        Map<String, String> params = new HashMap<>();
        // img_sorts is converted from int, so 3 becomes "3". img_id and img_desc are strings
        // passed unchanged.
        params.put("cate_id", String.valueOf(cate_id));
        params.put("img_id", img_id);
        params.put("img_desc", img_desc);
        params.put("img_sorts", String.valueOf(img_sorts));
        String agencyid = PreManager.getInstance().getData("DEFAULT_BRANDID", "");
        if (TextUtils.textIsNotNull(agencyid)) {
            params.put("agency_id", agencyid);
        }
        doTastWithUrl(1, Constant.BASE_URL_NEW + serverrul, params, callBack);
    }

    /**
     * 更新官网图片 课程活动图片 校园掠影图片 广告
     *
     * @param id
     * @param cate_id
     * @param img_id
     * @param img_desc
     * @param img_sorts
     * @param callBack
     */
    public void updateImg(int id, int cate_id, String img_id, String img_desc, int img_sorts, HttpCallBack<Object> callBack) {
        String serverrul = "b1/article/updateImg";
        Map<String, String> params = new HashMap<>();
        // updateImg sends the same keys as addImg plus id, so the two key sets should change
        // together.
        params.put("id", String.valueOf(id));
        params.put("cate_id", String.valueOf(cate_id));
        params.put("img_id", img_id);
        params.put("img_desc", img_desc);
        params.put("img_sorts", String.valueOf(img_sorts));
        String agencyid = PreManager.getInstance().getData("DEFAULT_BRANDID", "");
        if (TextUtils.textIsNotNull(agencyid)) {
            params.put("agency_id", agencyid);
        }
        doTastWithUrl(1, Constant.BASE_URL_NEW + serverrul, params, callBack);
    }

    /**
     * 删除官网图片 课程活动图片 校园掠影图片 广告
     *
     * @param id
     * @param callBack
     */
    public void deleteArticle(int id, HttpCallBack<Object> callBack) {
        String serverrul = "b1/article/deleteArticle";
        Map<String, String> params = new HashMap<>();
        // Like deleteImg, this sends only the id, with no agency_id.
        params.put("id", String.valueOf(id));
        doTastWithUrl(1, Constant.BASE_URL_NEW + serverrul, params, callBack);
    }

    /**
     * 编辑配置
     *
     * @param json
     * @param callBack
     */
    public void saveOrUpdateBrand(String json, HttpCallBack<Object> callBack) {
        String serverrul = "b1/article/saveOrUpdateBrand";
        Map<String, String> params = new HashMap<>();
        // The whole configuration arrives already serialized in json and is sent as the single
        // param value. This method neither inspects nor checks it.
        params.put("param", json);
        doTastWithUrl(1, Constant.BASE_URL_NEW + serverrul, params, callBack);
    }

    /**
     * 获取热门老师
     *
     * @param page
     * @param type
     * @param keywords
     * @param callBack  type 0 获取可选择老师 1 获取已选老师列表
     */
    public void getHotTeacher(int page, int type, String keywords, HttpCallBack<BasePage<StarTeacherVO>> callBack) {
        String serverrul = "b1/article/getHotTeacher";
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        // type is sent as its int text without checking; the documented values are 0 for
        // selectable teachers and 1 for selected ones.
        params.put("type", String.valueOf(type));
        String agencyid = PreManager.getInstance().getData("DEFAULT_BRANDID", "");
        if (TextUtils.textIsNotNull(agencyid)) {
            params.put("agency_id", agencyid);
        }
        params.put("keywords", keywords);
        doTastWithUrl(0, Constant.BASE_URL_NEW + serverrul, params, callBack);
    }

    /**
     *  添加热门老师 和 删除热门老师
     *
     * @param page
     * @param id
     * @param type
     * @param callBack
     */
    public void updateTeacherHot(int page, int id, int type, HttpCallBack<BasePage<StarTeacherVO>> callBack) {
        String serverrul = "b1/article/updateTeacherHot";
        Map<String, String> params = new HashMap<>();
        // Unlike the other update methods, this one passes code 0 and types its callback as a
        // BasePage of StarTeacherVO rather than Object.
        params.put("page", String.valueOf(page));
        params.put("id", String.valueOf(id));
        params.put("type", String.valueOf(type));
        doTastWithUrl(0, Constant.BASE_URL_NEW + serverrul, params, callBack);
    }

    /**
     * 获取所有配置 选择的专题背景图 选中的顶部导航 和  自适应 手机高清模板 选中的数据
     *
     * @param callBack
     */
    public void getWSConfig(HttpCallBack<WSConfigVO> callBack) {
        String serverrul = "b1/agency/config";
        Map<String, String> params = new HashMap<>();
        // Sends an empty params map with code 1. The WSConfigVO result in the callback is the only
        // output.
        doTastWithUrl(1, Constant.BASE_URL_NEW + serverrul, params, callBack);
    }

    /**
     * 选中专题背景图 和中导航
     *
     * @param background_id
     * @param location_pc
     * @param location_m
     * @param callBack
     */
    public void selectedModelManagerImg(String background_id, String location_pc, String location_m, HttpCallBack<Object> callBack) {
        String serverrul = "b1/agency/selecedtConfig";
        Map<String, String> params = new HashMap<>();
        // The three selections are sent together, so one call sets the background id and both
        // location values at once.
        params.put("background_id", background_id);
        params.put("location_pc", location_pc);
        params.put("location_m", location_m);
        doTastWithUrl(1, Constant.BASE_URL_NEW + serverrul, params, callBack);
    }

    /**
     * 获取域名配置 选中的域名
     *
     * @param callBack
     */
    public void getDomainConfigById(HttpCallBack<DomainInfo> callBack) {
        String serverrul = "b1/agency/getDomainConfigById";
        Map<String, String> params = new HashMap<>();
        // No parameters are put; the path alone selects the domain configuration.
        doTastWithUrl(0, Constant.BASE_URL_NEW + serverrul, params, callBack);
    }

    /**
     * 检查域名和二级域名  如果type = 0 不用传  manager_type
     * <p>
     * 注意 传  manager_type 必传 传值为 1  或者 2   位置1 是域名 2是二级域名
     *
     * @param works
     * @param type
     * @param manager_type
     * @param callBack
     */
    public void checkDomainConfig(String works, int type, int manager_type, HttpCallBack<Object> callBack) {
        String serverrul = "b1/agency/checkDomainConfig";
        Map<String, String> params = new HashMap<>();
        params.put("works", works);
        params.put("type", String.valueOf(type));
        // manager_type is always put, even when type is 0, where the doc says it may be left out.
        // The int is sent as text under the manner_type key, so 2 becomes "2".
        params.put("manner_type", String.valueOf(manager_type));
        doTastWithUrl(1, Constant.BASE_URL_NEW + serverrul, params, callBack);
    }

    /**
     * 选中域名
     * <p>
     * manager_type = 1  域名  = 2 二级域名
     *
     * @param manager_type
     * @param location_pc
     * @param location_m
     * @param callBack
     */
    public void addDomainConfig(int manager_type, String location_pc, String location_m, HttpCallBack<DomainInfo> callBack) {
        String serverrul = "b1/agency/addDomainConfig";
        Map<String, String> params = new HashMap<>();
        // Uses the same manner_type key as checkDomainConfig and returns a DomainInfo, the type
        // getDomainConfigById reads.
        params.put("manner_type", String.valueOf(manager_type));
        params.put("location_pc", location_pc);
        params.put("location_m", location_m);
        doTastWithUrl(1, Constant.BASE_URL_NEW + serverrul, params, callBack);
    }
}
