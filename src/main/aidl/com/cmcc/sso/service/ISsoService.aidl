package com.cmcc.sso.service;

import android.os.Bundle;
import com.cmcc.sso.service.IPCCallback;

/**
 * 单点登录服务接口，sdk每次调用发送一个Bundle，结果由IPCCallback返回
 */
interface ISsoService {
	void callback(in Bundle bundle, IPCCallback callback);
}
