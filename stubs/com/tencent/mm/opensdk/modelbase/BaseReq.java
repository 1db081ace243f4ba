/*
 * Stand-in for the WeChat OpenSDK's com.tencent.mm.opensdk.modelbase.BaseReq: the base of the requests that
 * IWXAPI.sendReq hands to the WeChat app (PayReq here).
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
