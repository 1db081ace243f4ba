/*
 * Read-only record of a real-name registration: a status, a type code with its display name, the
 * certificate name, a license value and a reason.
 */
package com.belravia.organization.storage.vo;

import java.io.Serializable;

/**
 * 实名登记状态
 */
public class SMAutoInfoVO implements Serializable {
    /**
     * Integer, so a missing status is null, whereas type is a primitive and reads as 0 when
     * absent.
     */
    private Integer status;
    private int type;
    private String cert_name;
    private String license;
    private String typeName;
    private String reason;

    public Integer getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getCert_name() {
        return cert_name;
    }

    public String getLicense() {
        return license;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getReason() {
        return reason;
    }
}
