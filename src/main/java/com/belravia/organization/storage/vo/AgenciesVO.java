/*
 * Holds one agency of the account as parsed data: the id, the brand name and two status flags. It
 * also has a selected flag, which is the only field with a setter, and it is Serializable so it
 * can be put into a Bundle.
 */
package com.belravia.organization.storage.vo;

import java.io.Serializable;

/**
 * 账号下的机构(品牌)
 */
public class AgenciesVO implements Serializable {
    private int agency_id;
    private String brand_name;
    private boolean cert;
    private boolean branding;
    private boolean selected;

    public int getAgency_id() {
        return agency_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public boolean isCert() {
        return cert;
    }

    public boolean isBranding() {
        return branding;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
