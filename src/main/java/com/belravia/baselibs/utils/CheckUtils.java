/*
 * Tests a string against one email pattern that requires a final domain label of two or more
 * letters; null gives false.
 */
package com.belravia.baselibs.utils;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class CheckUtils {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /**
     * 邮箱格式是否正确
     */
    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
