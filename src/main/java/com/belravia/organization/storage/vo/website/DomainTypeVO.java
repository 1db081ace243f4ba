/*
 * One selectable domain type: an int code and a name fixed at construction, plus a selected flag
 * that can be toggled. Only selected is mutable, so a list of these can record the current choice
 * without rebuilding entries.
 */
package com.belravia.organization.storage.vo.website;

import java.io.Serializable;

/**
 * 域名类型
 */
public class DomainTypeVO implements Serializable {
    private int code;
    private String name;
    /**
     * Nothing here ensures that only one entry in a list is selected at a time.
     */
    private boolean selected;

    public DomainTypeVO(int code, String name, boolean selected) {
        this.code = code;
        this.name = name;
        this.selected = selected;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
