/*
 * Serializable description of an app module, holding a numeric id, a module name, an int resource
 * id and an enabled flag. Constructors cover an empty form, a three-argument form and two
 * four-argument forms.
 */
package com.belravia.organization.storage.vo;

import java.io.Serializable;

public class AppModule implements Serializable {
    private int id;
    private String moduleName;
    private int resId;
    private boolean enable;

    public AppModule() {
    }

    /**
     * Leaves enable at its default of false.
     */
    public AppModule(int id, int resId, String moduleName){
        this.id=id;
        this.moduleName=moduleName;
        this.resId=resId;
    }

    public AppModule(int id, int resId, String moduleName, boolean enable) {
        this.id=id;
        this.moduleName=moduleName;
        this.resId=resId;
        this.enable=enable;
    }

    /**
     * Sets the same fields as the other four-argument constructor but takes moduleName before
     * resId. The compiler picks between the two by argument types.
     */
    public AppModule(int id, String moduleName, int resId, boolean enable) {
        this.id = id;
        this.moduleName = moduleName;
        this.resId = resId;
        this.enable = enable;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
