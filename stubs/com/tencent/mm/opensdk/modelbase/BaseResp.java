/*
 * Stand-in for the WeChat OpenSDK's com.tencent.mm.opensdk.modelbase.BaseResp: a response from the WeChat
 * app, with the command it answers (getType, e.g. ConstantsAPI.COMMAND_PAY_BY_WX) and errCode (0 done,
 * -1 error, -2 cancelled by the user).
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {

    public int errCode;

    public abstract int getType();
}
