/*
 * Carries the result of a login: a token, the current agency's id and name, the list of agencies,
 * and the account's profile fields. Only head_url, nickname and phone have setters, so those three
 * can change on a held instance while the token, agency and account fields keep their received
 * values.
 */
package com.belravia.organization.storage.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 登录返回信息
 */
public class LoginReturnInfo implements Serializable {
    private String token;
    /**
     * The agency and account ids are primitive ints, so a missing value reads as 0 rather than
     * null.
     */
    private int agency_id;
    private String agency_name;
    /**
     * The list reference is returned as stored, so a caller that changes it also changes this
     * object's contents.
     */
    private List<AgenciesVO> agencies;
    private int account_id;
    private String name;
    private String head_url;
    private String nickname;
    private String phone;

    public String getToken() {
        return token;
    }

    public int getAgency_id() {
        return agency_id;
    }

    public String getAgency_name() {
        return agency_name;
    }

    public List<AgenciesVO> getAgencies() {
        return agencies;
    }

    public int getAccount_id() {
        return account_id;
    }

    public String getName() {
        return name;
    }

    public String getHead_url() {
        return head_url;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * One of three setters; a changed value here does not affect the token or agency fields.
     */
    public void setHead_url(String head_url) {
        this.head_url = head_url;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
