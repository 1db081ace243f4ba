/*
 * Holds the current user's standing in an organization: staff id, a list of permission trees, a
 * creator flag, two certification values and a phone number.
 */
package com.belravia.organization.storage.vo;

import java.util.List;

/**
 * 当前用户在机构中的信息
 */
public class UserInfoVO {
    private int staff_id;
    /**
     * Top-level RoleModule nodes, each of which may hold child modules; setPower replaces the
     * whole list reference.
     */
    private List<RoleModule> power;
    /**
     * An int that this class stores without interpreting; it reads as 0 when never set.
     */
    private int is_creator;
    /**
     * The certification states are strings, not booleans, so callers compare them as text.
     */
    private String is_autonymCert;
    private String is_brandCert;
    private String phone;

    public UserInfoVO() {
    }

    public int getStaff_id() {
        return staff_id;
    }

    public List<RoleModule> getPower() {
        return power;
    }

    public void setPower(List<RoleModule> power) {
        this.power = power;
    }

    public int getIs_creator() {
        return is_creator;
    }

    public void setIs_creator(int is_creator) {
        this.is_creator = is_creator;
    }

    public String getIs_autonymCert() {
        return is_autonymCert;
    }

    public void setIs_autonymCert(String is_autonymCert) {
        this.is_autonymCert = is_autonymCert;
    }

    public void setIs_brandCert(String is_brandCert) {
        this.is_brandCert = is_brandCert;
    }

    public String getPhone() {
        return phone;
    }
}
