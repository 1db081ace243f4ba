/*
 * Serializable role with an id, name, alias, agency id, intro text, a system flag and a list of
 * module id strings. copyRoleVO fills this role from another role, and getModuleIds turns the
 * module list into an array.
 */
package com.belravia.organization.storage.vo;

import com.belravia.baselibs.utils.TextUtils;

import java.io.Serializable;
import java.util.List;

public class RoleVO implements Serializable {
    private int id;
    private String name;
    private String alias;
    private String agency_id;
    private String intro;
    /**
     * Defaults to false. RoleModuleVO.getRoleVO overwrites it according to the list the role came
     * from.
     */
    private boolean isSysFlag =false;
    private List<String> module_id;

    /**
     * This returns intro when TextUtils.textIsNotNull(intro) holds, otherwise the placeholder "暂无".
     */
    public String getIntro() {
        return TextUtils.textIsNotNull(intro) ? intro:"暂无";
    }

    /**
     * A null argument leaves this role unchanged. The intro is copied through getIntro, so when
     * the source's intro fails the check, this role stores the placeholder text as a real intro.
     * The module_id list reference is shared, not copied. Returns this so calls can be chained.
     */
    public RoleVO copyRoleVO(RoleVO roleVO){
        if (roleVO != null) {
            this.id = roleVO.getId();
            this.name = roleVO.getName();
            this.alias = roleVO.getAlias();
            this.agency_id =roleVO.getAgency_id();
            this.intro = roleVO.getIntro();
            this.isSysFlag = roleVO.isSysFlag();
            this.module_id =roleVO.getModule_id();
        }
        return this;
    }

    public List<String> getModule_id() {
        return module_id;
    }

    /**
     * Copies the entries in order: a list of "3" and "7" yields the two-element array {"3","7"}. A
     * null list yields an empty array, never null.
     */
    public String[] getModuleIds() {
        String[] moduleIds;
        if(module_id!=null){
            moduleIds=new String[module_id.size()];
            for(int i=0;i<module_id.size();i++){
                moduleIds[i]=module_id.get(i);
            }
        }else{
            moduleIds=new String[0];
        }
        return moduleIds;
    }

    public void setModule_id(List<String> module_id) {
        this.module_id = module_id;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public boolean isSysFlag() {
        return isSysFlag;
    }

    public void setSysFlag(boolean sysFlag) {
        isSysFlag = sysFlag;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAgency_id() {
        return agency_id;
    }

    public void setAgency_id(String agency_id) {
        this.agency_id = agency_id;
    }
}
