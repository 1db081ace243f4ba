/*
 * Holds one selectable entry with its code, name and sort letters, and its next level as a nested
 * list of the same type; only the sort letters have a setter.
 */
package com.belravia.baselibs.libs.sortlistview;

import java.io.Serializable;
import java.util.List;

/**
 * 按字母排序的选择项(地区), children 为下一级
 */
public class SortModel implements Serializable {
    private String code;
    private String name;
    private String sortLetters;
    private List<SortModel> children;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public List<SortModel> getChildren() {
        return children;
    }
}
