/*
 * One selectable reason option; only selected can change after construction, so a list can toggle
 * choices while name and type stay fixed.
 */
package com.belravia.baselibs.vo;

/**
 * 原因选项, type 为 1 时是其它原因
 */
public class ReasonVO {
    private String name;
    private boolean selected;
    private int type;

    public ReasonVO(String name, boolean selected, int type) {
        this.name = name;
        this.selected = selected;
        this.type = type;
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

    public int getType() {
        return type;
    }
}
