/*
 * A named, coded type that can point to a parent type, forming a chain up a type tree, with a full
 * name and a check flag set separately. Because it is Serializable, serializing it also writes the
 * whole parent chain.
 */
package com.belravia.baselibs.vo;

import java.io.Serializable;

/**
 * 类型
 */
public class TypeVO implements Serializable {
    private String name;
    private int code;
    /**
     * Null unless setParentTypeVO is called.
     */
    private TypeVO parentTypeVO;
    private String allName;
    private boolean checkFlag;

    public TypeVO() {
    }

    public TypeVO(String name, int code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public TypeVO getParentTypeVO() {
        return parentTypeVO;
    }

    public void setParentTypeVO(TypeVO parentTypeVO) {
        this.parentTypeVO = parentTypeVO;
    }

    public String getAllName() {
        return allName;
    }

    public void setAllName(String allName) {
        this.allName = allName;
    }

    public boolean isCheckFlag() {
        return checkFlag;
    }

    public void setCheckFlag(boolean checkFlag) {
        this.checkFlag = checkFlag;
    }
}
