/*
 * Holds a campus as an id and name pair. The no-argument constructor and setters let a caller
 * build one empty and fill it field by field.
 */
package com.belravia.organization.storage.vo;

import java.io.Serializable;

/**
 * 校区
 */
public class CampusVO implements Serializable {
    /**
     * Integer, not int, so a missing id stays null instead of becoming 0.
     */
    private Integer id;
    private String name;

    public CampusVO() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
