package com.cmcc.sso.service;

import android.os.Bundle;

/**
 * 单点登录服务向sdk返回结果的回调
 */
interface IPCCallback {
	void callback(in Bundle values);
}
