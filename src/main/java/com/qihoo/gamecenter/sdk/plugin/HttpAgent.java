/*
 * Declares the plug-ins' HTTP calls, each returning the answer as a string; nvps are {name, value}
 * arrays, as HttpRequester reads them.
 */
package com.qihoo.gamecenter.sdk.plugin;

import java.util.ArrayList;

public interface HttpAgent {
	String doGetHttpResp(String url);

	String doGetVerifyBitmap(String url, String vtGuid);

	String doPostHeadshotHttpResp(String url, String key, String filePath);

	String doPostHttpResp(ArrayList<String[]> nvps, String url);

	String doGetLoginInfo(ArrayList<String[]> nvps, String url, int loginType);
}
