/*
 * Checks which sign-in service package the AuthnHelper constructor picks among registered ones,
 * and how it treats one already running. registerBoth registers three packages: one without
 * service_version, one at 4.1.9 and one at 4.1.10. running() sets the ActivityManager's list of
 * running services. The tests expect the constructor to start the newest, record its package in
 * lastservicepackagename.txt and stop an older running one, but to do nothing when the newest
 * already runs.
 */
package com.cmcc.sso.sdk.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;

import com.cmcc.sso.sdk.util.FileUtil;
import com.cmcc.sso.service.SsoServiceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ServiceDiscoveryTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private ComponentName registerBoth() {
		SsoServiceHost.register(app, "com.example.sso.bare", null);
		SsoServiceHost.register(app, "com.example.sso.old", "4.1.9-jar.arm7");
		// The newest must be 4.1.10 over 4.1.9, so versions compare part by part as numbers. As
		// plain strings, "4.1.10" would sort below "4.1.9".
		return SsoServiceHost.register(app, "com.example.sso.new", "4.1.10-jar.arm7");
	}

	private void running(String packageName) {
		RunningServiceInfo info = new RunningServiceInfo();
		info.service = new ComponentName(packageName, "com.cmcc.sso.service.SsoService");
		// setServices replaces the whole list, so only this package reads as running.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(info));
	}

	@Test
	public void startsTheNewestServiceAfterStoppingAnOlderOne() {
		ComponentName newest = registerBoth();
		running("com.example.sso.old");

		new AuthnHelper(app);

		assertEquals("com.example.sso.new",
				new String(FileUtil.readFile("lastservicepackagename.txt", app)));
		assertEquals("com.example.sso.old",
				shadowOf(app).getNextStoppedService().getComponent().getPackageName());
		assertEquals(newest, shadowOf(app).getNextStartedService().getComponent());
	}

	@Test
	public void leavesTheNewestServiceRunning() {
		registerBoth();
		running("com.example.sso.new");

		new AuthnHelper(app);

		// The newest is already running, so nothing is stopped or started.
		assertNull(shadowOf(app).getNextStoppedService());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void startsNothingWithNoService() {
		new AuthnHelper(app);

		// With no package registered, nothing is started.
		assertNull(shadowOf(app).getNextStartedService());
	}
}
