/*
 * Tests Utility.decodeUrl, which takes the authCode query parameter out of a callback URL, and
 * Utility.hasNetwork, which follows the ConnectivityManager's active network.
 */
package com.cmcc.sso.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

	@Test
	public void decodeUrlReadsTheAuthCode() {
		// The parameter is percent-decoded, so "abc%3D" is read as "abc=".
		assertEquals("abc=", Utility.decodeUrl("http://app.example/cb?state=1&authCode=abc%3D")
				.getString(Utility.URL_AUTH_CODE));
	}

	@Test
	public void decodeUrlWithoutAuthCodeOrUrl() {
		// With no query, or a query without authCode, decodeUrl still gives a result whose
		// authCode is null.
		assertNull(Utility.decodeUrl("http://app.example/cb").getString(Utility.URL_AUTH_CODE));
		assertNull(Utility.decodeUrl("http://app.example/cb?state=1").getString(Utility.URL_AUTH_CODE));
		// Text that is not a URL gives no result at all.
		assertNull(Utility.decodeUrl("not a url"));
	}

	@Test
	public void hasNetworkFollowsTheActiveNetwork() {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network as the active one makes hasNetwork true.
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(Utility.hasNetwork(app));

		// With no active network, hasNetwork is false.
		shadowOf(manager).setActiveNetworkInfo(null);
		assertFalse(Utility.hasNetwork(app));
	}
}
