/*
 * Read-only record of a real-name registration. It holds an id and status, the company name, the
 * license number, a contact and a phone. It also holds three images, each kept twice: as a stored
 * value and as a matching _url field.
 */
package com.belravia.organization.storage.vo;

/**
 * 实名登记信息
 */
public class AuthenticationInfo {
    private int id;
    private int status;
    private String cert_name;
    private String license;
    private String linkman;
    private String phone;
    /**
     * charter, front and back pair with charter_url, front_url and back_url; the code keeps them
     * as separate strings and does not link them.
     */
    private String charter;
    private String front;
    private String back;
    private String charter_url;
    private String front_url;
    private String back_url;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getCert_name() {
        return cert_name;
    }

    public String getLicense() {
        return license;
    }

    public String getLinkman() {
        return linkman;
    }

    public String getPhone() {
        return phone;
    }

    public String getCharter() {
        return charter;
    }

    public String getFront() {
        return front;
    }

    public String getBack() {
        return back;
    }

    public String getCharter_url() {
        return charter_url;
    }

    public String getFront_url() {
        return front_url;
    }

    public String getBack_url() {
        return back_url;
    }
}
