/*
 * Enum of two service kinds, each carrying its English name string.
 */
package com.belravia.organization.storage.vo.customcenter;

/**
 * 服务类别:功能服务(function),占地服务(server)
 */
public enum ServicesType {

    FUNCTION("function"),//功能服務
    SERVER("server");//占地服務

    private String engName;


    private ServicesType(String value) {
        this.engName = value;
    }

    public String getEngName() {
        return engName;
    }

    /**
     * Each enum constant is a single shared instance, so this changes the name for every user of
     * that constant.
     */
    public void setEngName(String engName) {
        this.engName = engName;
    }
}
