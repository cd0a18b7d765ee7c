/*
 * Builds the JSON objects given to TokenListener: each carries an integer resultCode, plus a
 * message, a user list, token fields or an APK URL depending on the builder. A JSONException is
 * logged, and the object filled so far is returned.
 */
package com.cmcc.sso.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

import com.cmcc.sso.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthnResult {
	/**
	 * 返回结果
	 * 
	 * @param errorCode
	 * @return
	 */
	public static JSONObject getResult(int errorCode) {
		String resultstring = "";
		// Known codes get a fixed message; any other code keeps the empty string, which the
		// two-argument builder then leaves out.
		switch (errorCode) {
		case 102202:
			resultstring = "app sign check failed";
			break;
		case 102204:
			resultstring = "get token is running";
			break;
		case 102203:
			resultstring = "input param is null";
			break;
		case 102001:
			resultstring = "ssoservice bind failed.";
			break;
		default:
			break;
		}

		return getResult(errorCode, resultstring);
	}

	/**
	 * 返回结果
	 * 
	 * @param errorCode
	 * @param resultstring
	 * @return
	 */
	public static JSONObject getResult(int errorCode, String resultstring) {
		JSONObject json = new JSONObject();
		try {
			json.put("resultCode", errorCode);
			// An empty or null message is omitted, so such a result holds only resultCode.
			if (!TextUtils.isEmpty(resultstring))
				json.put("resultString", resultstring);
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.info("JSONException : " + e.getMessage());
		}
		return json;
	}

	/**
	 * 返回用户列表
	 * 
	 * @param values
	 * @return
	 */
	public static JSONObject getUserList(Bundle values) {
		JSONObject json = new JSONObject();

		try {
			// Copies both values from the Bundle as raw objects without converting them; a missing
			// key yields null.
			json.put("resultCode", values.get("resultCode"));
			json.put("userlist", values.get("userlist"));
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.info("JSONException : " + e.getMessage());
		}
		return json;
	}

	/**
	 * 返回结果
	 * 
	 * @param values
	 * @return
	 */
	public static JSONObject getResultForToken(Bundle values) {
		JSONObject json = new JSONObject();
		try {
			// Fixed at 102000 because this builder is only reached on the success path.
			json.put("resultCode", 102000);
			json.put("passid", values.getString("passid"));
			json.put("token", values.getString("token"));
			String password = values.getString("password");
			// Username and password are added only when the reply carries a non-empty password.
			if (!TextUtils.isEmpty(password)) {
				// 返回密码时一并返回用户名
				json.put("username", values.getString("username"));
				json.put("password", password);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.info("JSONException : " + e.getMessage());
		}
		return json;
	}
	
	/**
	 * 返回升级的uri
	 * @param errorCode
	 * @param apkuri
	 * @return
	 */
	public static JSONObject callbackForUri(int errorCode, String apkuri) {
		JSONObject json = new JSONObject();
		try {
			json.put("resultCode", errorCode);
			// The URI is put as-is, so a null URI from the HTTP lookup leaves no apkUrl key.
			json.put("apkUrl", apkuri);
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.info("JSONException : " + e.getMessage());
		}
		return json;
	}
}
