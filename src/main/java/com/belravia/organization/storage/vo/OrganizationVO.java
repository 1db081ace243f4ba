/*
 * Describes an organization by id and certificate name, together with adminModules, a list of
 * RoleModule trees. Every field is read-only through this class.
 */
package com.belravia.organization.storage.vo;

import java.util.List;

/**
 * 新建的机构
 */
public class OrganizationVO {
    private int id;
    private String cert_name;
    private List<RoleModule> adminModules;

    public int getId() {
        return id;
    }

    public String getCert_name() {
        return cert_name;
    }

    public List<RoleModule> getAdminModules() {
        return adminModules;
    }
}
