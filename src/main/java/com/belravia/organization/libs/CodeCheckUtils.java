/*
 * Accepts a code when the server string equals MD5(phone + code), ignoring case; a null server
 * string fails.
 */
package com.belravia.organization.libs;

import com.belravia.baselibs.utils.Md5Util;

/**
 * 短信验证码本地校验：后台返回的校验串为 MD5(手机号 + 验证码)
 */
public class CodeCheckUtils {

    public static boolean checkCode(String phone, String code, String serverCode) {
        return serverCode != null && serverCode.equalsIgnoreCase(Md5Util.getMD5Str(phone + code));
    }
}
