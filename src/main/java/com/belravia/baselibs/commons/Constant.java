/*
 * Holds the server base address and the external storage folders for camera or cropped pictures,
 * cached network pictures and other downloads, all fixed when the class loads.
 */
package com.belravia.baselibs.commons;

import android.os.Environment;

/**
 * 常量：后台地址与本地目录
 */
public class Constant {

    /**
     * 后台地址，取系统属性 agency.server，以 "/" 结尾
     */
    public static final String BASE_URL_NEW = System.getProperty("agency.server", "http://127.0.0.1:8090/");

    /**
     * Every folder sits under this root and ends with "/", so a file name can be appended
     * directly.
     */
    private static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/agency/";

    /**
     * 拍照、裁剪图片的目录
     */
    public static final String PNG_CACHE_PATH = ROOT_PATH + "png/";

    /**
     * 网络图片缓存目录
     */
    public static final String PIC_CACHE_PATH = ROOT_PATH + "pic/";

    /**
     * 其它下载文件（安装包）目录
     */
    public static final String OTHERS_PATH = ROOT_PATH + "others/";
}
