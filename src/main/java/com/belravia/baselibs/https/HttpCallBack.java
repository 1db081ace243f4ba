/*
 * Generic callback receiving either a typed success result or an error message.
 */
package com.belravia.baselibs.https;

public abstract class HttpCallBack<T>{
    public abstract void onSuccess(T t);
    public abstract void onFail(String errorMsg);
}
