/*
 * Wraps a remote SSO service for the host app: each public request checks its listener and inputs,
 * packs named parameters into a Bundle, and hands it to requestService, which either reuses a
 * bound ISsoService or binds one in the package found at construction. Most requests pass through
 * procCheckApp first, so the bundle carries the app-sign check command and puts the real command
 * in nextcommandid. The service answers through mCallback, which turns the reply Bundle into JSON
 * via AuthnResult. callbackToApp then unbinds, clears the running flag and passes the JSON to the
 * single stored listener. isRunning, isCheckAppSignOk, mAppid and mPassId persist between calls,
 * so changeAccount, cleanSSO and selectSimLogin depend on state left by an earlier request.
 */
package com.cmcc.sso.sdk.auth;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.cmcc.sso.sdk.util.HttpUtil;
import com.cmcc.sso.sdk.util.LogUtil;
import com.cmcc.sso.sdk.util.ServiceUtils;
import com.cmcc.sso.sdk.util.SsoSdkConstants;
import com.cmcc.sso.service.IPCCallback;
import com.cmcc.sso.service.ISsoService;

import org.json.JSONObject;

/**
 * 单点登录功能类
 * 
 */
public class AuthnHelper {

	/**
	 * Used for the package name sent to the service and, through its application context, for
	 * binding and unbinding.
	 */
	public Context mContext;
	private ISsoService mIService = null;
	private ServiceConnection mServiceConnection = null;
	/**
	 * Only one listener is kept: each request replaces it, so every later result, including a late
	 * service reply, goes to whichever listener was set last.
	 */
	public TokenListener mListener;
	/**
	 * Set by procCheckApp and reused by changeAccount and cleanSSO, which take no appid of their
	 * own.
	 */
	private String mAppid;
	/**
	 * Filled from token replies in mCallback and sent by cleanSSO; stays null until a token reply
	 * arrives.
	 */
	private String mPassId;
	private boolean mIsDefaultUI = true;
	private boolean mIsTest = false;
	/**
	 * Set just before a request is sent and cleared only in callbackToApp; while true, the token,
	 * account-list, account-change, register and password calls answer 102204 at once.
	 */
	private boolean isRunning = false;
	/**
	 * Turned on by the first reply with result code 102000 and never turned off in this class.
	 */
	private boolean isCheckAppSignOk = false;
	private static final String CMCC_SSO_SDK_VERSION = "IDMPAV1C00B09_SDK";
	/**
	 * Static, so it is shared by all instances and overwritten by each new AuthnHelper; empty or
	 * null means no service package was found, and requestService then answers 102002.
	 */
	private static String mLatestSvcPkgName = null;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public AuthnHelper(Context context) {
		this.mContext = context;
		// Starts the SSO service up front and keeps the returned package name, which
		// requestService later uses as the package of the service class it binds.
		mLatestSvcPkgName = new ServiceUtils(mContext).startService();
	}

	/**
	 * 设置是否由sdk提供默认ui
	 * 
	 * @param isDefault
	 */
	public void setDefaultUI(boolean isDefault) {
		LogUtil.info("isDefaultUI = " + isDefault);
		this.mIsDefaultUI = isDefault;
	}

	/**
	 * 获取accessToken
	 * 
	 * @param appid
	 *            应用唯一标识
	 * @param appkey
	 *            应用密钥
	 * @param username
	 * @param loginAuthType
	 *            认证类型，为空或含default时使用全部认证类型，多种认证类型需用“,”分隔
	 * @param listener
	 */
	public void getAccessToken(String appid, String appkey, String username,
			String loginAuthType, TokenListener listener) {
		LogUtil.info("getAccessToken start.");
		// "1" is the issipapp value that asks for a token; getAppPassword passes "2" for a fill
		// password.
		startGetToken(appid, appkey, username, loginAuthType, "1", listener);
	}

	/**
	 * 获取填充密码
	 * 
	 * @param appid
	 * @param appkey
	 * @param username
	 * @param loginAuthType
	 * @param listener
	 */
	public void getAppPassword(String appid, String appkey, String username,
			String loginAuthType, TokenListener listener) {
		LogUtil.info("getAppPassword start.");
		startGetToken(appid, appkey, username, loginAuthType, "2", listener);
	}

