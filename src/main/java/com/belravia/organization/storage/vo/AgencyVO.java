/*
 * Serializable holder for one agency entry, with an integer id and cert value, type and cert-name
 * text, and a selected flag.
 */
package com.belravia.organization.storage.vo;

import java.io.Serializable;

public class AgencyVO implements Serializable{
    private int agency_id;
    /**
     * agency_cert is stored as an int, while agency_cert_name holds separate text.
     */
    private int agency_cert;
    private String agency_type;
    private String agency_cert_name;
    /**
     * Starts false and changes only through setSelected.
     */
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getAgency_id() {
        return agency_id;
    }

    public void setAgency_id(int agency_id) {
        this.agency_id = agency_id;
    }

    public int getAgency_cert() {
        return agency_cert;
    }

    public void setAgency_cert(int agency_cert) {
        this.agency_cert = agency_cert;
    }

    public String getAgency_type() {
        return agency_type;
    }

    public void setAgency_type(String agency_type) {
        this.agency_type = agency_type;
    }

    public String getAgency_cert_name() {
        return agency_cert_name;
    }

    public void setAgency_cert_name(String agency_cert_name) {
        this.agency_cert_name = agency_cert_name;
    }
}
