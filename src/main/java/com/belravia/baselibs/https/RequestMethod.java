/*
 * Integer codes for HTTP request methods; no constant uses the value 2.
 */
package com.belravia.baselibs.https;

public interface RequestMethod {
    int DEPRECATED_GET_OR_POST = -1; // 已弃用，不要再使用了.
    int GET = 0;
    int POST = 1;
    int DELETE = 3;
    int HEAD = 4;
    int OPTIONS = 5;
    int TRACE = 6;
}