	/**
	 * 获取token
	 * 
	 * @param appid
	 *            应用唯一标识
	 * @param appkey
	 *            应用密钥
	 * @param username
	 * @param loginAuthType
	 *            认证类型，为空或含default时使用全部认证类型，多种认证类型需用“,”分隔
	 * @param issipapp
	 *            "1"：获取token；"2"：获取填充密码
	 * @param listener
	 *            回调
	 * 
	 */
	private void startGetToken(String appid, String appkey, String username,
			String loginAuthType, String issipapp, TokenListener listener) {
		LogUtil.info("startGetToken start.");
		// With no listener no result could be delivered, so the call returns before touching any
		// state.
		if (listener == null) {
			LogUtil.info("startGetToken, listener is null.");
			return;
		}
		// Stored before validation so that rejection results below still reach this listener.
		mListener = listener;

		// 前端参数合法性校验
		if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey)) {
			LogUtil.info("startGetToken, appid or appkey is null.");
			callbackToApp(AuthnResult.getResult(102203));
			return;
		}

		// The in-flight check comes after input validation, so rejected input never sets
		// isRunning.
		if (isRunning) {
			LogUtil.info("startGetToken running.");
			callbackToApp(AuthnResult.getResult(102204));
			return;
		}
		isRunning = true;

		// 未指定认证类型或含default时，使用全部认证类型
		if (TextUtils.isEmpty(loginAuthType)
				|| loginAuthType.indexOf("default") != -1) {
			// For example, null, "" or "wap,default" all become the full list
			// "gba,wap,datasms,mannal".
			loginAuthType = "gba,wap,datasms,mannal";
		}

		Bundle bundle = new Bundle();
		bundle.putBoolean("isdefault", mIsDefaultUI);
		bundle.putString("logintype", loginAuthType);
		bundle.putBoolean("istest", this.mIsTest);
		bundle.putString("issipapp", issipapp);
		bundle.putString("username", username);
		bundle.putString("showuname", username);
		// procCheckApp sets commandid to the app-sign check and moves SERVICE_GETTOKEN into
		// nextcommandid, so the service checks the app before issuing the token.
		procCheckApp(bundle, appid, appkey, SsoSdkConstants.SERVICE_GETTOKEN);

		requestService(bundle, mCallback);
	}

	/**
	 * 获取accessToken,根据传入的条件
	 * 
	 * @param appid
	 * @param appkey
	 * @param loginType
	 *            认证类型，取值1、2、3
	 * @param username
	 * @param password
	 * @param listener
	 */
	public void getAccessTokenByCondition(String appid, String appkey,
			int loginType, String username, String password,
			TokenListener listener) {
		LogUtil.info("getAccessTokenByCondition start.");

		startGetTokenByCondition(appid, appkey, loginType, username, password,
				"1", listener);

	}

	/**
	 * 获取填充密码
	 * 
	 * @param appid
	 * @param appkey
	 * @param loginType
	 * @param username
	 * @param password
	 * @param listener
	 */
	public void getAppPasswordByCondition(String appid, String appkey,
			int loginType, String username, String password,
			TokenListener listener) {
		LogUtil.info("getAppPasswordByCondition start.");
		startGetTokenByCondition(appid, appkey, loginType, username, password,
				"2", listener);
	}

	/**
	 * 根据条件调用获取单点登录token接口
	 * 
	 * @param appid
	 * @param appkey
	 * @param loginType
	 *            认证类型，取值1、2、3，分别对应命令4、5、6
	 * @param username
	 * @param password
	 * @param listener
	 */
	private void startGetTokenByCondition(String appid, String appkey,
			int loginType, String username, String password, String issipapp,
			TokenListener listener) {
		LogUtil.info("startGetTokenByCondition start.");
		if (listener == null) {
			LogUtil.info("startGetTokenByCondition, listener is null.");
			return;
		}

		mListener = listener;

		// Username is required here, but the password is not checked and may be empty.
		if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey)
				|| TextUtils.isEmpty(username)) {
			LogUtil.info("startGetTokenByCondition, input param is null.");
			callbackToApp(AuthnResult.getResult(102203));
			return;
		}

		// isRunning=true说明正在获取token的请求没有回调，认为还没处理完
		if (isRunning) {
			LogUtil.info("startGetTokenByCondition running.");
			callbackToApp(AuthnResult.getResult(102204));
			return;
		}
		isRunning = true;

		int commandid = 0;
		// Maps loginType to a service command; any other value gets 102203, and that callback also
		// clears the isRunning flag set just above.
		switch (loginType) {
		case SsoSdkConstants.AUTHN_ACCOUNT_SELECTED:
			commandid = SsoSdkConstants.SERVICE_GETTOKENBYSELECTED;
			break;
		case SsoSdkConstants.AUTHN_ACCOUNT_PASSWORD:
			commandid = SsoSdkConstants.SERVICE_GETTOKENBYPWD;
			break;
		case SsoSdkConstants.AUTHN_ACCOUNT_SMSCODE:
			commandid = SsoSdkConstants.SERVICE_GETTOKENBYSMSCODE;
			break;
		default:
			LogUtil.info("startGetTokenByCondition, authnType is ["
					+ loginType + "].");
			callbackToApp(AuthnResult.getResult(102203));
			return;
		}

		Bundle bundle = new Bundle();
		bundle.putBoolean("isdefault", this.mIsDefaultUI);
		bundle.putString("username", username);
		bundle.putString("showuname", username);
		bundle.putString("issipapp", issipapp);
		bundle.putString("password", password);
		procCheckApp(bundle, appid, appkey, commandid);

		requestService(bundle, mCallback);
	}

	/**
	 * 切换账号
	 * 
	 * @param username
	 *            当前手机号码
	 */
	public void changeAccount(String username, TokenListener listener) {
		LogUtil.info("changAccount start.");

		if (listener == null) {
			LogUtil.info("changAccount, listener is null.");
			return;
		}
		mListener = listener;

		if (isRunning) {
			LogUtil.info("changAccount running.");
			callbackToApp(AuthnResult.getResult(102204));
			return;
		}

		// Needs an earlier reply with code 102000 from this instance; no app check is sent with
		// this request.
		if (!isCheckAppSignOk) {
			LogUtil.info("changAccount, checkappsign failed.");
			callbackToApp(AuthnResult
					.getResult(102202));
			return;
		}
		// Set before the username check, so an empty username still passes through callbackToApp,
		// which clears the flag again.
		isRunning = true;

		// 前端参数合法性校验
		if (TextUtils.isEmpty(username)) {
			LogUtil.info("changAccount, appid or username is null.");
			callbackToApp(AuthnResult.getResult(102203));
			return;
		}

		Bundle bundle = new Bundle();
		bundle.putBoolean("isdefault", this.mIsDefaultUI);
		bundle.putString("username", username);
		bundle.putInt("commandid", SsoSdkConstants.SERVICE_CHANGEACCOUNT);
		// Uses the appid from the most recent procCheckApp call, which may be null if no checked
		// request has run yet.
		bundle.putString("appid", mAppid);
		requestService(bundle, mCallback);
	}

	/**
	 * 获取用户列表
	 * 
	 * @param appid
	 * @param appkey
	 * @param listener
	 */
	public void getAccountList(String appid, String appkey,
			TokenListener listener) {
		LogUtil.info("getAccountList start.");
		if (listener == null) {
			LogUtil.info("getAccountList, listener is null.");
			return;
		}
		mListener = listener;

		// 前端参数合法性校验
		if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey)) {
			LogUtil.info("getAccountList, appid or appkey is null.");
			callbackToApp(AuthnResult.getResult(102203));
			return;
		}

		if (isRunning) {
			LogUtil.info("getAccountList running.");
			callbackToApp(AuthnResult.getResult(102204));
			return;
		}
		isRunning = true;

		Bundle bundle = new Bundle();
		// Carries only the app-check fields plus the account-list command as nextcommandid.
		procCheckApp(bundle, appid, appkey, SsoSdkConstants.SERVICE_GETACCOUNTLIST);

		requestService(bundle, mCallback);
	}

	/**
	 * 用于账号上多用户登录后清除除当前用户外其他用户
	 */
	public void cleanSSO(TokenListener listener) {
		LogUtil.info("cleanSSO start.");
		// Unlike most calls, a null listener does not stop this one; the request still goes out,
		// and callbackToApp simply skips notifying anyone.
		if (listener == null) {
			LogUtil.info("changAccount, listener is null.");
		}
		mListener = listener;

		if (!isCheckAppSignOk) {
			LogUtil.info("cleanSSO, check app sign first please.");
			callbackToApp(AuthnResult
					.getResult(102202));
			return;
		}

		// No isRunning check or flag here, so this can run alongside another request.
		Bundle bundle = new Bundle();
		bundle.putInt("commandid", SsoSdkConstants.SERVICE_CLEANSSO);
		bundle.putString("appid", this.mAppid);
		// mPassId comes from the last successful token reply and is null if none has arrived.
		bundle.putString("passid", this.mPassId);
		requestService(bundle, mCallback);
	}

	/**
	 * 发送短信验证码
	 */
	public void getSmsCode(String appid, String appkey, String username,
			String busiType, TokenListener listener) {
		LogUtil.info("getSmsCode start.");
		if (listener == null) {
			// A null listener is only logged; validation results and the request still proceed.
			LogUtil.info("getSmsCode, listener is null.");
		}
		mListener = listener;

		if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey)
				|| TextUtils.isEmpty(username)) {
			LogUtil.info("getSmsCode, input param is null.");
			callbackToApp(AuthnResult.getResult(102203));
			return;
		}

		Bundle bundle = new Bundle();
		bundle.putString("username", username);
		bundle.putString("busitype", busiType);
		procCheckApp(bundle, appid, appkey, SsoSdkConstants.SERVICE_GETSMSCODE);

		// Goes out without mCallback and without setting isRunning, so no in-flight guard applies
		// to SMS code requests.
		startGetSmsCode(bundle);
	}

	/**
	 * 用于双卡双待手机上用户选择卡号登录
	 * 
	 * @param simNo
	 *            手机卡号：1->卡1；2->卡2
	 */
	public void selectSimLogin(int simNo, long randomSSO, TokenListener listener) {
		LogUtil.info("selectSimLogin start.");
		if (listener == null) {
			LogUtil.info("selectSimLogin, listener is null.");
			return;
		}
		mListener = listener;

		if ((SsoSdkConstants.SELECT_SIM_1 != simNo && SsoSdkConstants.SELECT_SIM_2 != simNo)
				|| 0 == randomSSO) {
			LogUtil.info("selectSimLogin, simno is " + simNo + ".");
			callbackToApp(AuthnResult.getResult(102203));
			return;
		}

		if (!isCheckAppSignOk) {
			LogUtil.info("selectSimLogin, check app sign first please.");
			callbackToApp(AuthnResult
					.getResult(102202));
			return;
		}

		Bundle bundle = new Bundle();
		// Sent directly as the data-SMS-for-select command, without the app check, relying on the
		// earlier check having passed.
		bundle.putInt("commandid", SsoSdkConstants.SERVICE_DATASMSFORSELECT);
		bundle.putInt("simno", simNo);
		bundle.putLong("randomsso", randomSSO);

		startGetSmsCode(bundle);
	}

	public void startGetSmsCode(Bundle bundle) {
		// Passes a null IPC callback; this only matters when a service is already bound, because a
		// fresh bind in requestService always uses mCallback.
		requestService(bundle, null);
	}

	/**
	 * 注册用户
	 * 
	 * @param username
	 *            用户名称
	 * @param password
	 *            用户密码
	 * @param validateCode
	 *            验证码
	 */
	public void registerUser(String appid, String appkey, String username,
			String password, String validateCode,
			TokenListener listener) {
		LogUtil.info("registerUser start.");

		if (listener == null) {
			LogUtil.info("registerUser, listener is null.");
			return;
		}
		mListener = listener;

		if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey)
				|| TextUtils.isEmpty(username) || TextUtils.isEmpty(password)
				|| TextUtils.isEmpty(validateCode)) {
			LogUtil.info("registerUser, input param is null.");
			callbackToApp(AuthnResult.getResult(102203));
			return;
		}

		if (isRunning) {
			LogUtil.info("registerUser running.");
			callbackToApp(AuthnResult.getResult(102204));
			return;
		}
		isRunning = true;

		Bundle bundle = new Bundle();
		bundle.putBoolean("isdefault", this.mIsDefaultUI);
		bundle.putString("username", username);
		bundle.putString("password", password);
		// The service reads the code under the key "validcode", not "validateCode".
		bundle.putString("validcode", validateCode);
		procCheckApp(bundle, appid, appkey, SsoSdkConstants.SERVICE_REGISTERUSER);

		requestService(bundle, mCallback);

	}

	/**
	 * 重置密码
	 * 
	 * @param username
	 * @param password
	 * @param validateCode
	 */
	public void resetPassword(String appid, String appkey, String username,
			String password, String validateCode, TokenListener listener) {
		LogUtil.info("resetPassword start.");
		if (listener == null) {
			LogUtil.info("resetPassword, listener is null.");
			return;
		}
		mListener = listener;
		if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey)
				|| TextUtils.isEmpty(username) || TextUtils.isEmpty(password)
				|| TextUtils.isEmpty(validateCode)) {
			LogUtil.info("resetPassword, input param is null.");
			callbackToApp(AuthnResult.getResult(102203));
			return;
		}

		if (isRunning) {
			LogUtil.info("resetPassword running.");
			callbackToApp(AuthnResult.getResult(102204));
			return;
		}
		isRunning = true;

		Bundle bundle = new Bundle();
		bundle.putBoolean("isdefault", this.mIsDefaultUI);
		bundle.putString("username", username);
		bundle.putString("password", password);
		bundle.putString("validcode", validateCode);
		procCheckApp(bundle, appid, appkey, SsoSdkConstants.SERVICE_RESETPASSWORD);

		requestService(bundle, mCallback);

	}

	/**
	 * 修改密码
	 * 
	 * @param username
	 * @param oldPassword
	 * @param newPassword
	 */
	public void changePassword(String appid, String appkey, String username,
			String oldPassword, String newPassword, TokenListener listener) {
		LogUtil.info("changePassword start.");
		if (listener == null) {
			LogUtil.info("changePassword, listener is null.");
			return;
		}
		mListener = listener;
		if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey)
				|| TextUtils.isEmpty(username) || TextUtils.isEmpty(oldPassword)
				|| TextUtils.isEmpty(newPassword)) {
			LogUtil.info("changePassword, input param is null.");
			callbackToApp(AuthnResult.getResult(102203));
			return;
		}

		if (isRunning) {
			LogUtil.info("changePassword running.");
			callbackToApp(AuthnResult.getResult(102204));
			return;
		}
		isRunning = true;

		Bundle bundle = new Bundle();
		bundle.putBoolean("isdefault", this.mIsDefaultUI);
		bundle.putString("username", username);
		// The old password goes under "password" and the new one under "newpassword".
		bundle.putString("password", oldPassword);
		bundle.putString("newpassword", newPassword);
		procCheckApp(bundle, appid, appkey, SsoSdkConstants.SERVICE_CHANGEPASSWORD);

		requestService(bundle, mCallback);

	}

	/**
	 * 校验应用合法性
	 * 
	 * @param appid
	 * @param appkey
	 * @param nextCommandId
	 */
	private void procCheckApp(Bundle bundle, String appid, String appkey,
			int nextCommandId) {
		// Records the appid so that later calls without an appid parameter can send it.
		this.mAppid = appid;
		// The requested command is moved into nextcommandid because commandid is always set to the
		// app-sign check here.
		bundle.putInt("commandid", SsoSdkConstants.SERVICE_CHECKAPPSIGN);
		bundle.putInt("nextcommandid", nextCommandId);
		bundle.putString("appkey", appkey);
		bundle.putString("packagename", mContext.getPackageName());
		bundle.putBoolean("istest", this.mIsTest);
		LogUtil.info("procCheckApp, the app packagename is "
				+ mContext.getPackageName());
		bundle.putString("appid", this.mAppid);
	}

	private void requestService(final Bundle bundle,
			final IPCCallback callback) {

		// When no service package is known, a background thread fetches the latest APK URI over
		// HTTP and reports it with 102002; the listener is then called on that thread.
		if (TextUtils.isEmpty(mLatestSvcPkgName)) {
			LogUtil.info("no ssoservice exist.");
			new Thread() {
				public void run() {
					String apkuri = HttpUtil.getLatestAPKUri();
					callbackToApp(AuthnResult.callbackForUri(
							102002, apkuri));
				}
			}.start();
			return;
		}
		bundle.putString("sdkVersion", CMCC_SSO_SDK_VERSION);

		// Reuses the bound service if present; in practice callbackToApp clears mIService after
		// every result, so this path only applies between a bind and its reply.
		if (null != mIService) {
			try {
				mIService.callback(bundle, callback);
			} catch (RemoteException e) {
				e.printStackTrace();
				callbackToApp(AuthnResult.getResult(102001));
			}
			return;
		}

		// service未初始化时，更新serviceConnection
		LogUtil.info("ServiceConnection, cmcc-sso-sdk.jar version["
				+ CMCC_SSO_SDK_VERSION + "].");

		// The connection captures this bundle, so the request is sent only once binding completes;
		// until then nothing is sent.
		mServiceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mIService = ISsoService.Stub.asInterface(service);
				if (null == mIService) {
					LogUtil.info("com.cmcc.sso.service.SsoService get token, mIService = null.");
					return;
				}

				try {
					// Always routes the reply through mCallback, whatever callback was passed to
					// requestService.
					mIService.callback(bundle, mCallback);
				} catch (RemoteException e) {
					e.printStackTrace();
					callbackToApp(AuthnResult.getResult(102001));
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// A dropped connection reports 102001 and unbinds through callbackToApp.
				callbackToApp(AuthnResult
						.getResult(102001));
			}
		};

		Intent serviceIntent = new Intent();
		serviceIntent.setAction(ServiceUtils.SSOSERVICE_ACTION);
		serviceIntent.setClassName(mLatestSvcPkgName,
				ServiceUtils.NAME_SSOSERVICE);

		// Binds through the application context so the binding is not tied to the lifetime of a
		// caller's activity; if binding fails, 102001 is reported at once.
		if (!mContext.getApplicationContext().bindService(serviceIntent,
				mServiceConnection, Context.BIND_AUTO_CREATE)) {
			LogUtil.info("bind service failed.");
			callbackToApp(AuthnResult.getResult(102001));
			return;
		}
	}

	/**
	 * Receives service replies on a binder thread and converts each one to a single JSON result
	 * for callbackToApp.
	 */
	private IPCCallback mCallback = new IPCCallback.Stub() {

		@Override
		public void callback(Bundle values) throws RemoteException {

			JSONObject json = null;
			int errorCode = values.getInt("resultCode");

			// 102000 is the only code treated as success, and any success also marks the app-sign
			// check as passed for later calls.
			if (102000 == errorCode) {
				isCheckAppSignOk = true;
				int commandid = values.getInt("commandid");
				LogUtil.info("commandid = " + commandid);
				switch (commandid) {
				case SsoSdkConstants.SERVICE_GETACCOUNTLIST:
				case SsoSdkConstants.SERVICE_CHANGEACCOUNT:
					json = AuthnResult.getUserList(values);
					break;
				case SsoSdkConstants.SERVICE_GETTOKEN:
				case SsoSdkConstants.SERVICE_GETTOKENBYSELECTED:
				case SsoSdkConstants.SERVICE_GETTOKENBYPWD:
				case SsoSdkConstants.SERVICE_GETTOKENBYSMSCODE:
				case SsoSdkConstants.SERVICE_DATASMSFORSELECT:
					json = AuthnResult.getResultForToken(values);
					// Keeps the passid so that a later cleanSSO can send it.
					mPassId = values.getString("passid");
					break;
				default:
					// Other successful commands report only the code; the service's result string
					// is dropped.
					json = AuthnResult.getResult(errorCode, null);
					break;
				}
			} else {
				// On failure, the service's own result string, which may be null, is passed
				// through with the code.
				String resultString = values.getString("resultString");
				json = AuthnResult.getResult(errorCode, resultString);
			}

			LogUtil.info("resultCode = " + json.optInt("resultCode"));
			callbackToApp(json);
		}
	};

	/**
	 * Ends a request: frees the binding and the in-flight flag before notifying, so the listener
	 * may start a new request from inside its callback.
	 */
	private void callbackToApp(JSONObject json) {
		if (null != mServiceConnection) {
			// 解绑service
			mContext.getApplicationContext().unbindService(
					mServiceConnection);
			mServiceConnection = null;
		}
		// Cleared even when unbinding did not happen, so the next request always binds afresh.
		mIService = null;
		isRunning = false;
		// With no listener, the result is dropped after cleanup.
		if (null != mListener) {
			LogUtil.info("resultCode = " + json.optInt("resultCode"));
			mListener.onGetTokenComplete(json);
		}
	}
}
