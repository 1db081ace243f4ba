/*
 * Holds the app ID that WXPayEntryActivity uses to create its API handle.
 */
package com.dradeno.agency;

public class Constants {
	public static String APP_ID = "YOUR_WECHAT_APP_ID"; // 微信appid
}
