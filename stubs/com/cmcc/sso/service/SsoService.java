package com.cmcc.sso.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.cmcc.sso.sdk.util.SsoSdkConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the sign-in service app's SsoService, which can't be had here.
 * It keeps its accounts in memory, sends no SMS and calls no server: every answer
 * is computed from the request Bundle and handed to the IPCCallback.
 */
public class SsoService extends Service {
	/** Failure codes of this stand-in, each answered with a resultString. */
	public static final int CODE_NOT_SIGNED_IN = 102101, CODE_WRONG_PASSWORD = 102102,
			CODE_NO_ACCOUNT = 102103, CODE_UNKNOWN_COMMAND = 102104;

	/** The last request received, as the SDK sent it. */
	public Bundle lastRequest;
	private final Map<String, String> passwords = new HashMap<String, String>();
	private final List<String> signedIn = new ArrayList<String>();
	private String current;
	private String appid;
	private int signIns;

	private final ISsoService.Stub binder = new ISsoService.Stub() {
		@Override
		public void callback(Bundle bundle, IPCCallback callback) throws RemoteException {
			Bundle answer = answer(bundle);
			if (callback != null) {
				callback.callback(answer);
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	private synchronized Bundle answer(Bundle request) {
		lastRequest = request;
		int commandid = request.getInt("commandid");
		if (commandid == SsoSdkConstants.SERVICE_CHECKAPPSIGN) {
			commandid = request.getInt("nextcommandid");
		}
		if (request.getString("appid") != null) {
			appid = request.getString("appid");
		}
		Bundle answer = new Bundle();
		answer.putInt("commandid", commandid);
		String username = request.getString("username");
		String password = request.getString("password");
		switch (commandid) {
		case SsoSdkConstants.SERVICE_GETTOKEN:
			if (TextUtils.isEmpty(username)) {
				username = current;
			}
			if (username == null) {
				return fail(answer, CODE_NO_ACCOUNT, "no account is signed in");
			}
			signIn(answer, username, request.getString("issipapp"));
			break;
		case SsoSdkConstants.SERVICE_GETTOKENBYPWD:
			if (passwords.containsKey(username) && !passwords.get(username).equals(password)) {
				return fail(answer, CODE_WRONG_PASSWORD, "wrong password");
			}
			// 密码正确，与4、6同样登录
		case SsoSdkConstants.SERVICE_GETTOKENBYSELECTED:
		case SsoSdkConstants.SERVICE_GETTOKENBYSMSCODE:
			signIn(answer, username, request.getString("issipapp"));
			break;
		case SsoSdkConstants.SERVICE_DATASMSFORSELECT:
			signIn(answer, "sim" + request.getInt("simno") + "-" + request.getLong("randomsso"), null);
			break;
		case SsoSdkConstants.SERVICE_CHANGEACCOUNT:
			if (!signedIn.contains(username)) {
				return fail(answer, CODE_NOT_SIGNED_IN, username + " is not signed in");
			}
			current = username;
			// 切换后与7同样返回账号列表
		case SsoSdkConstants.SERVICE_GETACCOUNTLIST:
			answer.putString("userlist", TextUtils.join(",", signedIn));
			break;
		case SsoSdkConstants.SERVICE_CLEANSSO:
			String kept = null;
			for (String account : signedIn) {
				if (passid(account).equals(request.getString("passid"))) {
					kept = account;
				}
			}
			signedIn.clear();
			if (kept != null) {
				signedIn.add(kept);
			}
			current = kept;
			break;
		case SsoSdkConstants.SERVICE_CHANGEPASSWORD:
			if (!password.equals(passwords.get(username))) {
				return fail(answer, CODE_WRONG_PASSWORD, "old password does not match");
			}
			passwords.put(username, request.getString("newpassword"));
			break;
		case SsoSdkConstants.SERVICE_REGISTERUSER:
		case SsoSdkConstants.SERVICE_RESETPASSWORD:
			passwords.put(username, password);
			break;
		case SsoSdkConstants.SERVICE_GETSMSCODE:
			break;
		default:
			return fail(answer, CODE_UNKNOWN_COMMAND, "unknown command " + commandid);
		}
		answer.putInt("resultCode", 102000);
		return answer;
	}

	private void signIn(Bundle answer, String username, String issipapp) {
		signedIn.remove(username);
		signedIn.add(username);
		current = username;
		answer.putString("passid", passid(username));
		answer.putString("token", appid + "-" + passid(username) + "-" + (++signIns));
		if ("2".equals(issipapp)) {
			answer.putString("username", username);
			answer.putString("password", passwords.get(username));
		}
	}

	private static String passid(String username) {
		return Integer.toHexString(username.hashCode());
	}

	private static Bundle fail(Bundle answer, int code, String resultString) {
		answer.putInt("resultCode", code);
		answer.putString("resultString", resultString);
		return answer;
	}
}
