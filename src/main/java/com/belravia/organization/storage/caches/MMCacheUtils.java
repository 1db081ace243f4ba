/*
 * Keeps process-wide static caches for the login result, the user's profile and a flat permission
 * map, shared by every caller of this class. setUserInfoVO drives the flow: it flattens the
 * profile's RoleModule tree through getRoleMap, installs the result with setRoles, and only then
 * stores the profile.
 */
package com.belravia.organization.storage.caches;

import com.belravia.organization.storage.vo.LoginReturnInfo;
import com.belravia.organization.storage.vo.RoleModule;
import com.belravia.organization.storage.vo.UserInfoVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地化缓存数据
 */
public class MMCacheUtils {
    private static LoginReturnInfo loginReturnInfo;
    private static UserInfoVO userInfoVO;
    private static Map<String,Object> roles=new HashMap<>();

    /**
     * 设置登录返回信息
     */
    public static void setLoginReturnInfo(LoginReturnInfo lri){
        loginReturnInfo=lri;
    }
    /**
     * 获取登录返回对象
     */
    public static LoginReturnInfo getLoginReturnInfo(){
        return loginReturnInfo;
    }


    /**
     * 获取用户个人信息
     */

    public static UserInfoVO getUserInfoVO(){
        // Lazily creates an empty profile, so this never returns null even before setUserInfoVO
        // has run.
        if(userInfoVO==null){
            userInfoVO=new UserInfoVO();
        }
        return userInfoVO;
    }

    /**
     * 设置用户个人信息
     */

    public static void setUserInfoVO(UserInfoVO vo){
        // vo must be non-null because getPower is called on it first; the role map is rebuilt
        // before the profile field changes.
        setRoles(MMCacheUtils.getRoleMap("",vo.getPower()));
        userInfoVO=vo;
    }


    /**
     * 获取权限信息
     */
    public static Map<String,Object> getRoles(){
        return roles;
    }

    /**
     * 设置权限信息
     */
    public static void setRoles(Map<String,Object> maps){
        // A null map is replaced by a new empty map, so getRoles never returns null.
        roles=maps==null?new HashMap<>():maps;
    }

    /**
     * Each key is the parent's key followed by the node's alias: for alias "org" with a child
     * alias "user", the entries are "org" and "orguser", each mapped to that module's name. A
     * later duplicate key overwrites an earlier one.
     */
    private static Map<String,Object> getRoleMap(String pKey,List<RoleModule> power){
        // This empties the map currently held in roles, so a map a caller got earlier from
        // getRoles becomes empty; every recursive call repeats the clear.
        roles.clear();
        Map<String,Object> map=new HashMap<>();
        if(power!=null){
            for(RoleModule rm:power){
                List<RoleModule> childs=rm.getModules();
                String key=pKey+rm.getAlias();
                map.put(key,rm.getName());
                if(childs!=null&&childs.size()>0){
                    Map<String,Object> childMaps=getRoleMap(key,childs);
                    for(Map.Entry<String,Object> entry:childMaps.entrySet()){
                        map.put(entry.getKey(),entry.getValue());
                    }
                }
            }
        }

        return map;
    }
}
