/*
 * Picks the installed package whose SSO service declares the highest service_version meta-data,
 * and makes sure that package's service is the one running. startService calls
 * getLatestServicePkgName, then getRunningServiceInfo. If an SsoService from a different package
 * is running, it is stopped before the chosen one is started. The chosen package name is cached in
 * a private file. A later lookup keeps that package while its version still equals the maximum, so
 * the choice does not flip between packages that tie.
 */
package com.cmcc.sso.sdk.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

public class ServiceUtils {
	private static final String PACKAGE_FILE_NAME = "lastservicepackagename.txt";//储存包名的文件名
	public static final String SSOSERVICE_ACTION = "com.cmcc.sso.Action.SsoService";
	public static final String NAME_SSOSERVICE = "com.cmcc.sso.service.SsoService";

	/**
	 * Used for the package manager, the activity manager, the cache file and starting or stopping
	 * services.
	 */
	private Context mContext;

	public ServiceUtils(Context context) {
		mContext = context;
	}

	/**
	 * 停止指定包中正在运行的sso服务
	 */
	private void stopService(String svcPkgName) {
		LogUtil.debug("stoping SsoService in package:" + svcPkgName);
		// 结束正在运行的SSO服务
		Intent intent = new Intent();
		// The explicit package plus the shared service class name picks out the copy in that one
		// package.
		intent.setClassName(svcPkgName, NAME_SSOSERVICE);
		intent.setAction(SSOSERVICE_ACTION);
		mContext.stopService(intent);
	}

	/**
	 * 启动Service
	 */
	public String startService() {
		String currentPackageName = mContext.getPackageName();// 为调试输出
		LogUtil.info("currentPackageName : " + currentPackageName);
		String latestSvcPkgName = getLatestServicePkgName();
		if (TextUtils.isEmpty(latestSvcPkgName))
			return null;

		ComponentName runningService = getRunningServiceInfo();
		LogUtil.debug("running SsoService : " + runningService);

		if (runningService != null) {
			// If the chosen package is already running, it returns early so the service is not
			// restarted.
			if (latestSvcPkgName.equals(runningService.getPackageName())) {
				// 最新版本service,直接退出
				return latestSvcPkgName;
			}

			LogUtil.info("starting the latest version of SsoService");
			// The running copy from another package is stopped first so it is replaced by the
			// newer one, not run alongside it.
			stopService(runningService.getPackageName());
		}
		// 启动最新版本的SSO服务
		Intent intent = new Intent();
		intent.setClassName(latestSvcPkgName, NAME_SSOSERVICE);
		intent.setAction(SSOSERVICE_ACTION);
		mContext.startService(intent);

		return latestSvcPkgName;
	}

	/** 通过ssoService找到最新版本的ssoservice的包名
	 * @return 最新版本sso的包名 */
	public String getLatestServicePkgName() {
		String latestPkgName = null;
		// After the suffix is stripped this compares as 0.0.0, so the first declared version made
		// of non-negative numbers replaces it.
		String maxVer = "0.0.0-jar.arm";
		String localVersion = null;
		PackageManager pm = mContext.getPackageManager();
		// GET_META_DATA is needed to fill serviceInfo.metaData; without it every metaData would be
		// null and every service skipped.
		List<ResolveInfo> services = pm.queryIntentServices(new Intent(
				SSOSERVICE_ACTION),
				PackageManager.GET_META_DATA);
		LogUtil.info("services " + services);
		// 查询对应的service是否存在
		if (services == null || services.size() == 0)
			return null;
		// 从文件中读取保存的包名
		byte[] saveBuff = FileUtil.readFile(PACKAGE_FILE_NAME, mContext);
		String localServicePackageName = null;
		if (saveBuff != null) {
			// Decoded with the default charset, which matches the plain getBytes used when the
			// file is written.
			localServicePackageName = new String(saveBuff);
		}
		LogUtil.debug("localServicePackageName=" + localServicePackageName);
		ResolveInfo info = null;
		Bundle metaData = null;// 保存meta-data
		String versionName = null;// 用于比较service版本
		// 遍历查找最新版本的SsoService
		for (int i = 0; i < services.size(); i++) {
			info = services.get(i);// 获取对应的ResolveInfo对象
			metaData = info.serviceInfo.metaData;// 获取ResolveInfo中的meta-data数据
			versionName = metaData == null ? null : metaData.getString("service_version");
			if (versionName == null)// 未声明版本的service不参与比较
				continue;
			// The comparison is >=, so when versions are equal the later entry in the list wins.
			if (compareServiceVersion(versionName, maxVer)) {
				maxVer = versionName;
				latestPkgName = info.serviceInfo.packageName;
			}
			// 找到本地文件中所保存的包名对应的service版本
			if (info.serviceInfo.packageName.equals(localServicePackageName)) {
				localVersion = versionName;
			}
		}
		LogUtil.debug("BootReceiver:latest SsoService version=" + maxVer);

		// 本地保存的包名已是最新版本则直接返回，否则将最新版本的sso的包名写到文件中
		if (localVersion != null && localVersion.equals(maxVer)) {
			LogUtil.debug("localVersion=" + localVersion);
			return localServicePackageName;
		}
		// latestPkgName stays null when no service declares a version. Then nothing is saved, null
		// is returned and startService stops.
		if (latestPkgName != null) {
			FileUtil.saveFile(PACKAGE_FILE_NAME, latestPkgName.getBytes(),
					mContext, Context.MODE_PRIVATE);
		}
		LogUtil.info("latest version SsoService PackageName : " + latestPkgName);
		return latestPkgName;
	}

	/* 比较出sso中的较大的版本 */
	private boolean compareServiceVersion(String version1, String version2) {
		// 去除掉包含"-jar.armx".eg: 4.1.0-jar.arm7 删除"-jar.armx"-->4.1.0
		version1 = version1.split("[-]+")[0];
		// Example: "4.1.0-jar.arm7" becomes "4.1.0"; a version without '-' is kept whole.
		version2 = version2.split("[-]+")[0];
		String[] parts1 = version1.split("[.]+");
		String[] parts2 = version2.split("[.]+");
		// 逐段按数值比较主、次、修订版本号，直到第一个不同的段
		int i = 0;
		// At most the first two parts are checked for equality, so the third part decides when
		// they match. Example: 4.1.2 vs 4.1.0 gives i=2 and 2>=0 is true. 4.0.9 vs 4.1.0 stops at
		// i=1 and 0>=1 is false.
		while (i < 2 && Integer.parseInt(parts1[i]) == Integer.parseInt(parts2[i]))
			i++;
		return Integer.parseInt(parts1[i]) >= Integer.parseInt(parts2[i]);
	}

	/**
	 * 获取当前正在运行的服务信息
	 */
	public ComponentName getRunningServiceInfo() {
		// ActivityManager可以获得系统里正在运行的activities
		// 包括进程(process)、应用程序(application)、服务(service)、任务(task)信息
		int defaultNum = 100;
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 100 running services are scanned.
		List<RunningServiceInfo> runServiceList = am.getRunningServices(defaultNum);// 一般获取前100条

		for (RunningServiceInfo runServiceInfo : runServiceList) {
			ComponentName serviceComponent = runServiceInfo.service;
			String serviceName = serviceComponent.getClassName();
			// Matched by class name only, so an SsoService from any package counts, and the first
			// one found is returned.
			if (NAME_SSOSERVICE.equals(serviceName)) {
				return serviceComponent;
			}
		}
		return null;
	}

}
