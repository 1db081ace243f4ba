/*
 * One bank choice, with the id and name fixed by the constructor and a mutable selected flag; it
 * is Serializable so it can go into a Bundle.
 */
package com.belravia.organization.storage.vo;

import java.io.Serializable;

/**
 * 银行
 */
public class BankVO implements Serializable {
    private int id;
    private String name;
    private boolean selected;

    public BankVO(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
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
