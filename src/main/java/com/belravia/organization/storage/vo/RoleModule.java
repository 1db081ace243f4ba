/*
 * Models a permission module as a tree node whose modules list holds child RoleModule nodes, which
 * may nest further. Only the show flag is writable, so a caller can toggle visibility node by node
 * while id, name and alias keep their received values.
 */
package com.belravia.organization.storage.vo;

import java.util.List;

/**
 * 权限模块
 */
public class RoleModule {
    private Integer id;
    private String name;
    private String alias;
    private List<RoleModule> modules;
    /**
     * Defaults to false until setShow is called.
     */
    private boolean show;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public List<RoleModule> getModules() {
        return modules;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
