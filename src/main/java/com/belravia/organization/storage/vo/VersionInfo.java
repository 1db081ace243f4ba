/*
 * Describes an available app version through a download link, a version number, a remark and an
 * int force flag.
 */
package com.belravia.organization.storage.vo;

/**
 * 版本信息
 */
public class VersionInfo {
    private int force;
    private String link;
    private String number;
    private String remark;

    public String getLink() {
        return link;
    }

    public String getNumber() {
        return number;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * True only when force is exactly 1; a value of 0, 2, or a missing force (which defaults to 0)
     * gives false.
     */
    public boolean getBooleanForce() {
        return force == 1;
    }
}
