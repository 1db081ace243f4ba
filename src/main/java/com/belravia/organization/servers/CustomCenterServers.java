/*
 * Wraps the goods endpoints: category listing, goods per category, order history, usage logs,
 * detail lookup, order creation and payment, and cancelling auto renewal. Each method fills a
 * fresh parameter map and passes it, with a path under Constant.BASE_URL_NEW, to the inherited
 * doTastWithUrl. Reads pass 0 as its first argument, and cancleAutoPay, addGoodOrder and
 * payGoodOrder pass 1. No cached login or brand data is read here, so every value sent comes from
 * the caller.
 */
package com.belravia.organization.servers;

import com.belravia.baselibs.commons.Constant;
import com.belravia.baselibs.https.BaseHttp;
import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.baselibs.vo.BasePage;
import com.belravia.organization.storage.vo.customcenter.FunBuyHistoryVO;
import com.belravia.organization.storage.vo.customcenter.ServiceVO;
import com.belravia.organization.storage.vo.customcenter.ServicesType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomCenterServers extends BaseHttp {

    /**
     * 获取所有分类名称以及数量
     */
    public void getGoodList(HttpCallBack<List<ServiceVO.ServiceInfo>> callBack) {
        String serverrul = "b1/good/getGoodList";
        Map<String, String> params = new HashMap<>();
        // The map is empty, so this request carries no parameters.
        doTastWithUrl(0, Constant.BASE_URL_NEW + serverrul, params, callBack);
    }


    /**
     * 根据分类名称获取对应的商品list
     */
    public void getGoodsByCateId(String id, HttpCallBack<BasePage<ServiceVO>> callBack) {
        String serverrul = "b1/good/getGoodsByCateId";
        Map<String, String> params = new HashMap<>();
        // The argument is sent under the eng_name key, not under id.
        params.put("eng_name", id);
        doTastWithUrl(0, Constant.BASE_URL_NEW + serverrul, params, callBack);
    }


    /**
     * 获取购买历史
     */
    public void getGoodOrderList(int pageIndex, String pay_status, HttpCallBack<BasePage<ServiceVO>> callBack) {
        String serverrul = "b1/good/getGoodOrderList";
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(pageIndex));//页码
        // pay_status is forwarded unchanged, and a null one becomes a null map value.
        params.put("pay_status", pay_status);
        doTastWithUrl(0, Constant.BASE_URL_NEW + serverrul, params, callBack);
    }

    /**
     * 取消自动购买
     */
    public void cancleAutoPay(String id, HttpCallBack<Object> callBack) {
        String serverrul = "b1/good/cancleAutoPay";
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        doTastWithUrl(1, Constant.BASE_URL_NEW + serverrul, params, callBack);
    }


    /**
     * 根据服务id获取服务详情
     */
    public void findGoodDetailById(String id, HttpCallBack<ServiceVO> callBack) {
        String serverrul = "b1/good/findGoodDetailById";
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        doTastWithUrl(0, Constant.BASE_URL_NEW + serverrul, params, callBack);
    }

    /**
     * 获取服务使用记录
     */
    public void getGoodLogList(int pageIndex, String good_id, HttpCallBack<BasePage<FunBuyHistoryVO>> callBack) {
        String serverrul = "b1/good/getGoodLogList";
        Map<String, String> params = new HashMap<>();
        params.put("good_id", good_id);//服务id
        params.put("page", String.valueOf(pageIndex));
        doTastWithUrl(0, Constant.BASE_URL_NEW + serverrul, params, callBack);
    }

    /**
     * 添加订单（购买)
     *
     * @param engName
     * @param good_id
     * @param count
     * @param effect_time
     * @param renew       是否首次购买成功后自动扣费
     * @param quantity    是否可多次购买
     * @param callBack
     */
    public void addGoodOrder(String engName, String good_id, int count, int effect_time, Integer renew, Integer quantity, HttpCallBack<ServiceVO> callBack) {
        String serverrul = "b1/good/addGoodOrder";
        Map<String, String> params = new HashMap<>();
        params.put("good_id", good_id);//服务id
        // count and effect_time are primitives and always become decimal strings. renew and
        // quantity are Integer, so a null one goes through String.valueOf(Object) and is sent as
        // the text "null".
        params.put("count", String.valueOf(count));//购买 时长
        params.put("effect_time", String.valueOf(effect_time));//自动续费品 生效 日期
        params.put("renew", String.valueOf(renew));//是否自动续费
        params.put("quantity", String.valueOf(quantity));//功能次数，品是否充值次数
        // good_type is chosen by comparing engName with the English names of ServicesType.FUNCTION
        // and SERVER. For example, engName equal to FUNCTION's name yields good_type "func". A
        // null or unmatched engName matches neither, so good_type is omitted.
        if (ServicesType.FUNCTION.getEngName().equals(engName)) {
            params.put("good_type", "func");//功能
        } else if (ServicesType.SERVER.getEngName().equals(engName)) {
            params.put("good_type", "ser");//服务
        }

        doTastWithUrl(1, Constant.BASE_URL_NEW + serverrul, params, callBack);
    }

    /**
     * @param pwd 密码
     * @param id
     * @param callBack
     */
    public void payGoodOrder(String pwd, String id, HttpCallBack<Object> callBack) {
        String serverrul = "b1/good/payGoodOrder";
        Map<String, String> params = new HashMap<>();
        params.put("id", id);//订单id
        // The password is sent under the code key, and the order id under id.
        params.put("code", pwd);
        doTastWithUrl(1, Constant.BASE_URL_NEW + serverrul, params, callBack);
    }

}
