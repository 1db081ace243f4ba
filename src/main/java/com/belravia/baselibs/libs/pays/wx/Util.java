/*
 * An empty public class in the WeChat pay package, with no fields or methods.
 */
package com.belravia.baselibs.libs.pays.wx;

public class Util {
}
