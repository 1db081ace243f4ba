/*
 * Groups a list of AppModule entries under a section name, both fixed by the constructor. The list
 * reference is kept as given, so later changes to the caller's list show up through getAppModules.
 */
package com.belravia.organization.storage.vo;

import java.util.List;

/**
 * 管理页的模块分组
 */
public class ManagerModule {
    private String name;
    private List<AppModule> appModules;

    public ManagerModule(String name, List<AppModule> appModules) {
        this.name = name;
        this.appModules = appModules;
    }

    public String getName() {
        return name;
    }

    public List<AppModule> getAppModules() {
        return appModules;
    }
}
