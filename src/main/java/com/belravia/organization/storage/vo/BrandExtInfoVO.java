/*
 * Serializable brand extension record of eleven text fields, exposed through getters only. Nothing
 * in the class assigns these fields, so each stays null unless it is written by a mechanism that
 * sets fields directly.
 */
package com.belravia.organization.storage.vo;

import java.io.Serializable;

/**
 * 品牌扩展信息
 */
public class BrandExtInfoVO implements Serializable{
    private String zccs;
    private String zcdz;
    private String jyqx;
    private String zcyxq;
    private String clrq;
    private String fzjg;
    private String pzwh;
    private String bxlx;
    private String frdb;
    private String sfzh;
    private String sfzyxq;

    /**
     * Each getter returns the raw field and supplies no default for null.
     */
    public String getZccs() {
        return zccs;
    }

    public String getZcdz() {
        return zcdz;
    }

    public String getJyqx() {
        return jyqx;
    }

    public String getZcyxq() {
        return zcyxq;
    }

    public String getClrq() {
        return clrq;
    }

    public String getFzjg() {
        return fzjg;
    }

    public String getPzwh() {
        return pzwh;
    }

    public String getBxlx() {
        return bxlx;
    }

    public String getFrdb() {
        return frdb;
    }

    public String getSfzh() {
        return sfzh;
    }

    public String getSfzyxq() {
        return sfzyxq;
    }
}
