/*
 * String helpers for display that treat null, empty, the literal text null and the ZW placeholder
 * as missing. They substitute defaults, join and clean comma lists, mask phone numbers, measure
 * text with some characters counted double, and turn integers into Chinese numerals.
 */
package com.belravia.baselibs.utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 文本判断
 */
public class TextUtils {

    /**
     * Placeholder shown for missing values; the emptiness checks also treat it as missing, so a
     * value already replaced by it counts as empty on the next check.
     */
    private static final String ZW = "暂无";

    /**
     * 判断文本是否有内容,有内容返回true
     */
    public static boolean textIsNotNull(String text) {
        boolean isNull = text == null || text.length() <= 0 || "null".equals(text) || ZW.equals(text);
        return !isNull;
    }

    /**
     * 判断文本是否为空,为空返回true
     *
     * @param o
     * @return
     */
    public static boolean isNull(Object o) {
        // Any object is tested through toString, so a number or list counts as present unless its
        // string form is empty, null or ZW.
        boolean isNull = true;
        if (o != null) {
            String text = o.toString();
            isNull = text == null || text.length() <= 0 || "null".equals(text) || ZW.equals(text);
        }
        return isNull;
    }

    /**
     * 文本为空时返回"暂无"
     *
     * @param text
     * @return
     */
    public static String getText(String text) {
        return text == null || text.length() <= 0 || "null".equals(text) ? ZW : text;
    }

    /**
     * 数据空转义
     *
     * @param text
     * @return
     */
    public static String getNullText(String text) {
        return text == null || text.length() <= 0 || "null".equals(text) ? "" : text;
    }

    /**
     * 判断把字符串数组转为String
     *
     * @param datas
     * @return
     */
    public static String changeSZToString(String[] datas) {
        // The comma is decided by buffer length, so empty elements add no leading comma: {"", "a"}
        // gives "a", while {"a", ""} gives "a,". A null element appends the text null.
        StringBuffer szbuffer = new StringBuffer("");
        if (datas != null) {
            for (String data : datas) {
                if (szbuffer.toString().length() <= 0) {
                    szbuffer.append(data);
                } else {
                    szbuffer.append(",").append(data);
                }
            }
        }
        return szbuffer.toString();
    }

    /**
     * 手机号隐藏
     *
     * @param phone
     * @return
     */
    public static String hidePhone(String phone) {
        // Only input of exactly 11 characters is masked, keeping the first three and last four:
        // 12345678901 becomes 123****8901. Anything else is returned unchanged.
        if (phone != null && phone.length() == 11) {
            phone = phone.substring(0, 3) + "****" + phone.substring(7);
        }
        return phone;
    }

    /**
     * Integer division by 0x80 is zero only for chars below 128, so this is true exactly for ASCII
     * characters, digits and punctuation included.
     */
    public static boolean isLetter(char c) {
        int k = 0x80;
        return c / k == 0 ? true : false;
    }

    /**
     * Counts ASCII chars as 1 and every other char as 2, e.g. "ab中" gives 4; null gives 0.
     */
    public static int length(String s) {
        if (s == null) return 0;
        char[] c = s.toCharArray();
        int len = 0;
        for (int i = 0; i < c.length; i++) {
            len++;
            if (!isLetter(c[i])) {
                len++;
            }
        }
        return len;
    }

    /**
     * 获取字符串长度，中文字符计2，其他字符计1
     *
     * @param str
     * @return
     */
    public static int getLength(String str) {
        double valueLength = 0;
        String chinese = "[\u4e00-\u9fa5]";
        // 获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1
        for (int i = 0; i < str.length(); i++) {
            // 获取一个字符
            String temp = str.substring(i, i + 1);
            // 判断是否为中文字符
            if (temp.matches(chinese)) {
                // 中文字符长度为1
                valueLength += 1;
            } else {
                // 其他字符长度为0.5
                valueLength += 0.5;
            }
        }
        // 进位取整
        return (int) Math.ceil(valueLength * 2);
    }

    /**
     * 去掉多余逗号
     * @param data
     * @return
     */
    public static String filterSplite(String data){
        String value="";
        if (!isNull(data)) {
            // split drops trailing empty pieces, and the loop skips pieces that isNull rejects, so
            // "a,,null,b," becomes "a,b". Input that isNull rejects returns the empty string.
            String[] datas = data.split(",");
            StringBuffer stringBuffer = new StringBuffer("");
            for (int i= 0;i< datas.length;i++){
                String sd = datas[i];
                if (!isNull(sd)) {
                    if (stringBuffer.length() <= 0) {
                        stringBuffer.append(sd);
                    } else {
                        stringBuffer.append(",").append(sd);
                    }
                }
            }
            value = stringBuffer.toString();
        }

        return value;
    }

    /**
     * 设置序号
     * @param index
     * @return
     */
    public static String changeIndex(int index){
        // The index is zero-based: 0 gives 一 and 9 gives 十. Negative values and values of 10 or
        // more give the empty string.
        String value="";
        if (index<0){
            return value;
        }
        String[] INDEX = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
        if (index<10){
            value=INDEX[index];
        }
        return value;
    }

    /**
     * 获取默认描述
     * @return
     */
    public static String getDefaultDesMessage(String value){
        return isNull(value)?"暂无描述":value;
    }

    /**
     * 保留小数点
     *
     * @param num
     */
    public static String changeString2(double num) {
        // Rounds to two decimals using the default locale, so the decimal separator follows that
        // locale.
        return String.format("%.2f", num);
    }

    public static String newChangeString2(double number) {
        // Pattern .00 sets no minimum integer digits and no grouping, so 0.5 formats as .50 and
        // 1234.5 as 1234.50. Rounding is HALF_EVEN, and separators follow the default locale.
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
        df.applyPattern(".00");
        return df.format(number);
    }

    /**
     * 数字转中文
     *
     * @param i
     * @return
     */
    public static String number2Invoice(int i) {
        String[] mark = {"", "十", "百", "千", "万", "十", "百", "千", "亿", "十", "百", "千", "万"};

        String[] numCn = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

        // Digits are read from most significant to least. x is the power of ten of the current
        // digit and picks its unit from mark, where every fourth place repeats 万 or 亿.
        char[] numArrRev = String.valueOf(i).toCharArray();

        StringBuffer container = new StringBuffer();

        for (int j = 0; j < numArrRev.length; j++) {

            Integer val = Integer.valueOf(String.valueOf(numArrRev[j]));

            String number = numCn[val];

            int x = numArrRev.length - j - 1;

            String sign = mark[x];

            // A zero takes no unit except at 万 or 亿 places. Its 零 is dropped when the next digit
            // is also zero, when it sits at a 万 or 亿 place, or when it is the last digit: 105
            // gives 一百零五, 100 gives 一百. The input must be non-negative, since '-' does not parse
            // as a digit.
            if (val == 0) {

                if (x % 4 != 0) {
                    sign = "";
                }
                if (j < numArrRev.length - 1) {
                    Integer val1 = Integer.parseInt(String.valueOf(numArrRev[j + 1]));
                    if (val == 0 && val == val1) {
                        number = "";
                    } else if (val == 0 && ("万".equals(sign) || "亿".equals(sign))) {
                        number = "";
                    }
                } else if (j == numArrRev.length - 1) {
                    number = "";
                }
            }
            container.append(number + sign);
        }
        return container.toString();
    }
}
