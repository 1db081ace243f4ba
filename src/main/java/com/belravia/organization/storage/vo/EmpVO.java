/*
 * Read-only id and name pair for a staff member; with no setters or constructor arguments, both
 * fields stay null unless filled reflectively.
 */
package com.belravia.organization.storage.vo;

/**
 * 员工
 */
public class EmpVO {
    private Integer id;
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
