/*
 * Read-only trademark record: name, content and contact, an int trademark code, a review status
 * with its reason, the certificate and attorney documents each as a value plus a path, and an
 * update time.
 */
package com.belravia.organization.storage.vo.trademark;

import java.io.Serializable;

/**
 * 商标
 */
public class TrademarkVO implements Serializable {
    private int id;
    private String name;
    private String content;
    private String linkman;
    /**
     * trademark and status are ints, so each reads as 0 when absent.
     */
    private int trademark;
    private int status;
    private String reason;
    /**
     * certificate and certificate_path, like attorney and attorney_path, are separate strings;
     * nothing here derives one from the other.
     */
    private String certificate;
    private String certificate_path;
    private String attorney;
    private String attorney_path;
    private String updated_at;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getLinkman() {
        return linkman;
    }

    public int getTrademark() {
        return trademark;
    }

    public int getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public String getCertificate() {
        return certificate;
    }

    public String getCertificate_path() {
        return certificate_path;
    }

    public String getAttorney() {
        return attorney;
    }

    public String getAttorney_path() {
        return attorney_path;
    }

    public String getUpdated_at() {
        return updated_at;
    }
}
