/*
 * Menu entry whose id, label and icon value are fixed by the constructor and only read afterwards,
 * since the class has no setters.
 */
package com.belravia.organization.storage.vo;

/**
 * 菜单项
 */
public class ItemVO {
    private int id;
    private String name;
    /**
     * An int passed in by the caller; this class only stores it and returns it.
     */
    private int iconRes;

    public ItemVO(int id, String name, int iconRes) {
        this.id = id;
        this.name = name;
        this.iconRes = iconRes;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }
}
