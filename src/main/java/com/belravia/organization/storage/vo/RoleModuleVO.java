/*
 * Holds two role lists, default roles and agency roles, and merges them into one list in which
 * each role is marked by its origin.
 */
package com.belravia.organization.storage.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RoleModuleVO implements Serializable {
    private List<RoleVO> defaultRoles;
    private List<RoleVO> agencyRoles;

    public List<RoleVO> getDefaultRoles() {
        return defaultRoles;
    }

    public void setDefaultRoles(List<RoleVO> defaultRoles) {
        this.defaultRoles = defaultRoles;
    }

    public List<RoleVO> getAgencyRoles() {
        return agencyRoles;
    }

    public void setAgencyRoles(List<RoleVO> agencyRoles) {
        this.agencyRoles = agencyRoles;
    }

    /**
     * Builds a new list with the default roles first and the agency roles after, skipping any null
     * list. It sets sysFlag on the RoleVO objects held in the source lists (true for defaults,
     * false for agency roles), so those lists see the change too.
     */
    public List<RoleVO> getRoleVO() {
        List<RoleVO> roleVOs = new ArrayList<>();
        if (defaultRoles != null) {
            for (RoleVO roleVO : defaultRoles) {
                roleVO.setSysFlag(true);
                roleVOs.add(roleVO);
            }
        }
        if (agencyRoles != null) {
            for (RoleVO roleVO : agencyRoles) {
                roleVO.setSysFlag(false);
                roleVOs.add(roleVO);
            }
        }

        return roleVOs;
    }
}
