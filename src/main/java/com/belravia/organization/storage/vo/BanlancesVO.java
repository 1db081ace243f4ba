/*
 * One balance change record with a time, amount, type, serial number and account; every field is a
 * string except the int type.
 */
package com.belravia.organization.storage.vo;

import java.io.Serializable;

/**
 * 余额变更记录
 */
public class BanlancesVO implements Serializable {
    private String paid_at;
    /**
     * The amount is kept as the string received, so any sum or sign check needs parsing first.
     */
    private String quantity;
    private int type;
    private String order_no;
    private String account;

    public String getPaid_at() {
        return paid_at;
    }

    public String getQuantity() {
        return quantity;
    }

    public int getType() {
        return type;
    }

    /**
     * type is the only field with a setter.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 流水号
     */
    public String getOrder_no() {
        return order_no;
    }

    /**
     * 充值方式或提现账户
     */
    public String getAccount() {
        return account;
    }
}
