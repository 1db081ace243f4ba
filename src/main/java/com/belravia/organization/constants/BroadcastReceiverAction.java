/*
 * Holds the broadcast action string that signals a role refresh.
 */
package com.belravia.organization.constants;

public class BroadcastReceiverAction {

    public static final String REFRESH_ROLE_ACTION = "REFRESH_ROLE_ACTION"; //刷新角色

}
