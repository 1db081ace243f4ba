/*
 * One page of balance records from getBalancesOrderList, carrying the page number but no last-page
 * field.
 */
package com.belravia.organization.storage.vo;

import java.util.List;

/**
 * 余额变更记录分页
 */
public class BanlancesVOInfo {
    private List<BanlancesVO> data;
    /**
     * An Integer rather than an int, so it can be null.
     */
    private Integer current_page;

    public List<BanlancesVO> getData() {
        return data;
    }

    public Integer getCurrent_page() {
        return current_page;
    }
}
