package com.belravia.baselibs.utils;

import java.util.regex.Pattern;

/**
 * 号码校验
 */
public class ImportCsvValidate {

    // 11 digits starting with 1 and a second digit 3-9.
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    // Landline with area code: 0 + 2-3 digits, then 7-8 digits, an optional "-" between.
    private static final Pattern TEL = Pattern.compile("^0\\d{2,3}-?\\d{7,8}$");
    // 400 / 800 service numbers: 10 digits, optional "-" groups (400-123-4567).
    private static final Pattern SERVICE = Pattern.compile("^[48]00-?\\d{3}-?\\d{4}$");

    /**
     * 手机号
     */
    public static boolean isMobile(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    /**
     * 手机号、带区号的固话或 400 号码
     */
    public static boolean isPhoneOrTel(String phone) {
        return phone != null && (isMobile(phone) || TEL.matcher(phone).matches() || SERVICE.matcher(phone).matches());
    }
}
