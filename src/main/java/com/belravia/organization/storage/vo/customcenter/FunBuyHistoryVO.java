/*
 * Serializable purchase-history entry. It holds text ids for the record, good and property, the
 * agency by name and by Integer id, a creation time string, a unit and a property count.
 */
package com.belravia.organization.storage.vo.customcenter;

import java.io.Serializable;

public class FunBuyHistoryVO implements Serializable {

    private String id;
    private String good_id;
    /**
     * Stored as raw text; this class does no date parsing or formatting.
     */
    private String create_time;
    private String agency_name;
    private String property_id;
    /**
     * unit is plain text, and nothing here ties it to property_count.
     */
    private String unit;
    /**
     * agency_id and property_count are boxed and stay null when unset, so code that unboxes them
     * into int must check for null first.
     */
    private Integer agency_id;
    private Integer property_count;

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGood_id() {
        return good_id;
    }

    public void setGood_id(String good_id) {
        this.good_id = good_id;
    }

    public String getAgency_name() {
        return agency_name;
    }

    public void setAgency_name(String agency_name) {
        this.agency_name = agency_name;
    }

    public Integer getAgency_id() {
        return agency_id;
    }

    public void setAgency_id(Integer agency_id) {
        this.agency_id = agency_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getProperty_id() {
        return property_id;
    }

    public void setProperty_id(String property_id) {
        this.property_id = property_id;
    }

    public Integer getProperty_count() {
        return property_count;
    }

    public void setProperty_count(Integer property_count) {
        this.property_count = property_count;
    }
}
