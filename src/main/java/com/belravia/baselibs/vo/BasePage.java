/*
 * One page of a paged result: current and last page numbers, page size, total count and the rows
 * of this page, with getters only and no setters or constructor.
 */
package com.belravia.baselibs.vo;

import java.util.List;

/**
 * 分页返回数据
 */
public class BasePage<T> {
    private int current_page;
    private int last_page;
    private int per_page;
    private int total;
    private List<T> data;

    public int getCurrent_page() {
        return current_page;
    }

    public int getLast_page() {
        return last_page;
    }

    public int getPer_page() {
        return per_page;
    }

    public int getTotal() {
        return total;
    }

    public List<T> getData() {
        return data;
    }
}
