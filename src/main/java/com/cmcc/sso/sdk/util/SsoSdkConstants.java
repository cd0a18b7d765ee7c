/*
 * Shared constants for the SSO SDK. They cover keys for request and response data, SMS-code types,
 * authentication modes, login types, numeric service operation ids, business types, handler
 * message types, vendor strings and SIM slot choices. As interface fields they are implicitly
 * static and final, and a class that implements the interface can use them unqualified. Of these,
 * the code shown here reads only VALUES_KEY_APKURI, in HttpUtil.parseResponse.
 */
package com.cmcc.sso.sdk.util;

public interface SsoSdkConstants {
	/* 返回数据的json的key */
	public static final String VALUES_KEY_RESULT_CODE = "resultCode";
	public static final String VALUES_KEY_RESULT_STRING = "resultString";
	public static final String VALUES_KEY_USERLIST = "userlist";
	public static final String VALUES_KEY_TOKEN = "token";
	public static final String VALUES_KEY_PASSID = "passid";
	public static final String VALUES_KEY_SQN = "sqn";

	public static final String VALUES_KEY_SOURCEID = "sourceid";
	public static final String VALUES_KEY_EPACKAGE = "epackage";
	public static final String VALUES_KEY_ESIGN = "esign";
	/**
	 * Takes VALUES_ISSIPAPP_FALSE ("1") or VALUES_ISSIPAPP_TRUE ("2"), not "0"/"1" or true/false,
	 * so reading it as a boolean would get it wrong.
	 */
	public static final String VALUES_KEY_ISSIPAPP = "issipapp";

	public static final String VALUES_KEY_USERNAME = "username";
	public static final String VALUES_KEY_SHOW_UNAME = "showuname";
	public static final String VALUES_KEY_LASTUSERNAME = "lastusername";
	public static final String VALUES_KEY_PASSWORD = "password";
	public static final String VALUES_KEY_NEWPASSWORD = "newpassword";
	public static final String VALUES_KEY_VALIDCODE = "validcode";

	/**
	 * Pairs with the short AUTHN_ACCOUNT_* values 1 to 3 defined below.
	 */
	public static final String VALUES_KEY_AUTHNTYPE = "authntype";
	/**
	 * Pairs with the BUSI_TYPE_* values below, not with the GET_SMSCODE_* codes.
	 */
	public static final String VALUES_KEY_BUSITYPE = "busitype";
	public static final String VALUES_KEY_VALIDATE = "validate";

	public static final String VALUES_KEY_SESSIONID = "sessionid";

	public static final String VALUES_KEY_APPID = "appid";
	public static final String VALUES_KEY_APPKEY = "appkey";
	public static final String VALUES_KEY_PACKAGENAME = "packagename";
	/**
	 * Pairs with the LOGIN_TYPE_* strings below.
	 */
	public static final String VALUES_KEY_LOGINTYPE = "logintype";

	// 调试接口
	public static final String VALUES_KEY_ISTEST = "istest";
	/**
	 * Together with istest, marks debug-only request fields.
	 */
	public static final String VALUES_KEY_ISDEFAULT = "isdefault";

	/* 加急相关 */
	public static final String VALUES_KEY_COMMANDID = "commandid";
	public static final String VALUES_KEY_NEXTCOMMANDID = "nextcommandid";
	/**
	 * JSON and Bundle keys are case-sensitive, so this camel-case key must be sent exactly as
	 * written, unlike the lower-case keys above.
	 */
	public static final String VALUES_KEY_ISMASTERPHONE = "isMasterPhone";
	/* 连接部署相关 */
	public static final String VALUES_KEY_CONNECTURL = "connectUrl";
	public static final String VALUES_KEY_CONNECTSMSPORT = "connectSmsPort";
	public static final String PHONE_IMSI = "IMSI";

