/*
 * Serializable bean with seven String fields (record id, agency id, table uuid, account id, coin,
 * table name and pay password), each with a plain getter and setter. No accessor converts,
 * validates or masks a value, so callers get back exactly what was set, including null.
 */
package com.belravia.organization.storage.vo.pwdmanager;

import java.io.Serializable;

public class PWDInfo implements Serializable{

    private String id;
    private String agency_id;
    private String table_uuid;
    private String account_id;
    private String coin;
    private String table_name;
    /**
     * Kept as the String that was set; getPay_password returns that same value unchanged.
     */
    private String pay_password;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAgency_id() {
        return agency_id;
    }

    public void setAgency_id(String agency_id) {
        this.agency_id = agency_id;
    }

    public String getTable_uuid() {
        return table_uuid;
    }

    public void setTable_uuid(String table_uuid) {
        this.table_uuid = table_uuid;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getTable_name() {
        return table_name;
    }

    public void setTable_name(String table_name) {
        this.table_name = table_name;
    }

    public String getPay_password() {
        return pay_password;
    }

    public void setPay_password(String pay_password) {
        this.pay_password = pay_password;
    }
}
