/*
 * Checks each edit of a money field by building the text as it would look afterwards, and accepts
 * the edit only if that text still reads as an amount.
 */
package com.belravia.baselibs.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 金额输入：只能输入数字和一个小数点，小数点后最多两位，不能以多个 0 开头
 */
public class CashierInputFilter implements InputFilter {

    /**
     * The integer part is 0 or has no leading zero, and a point may follow with up to two digits,
     * so an unfinished "12." still matches while "01" and "1.234" do not.
     */
    private static final Pattern MONEY = Pattern.compile("^(0|[1-9]\\d*)(\\.\\d{0,2})?$");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.subSequence(start, end).toString();
        String result = dest.subSequence(0, dstart) + input + dest.subSequence(dend, dest.length());
        // Deleting always passes.
        if (input.length() == 0 || MONEY.matcher(result).matches()) {
            return null;
        }
        // A leading point becomes "0.".
        if (dstart == 0 && input.startsWith(".") && MONEY.matcher("0" + result).matches()) {
            return "0" + input;
        }
        // Rejected: keep what the change would have replaced.
        return dest.subSequence(dstart, dend);
    }
}
