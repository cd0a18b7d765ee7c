package com.cmcc.sso.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.cmcc.sso.sdk.util.ServiceUtils;

import org.robolectric.Robolectric;

/**
 * Stand-in for the phone's side under Robolectric: registers a sign-in service
 * package as ServiceUtils looks for it and answers bindService with the SsoService
 * stand-in's binder. As on a device, unbindService calls no onServiceDisconnected.
 */
public final class SsoServiceHost {
	private SsoServiceHost() {
	}

	/** Registers com.cmcc.sso.service.SsoService in packageName with meta-data service_version, or none when version is null. */
	public static ComponentName register(Application app, String packageName, String version) {
		ServiceInfo info = new ServiceInfo();
		info.packageName = packageName;
		info.name = ServiceUtils.NAME_SSOSERVICE;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		if (version != null) {
			info.metaData = new Bundle();
			info.metaData.putString("service_version", version);
		}
		ComponentName component = new ComponentName(packageName, info.name);
		shadowOf(app.getPackageManager()).addOrUpdateService(info);
		shadowOf(app.getPackageManager()).addIntentFilterForService(component,
				new IntentFilter(ServiceUtils.SSOSERVICE_ACTION));
		return component;
	}

	/** Registers the stand-in in packageName and lets bindService reach it. */
	public static SsoService install(Application app, String packageName, String version) {
		ComponentName component = register(app, packageName, version);
		SsoService service = Robolectric.setupService(SsoService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(component, service.onBind(new Intent()));
		shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
		return service;
	}
}
