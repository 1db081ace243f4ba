/*
 * Fetches workbench home statistics by sending an empty parameter map to the relative agency/panel
 * path through the inherited doTast with code 0; a WorkbenchTJInfo arrives via the callback.
 */
package com.belravia.organization.servers;

import com.belravia.baselibs.https.BaseHttp;
import com.belravia.baselibs.https.HttpCallBack;
import com.belravia.organization.storage.vo.WorkbenchTJInfo;

import java.util.HashMap;
import java.util.Map;

public class WorkbenchServers extends BaseHttp {

    /**
     * 获取首页统计数据
     * @param callBack
     */
    public void getWorkbenchMainDatas(HttpCallBack<WorkbenchTJInfo> callBack) {
        String serverrul = "agency/panel";
        Map<String, String> params = new HashMap<>();
        doTast(0, serverrul, params, callBack);
    }
}
