/*
 * Checks what AuthnHelper answers when no sign-in service is installed: resultCode 102002 with an
 * apkUrl taken from the update server that HttpUtil.APK_REQUEST_IP points to. Each test starts an
 * UpdateServer on loopback and stops it afterwards. askWith aims the SDK at a URL and blocks on a
 * queue until the answer arrives.
 */
package com.cmcc.sso.sdk.auth;

import static org.junit.Assert.assertEquals;

import com.cmcc.sso.sdk.util.HttpUtil;
import com.cmcc.sso.update.UpdateServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NoServiceTest {
	private static final String APK_URL = "http://127.0.0.1/sso-4.2.0.apk";
	/**
	 * A blocking queue, because the listener runs on another thread and the test must wait on it.
	 */
	private final BlockingQueue<JSONObject> results = new LinkedBlockingQueue<JSONObject>();
	private UpdateServer server;

	@Before
	public void setUp() throws Exception {
		server = new UpdateServer(APK_URL);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Asks for a token with no service installed and waits for the SDK's own thread to answer. */
	private JSONObject askWith(String requestUrl) throws Exception {
		// A static field shared by every helper, so each call overwrites it for all later
		// requests.
		HttpUtil.APK_REQUEST_IP = requestUrl;
		new AuthnHelper(RuntimeEnvironment.getApplication())
				.getAccessToken("app1", "key1", "13800000000", null, results::add);
		// poll gives null after 30 seconds, and the getInt call below then fails the test.
		JSONObject result = results.poll(30, TimeUnit.SECONDS);
		assertEquals(102002, result.getInt("resultCode"));
		return result;
	}

	@Test
	public void answersTheUpdateServersApkUrl() throws Exception {
		assertEquals(APK_URL, askWith(server.url("/client/queryVersion")).getString("apkUrl"));
	}

	@Test
	public void answersAnEmptyApkUrlWhenTheServerFails() throws Exception {
		// A 404 from a wrong path, and a refused connection after stop(), both give an empty
		// apkUrl.
		assertEquals("", askWith(server.url("/elsewhere")).getString("apkUrl"));
		server.stop();
		assertEquals("", askWith(server.url("/client/queryVersion")).getString("apkUrl"));
	}
}
