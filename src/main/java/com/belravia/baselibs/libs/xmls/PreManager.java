/*
 * Reads and writes string settings in one private SharedPreferences file, looked up through the
 * static application on every call, so BaseApplication.onCreate must have run first. getInstance
 * creates the single instance on first use. Writes use apply, which updates the in-memory values
 * at once and writes to disk in the background; the four-argument setLoginInfo stores the account
 * and the brand in two separate writes.
 */
package com.belravia.baselibs.libs.xmls;

import android.content.Context;
import android.content.SharedPreferences;

import com.belravia.baselibs.app.BaseApplication;

/**
 * 本地配置存储
 */
public class PreManager {

    /**
     * Keys of the current brand id and name, written by setOrganization.
     */
    private static final String BRAND_ID = "DEFAULT_BRANDID";
    private static final String BRAND_NAME = "DEFAULT_BRANDNAME";

    private static PreManager preManager;

    public static PreManager getInstance() {
        if (preManager == null) {
            preManager = new PreManager();
        }
        return preManager;
    }

    private SharedPreferences preferences() {
        return BaseApplication.application.getSharedPreferences("agency", Context.MODE_PRIVATE);
    }

    public String getData(String key, String def) {
        return preferences().getString(key, def);
    }

    public void saveData(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    /**
     * 保存登录账号
     */
    public void setLoginInfo(String phone, String password) {
        preferences().edit().putString("phone", phone).putString("password", password).apply();
    }

    /**
     * 保存登录账号与当前品牌
     */
    public void setLoginInfo(String phone, String password, String agencyId, String brandName) {
        setLoginInfo(phone, password);
        setOrganization(agencyId, brandName);
    }

    /**
     * 保存当前品牌，传null清除
     */
    public void setOrganization(String id, String name) {
        preferences().edit().putString(BRAND_ID, id).putString(BRAND_NAME, name).apply();
    }
}
