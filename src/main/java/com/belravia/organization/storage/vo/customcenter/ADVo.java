/*
 * Holds a single address string for a carousel ad; it is set once in the constructor and only read
 * afterwards.
 */
package com.belravia.organization.storage.vo.customcenter;

/**
 * 轮播广告
 */
public class ADVo {
    private String address;

    public ADVo(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
