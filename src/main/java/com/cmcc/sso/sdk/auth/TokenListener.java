package com.cmcc.sso.sdk.auth;

import org.json.JSONObject;

/**
 * 接收AuthnHelper各接口结果的回调，由应用实现
 * 
 */
public interface TokenListener {

	/**
	 * 返回结果
	 * 
	 * @param json
	 *            含resultCode的结果
	 */
	void onGetTokenComplete(JSONObject json);
}