	public static final String VALUES_KEY_MANUFACTURER = "manufacturer";
	public static final String VALUES_KEY_ISDOULSIM = "isDoubleSim";
	// 双卡
	public static final String VALUES_KEY_SIMNO = "simno";
	public static final String VALUES_KEY_RANDOMSSO = "randomsso";
	public static final String VALUES_KEY_SDKVERSION = "sdkVersion";
	public static final String VALUES_KEY_THIRDCOMMANDID = "thirdcommandid";
	/**
	 * HttpUtil reads this key from the version-query reply; if the key is missing, the APK address
	 * is empty.
	 */
	public static final String VALUES_KEY_APKURI = "apkUrl";
	// gtn service 验证短信，获取短信验证码类型
	public static final String GET_SMSCODE_REGISTER = "0", // 注册
			GET_SMSCODE_RESETPASSWORD = "1", // 重置密码
			GET_SMSCODE_LOGIN = "2", // 登录
			GET_SMSCODE_OTHER = "99"; // 其它
	// 鉴权方式
	public static final short AUTHN_ACCOUNT_SELECTED = 1,
			AUTHN_ACCOUNT_PASSWORD = 2, AUTHN_ACCOUNT_SMSCODE = 3;
	/* 登录方式 */
	public static final String LOGIN_TYPE_DEFAULT = "default", // 默认
			LOGIN_TYPE_GBA = "gba", // GBA
			LOGIN_TYPE_WAP = "wap", // WAP
			LOGIN_TYPE_DATASMS = "datasms", // 数据短信
			LOGIN_TYPE_MANNAL = "mannal"; // 手工配置
	
	/**
	 * Operation ids are plain ints compared by value, so each must stay distinct. They run 1 to 16
	 * and then jump to 33 and 34 for the connection ones.
	 */
	public static final int SERVICE_AUTOLOGIN = 1,// 自动登录
			SERVICE_CHECKAPPSIGN = 2,// 只作应用信息验证
			SERVICE_GETTOKEN = 3, // 获取token，先检查本地"lastusername"字段,根据情况采取自动登录还是快速登录
			SERVICE_GETTOKENBYSELECTED = 4,// 快速登录
			SERVICE_GETTOKENBYPWD = 5,// 通过输入密码获取Token
			SERVICE_GETTOKENBYSMSCODE = 6,// 通过短信获取Token
			SERVICE_GETACCOUNTLIST = 7,// 获取本地的账号列表
			SERVICE_CHANGEACCOUNT = 8,// 切换账号（检查与远程服务器上的应用账号）
			SERVICE_CLEANSSO = 9,// 清除SSO相关信息
			SERVICE_REGISTERUSER = 10,// 用户注册（后续）
			SERVICE_RESETPASSWORD = 11,// 找回（重置）密码
			SERVICE_CHANGEPASSWORD = 12,// 修改密码
			SERVICE_GETSMSCODE = 13,// 获取短信验证码
			SERVICE_CANCELLOGIN = 14,// 取消登录
			SERVICE_VALIDATECODE = 15,// 验证码验证
			SERVICE_DATASMSFORSELECT = 16,// 快速登录时通过短信获取Token
	// 连接部署相关
			SERVICE_SETCONNECTURL = 33,// 设置连接接口地址定制包的时候使用，调试使用
			SERVICE_CHECKCOMPATIBILITY = 34;// 检查接口兼容性
	// issipapp
	public static final String VALUES_ISSIPAPP_FALSE = "1",// 证明是apk（非ipa）
			VALUES_ISSIPAPP_TRUE = "2"; // 证明是ipa（非apk）

	/**
	 * The same digits mean different things in different groups: "1" is reset password among the
	 * GET_SMSCODE_* codes but register here. A value must be read with its own key.
	 */
	public static final String BUSI_TYPE_REGISTER = "1",// 注册
			BUSI_TYPE_RESETPWD = "2",// 重置（找回）密码
			BUSI_TYPE_SMSLOGIN = "3";// 短信登录
	/* 消息队列中设置的消息类型 */
	public static final int MESSAGE_PROGRESS_SHOW = 1, // 显示进度条
			MESSAGE_PROGRESS_CANCEL = 2, // 取消进度条
			MESSAGE_DIALOG_SHOW = 3;// 显示选择密码登录弹窗
	// 厂商
	public static final String PHONE_HUAWEI = "huawei";
	public static final String PHONE_SANXING = "samsung";
	public static final String PHONE_HTC = "";
	public static final String PHONE_TIANYU = "";
	public static final String PHONE_YULONG = "";
	//选择卡单还是卡2
	public static final int SELECT_SIM_1 = 1,
			SELECT_SIM_2 = 2;
}
