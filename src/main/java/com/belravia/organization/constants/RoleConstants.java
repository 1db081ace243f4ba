/*
 * Checks a permission by joining the given aliases with no separator and looking the result up in
 * the cached role map, so ("a", "b") and ("ab") test the same key.
 */
package com.belravia.organization.constants;

import com.belravia.organization.storage.caches.MMCacheUtils;

/**
 * 权限判断：权限树中各级别名连在一起作为键
 */
public class RoleConstants {

    public static boolean isShow(String... aliases) {
        StringBuilder key = new StringBuilder();
        for (String alias : aliases) {
            key.append(alias);
        }
        return MMCacheUtils.getRoles().containsKey(key.toString());
    }
}
