/*
 * Lists three payment methods, each tied to a lowercase code string that is fixed at construction.
 */
package com.belravia.organization.storage.vo;

/**
 * 支付方式
 */
public enum PAYType {
    ALIPAY("alipay"),
    WXPAY("wxpay"),
    YEPAY("yepay");

    private String name;

    private PAYType(String name) {
        this.name = name;
    }

    /**
     * Returns the lowercase code, for example "wxpay" for WXPAY, unlike the inherited name(),
     * which gives "WXPAY".
     */
    public String getName() {
        return name;
    }
}
