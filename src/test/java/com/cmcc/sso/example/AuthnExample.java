package com.cmcc.sso.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cmcc.sso.sdk.auth.AuthnHelper;
import com.cmcc.sso.sdk.auth.TokenListener;
import com.cmcc.sso.service.SsoServiceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Example, run by: mvn -q test -Dtest=AuthnExample
 * Signs a username in through the SsoService stand-in, lists the accounts and prints each result.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthnExample {

	@Test
	public void run() {
		Application app = RuntimeEnvironment.getApplication();
		// This must run before AuthnHelper is built, because the helper looks for the service when
		// it is created.
		SsoServiceHost.install(app, "com.example.sso", "4.2.0-jar.arm7");
		AuthnHelper helper = new AuthnHelper(app.getApplicationContext());
		TokenListener print = json -> System.out.println(json);

		helper.getAccessToken("app1", "key1", "13800000000", "default", print);
		// Answers reach the listener through the main looper. Idling it here prints this result
		// before the next call is made.
		shadowOf(Looper.getMainLooper()).idle();
		helper.getAccountList("app1", "key1", print);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
