/*
 * One classroom configuration option with an id, a name and an icon. Its selected flag is the only
 * writable field, so a list of options can track which ones are checked.
 */
package com.belravia.organization.storage.vo.classroom;

import java.io.Serializable;

/**
 * 教室配置项
 */
public class PropertyVO implements Serializable {
    private Integer id;
    private String name;
    private String icon;
    /**
     * Defaults to false until setSelected is called.
     */
    private boolean selected;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
