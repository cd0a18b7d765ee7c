/*
 * Drives each AuthnHelper call against the SsoService that SsoServiceHost installs in
 * com.example.sso, and checks the JSON that reaches the TokenListener. Each test issues a call,
 * and result() then idles the main looper and takes exactly one collected answer. success() also
 * requires resultCode 102000. The service's lastRequest field exposes the Bundle the helper sent,
 * so tests can check command ids and flags. signIn and register chain these steps, so account and
 * password state builds up across calls within one test.
 */
package com.cmcc.sso.sdk.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.cmcc.sso.service.SsoService;
import com.cmcc.sso.service.SsoServiceHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AuthnHelperTest {
	/**
	 * Two distinct accounts, so list order, switching and clearing can be told apart.
	 */
	private static final String APPID = "app1", APPKEY = "key1", USER = "13800000000",
			OTHER = "13900000000";
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * result() requires exactly one entry here, so a missing or extra callback fails the test.
	 */
	private final List<JSONObject> results = new ArrayList<JSONObject>();
	private final TokenListener listener = results::add;
	private SsoService service;
	private AuthnHelper helper;

	@Before
	public void setUp() {
		// A new service per test, so its accounts and passwords start empty.
		service = SsoServiceHost.install(app, "com.example.sso", "4.2.0-jar.arm7");
		helper = new AuthnHelper(app);
	}

	/** Lets the service connect and answer, then takes the one result handed to the listener. */
	private JSONObject result() {
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, results.size());
		return results.remove(0);
	}

	private JSONObject success() throws Exception {
		JSONObject json = result();
		// The whole answer is the failure message, so an unexpected code shows its resultString.
		assertEquals(json.toString(), 102000, json.getInt("resultCode"));
		return json;
	}

	private JSONObject signIn(String username) throws Exception {
		helper.getAccessToken(APPID, APPKEY, username, null, listener);
		return success();
	}

	private void register(String username, String password) throws Exception {
		// The service stores password for username on this command, and later password sign-ins
		// and getAppPassword read it back.
		helper.registerUser(APPID, APPKEY, username, password, "1234", listener);
		success();
	}

	private void assertPasswordSignIn(String password) throws Exception {
		// Login type 2 goes out as nextcommandid 5, following the loginType + 3 rule checked in
		// getAccessTokenByCondition.
		helper.getAccessTokenByCondition(APPID, APPKEY, 2, USER, password, listener);
		assertNotNull(success().getString("token"));
	}

	@Test
	public void getAccessToken() throws Exception {
		helper.setDefaultUI(false);
		JSONObject json = signIn(USER);

		// The service builds the token from the last appid it saw, a passid and a running count,
		// for example "app1-<passid>-1".
		assertTrue(json.getString("token").contains(APPID));
		assertFalse(service.lastRequest.getBoolean("isdefault"));
		// With a null fourth argument, the request carries this full logintype list.
		assertEquals("gba,wap,datasms,mannal", service.lastRequest.getString("logintype"));
	}

	@Test
	public void getAppPassword() throws Exception {
		register(USER, "pw1");
		helper.getAppPassword(APPID, APPKEY, USER, "gba", listener);
		JSONObject json = success();

		assertEquals(USER, json.getString("username"));
		assertEquals("pw1", json.getString("password"));
	}

	@Test
	public void getAccessTokenByCondition() throws Exception {
		for (int loginType = 1; loginType <= 3; loginType++) {
			helper.getAccessTokenByCondition(APPID, APPKEY, loginType, USER, "pw1", listener);
			assertNotNull(success().getString("token"));
			// Types 1, 2 and 3 are sent as nextcommandid 4, 5 and 6.
			assertEquals(loginType + 3, service.lastRequest.getInt("nextcommandid"));
		}
		helper.getAccessTokenByCondition(APPID, APPKEY, 4, USER, "pw1", listener);
		// 102203 is not one of the service's codes, so the helper itself rejects type 4.
		assertEquals(102203, result().getInt("resultCode"));
	}

	@Test
	public void getAppPasswordByCondition() throws Exception {
		register(USER, "pw1");
		for (int loginType = 1; loginType <= 3; loginType++) {
			helper.getAppPasswordByCondition(APPID, APPKEY, loginType, USER, "pw1", listener);
			assertEquals("pw1", success().getString("password"));
		}
	}

	@Test
	public void getAccountList() throws Exception {
		signIn(USER);
		signIn(OTHER);
		helper.getAccountList(APPID, APPKEY, listener);

		// The service lists accounts in sign-in order, because each sign-in moves the account to
		// the end.
		assertEquals(USER + "," + OTHER, success().getString("userlist"));
	}

	@Test
	public void changeAccount() throws Exception {
		helper.changeAccount(USER, listener);
		// 102202 is not a code the service gives, so this answer comes from the helper while
		// nobody is signed in.
		assertEquals(102202, result().getInt("resultCode"));

		signIn(USER);
		signIn(OTHER);
		helper.changeAccount(USER, listener);
		// Switching leaves the list order unchanged and sends commandid 8.
		assertEquals(USER + "," + OTHER, success().getString("userlist"));
		assertEquals(8, service.lastRequest.getInt("commandid"));
	}

	@Test
	public void cleanSSO() throws Exception {
		signIn(USER);
		signIn(OTHER);
		helper.cleanSSO(listener);
		success();

		helper.getAccountList(APPID, APPKEY, listener);
		// The service keeps only the account whose passid the helper sends, here OTHER, the latest
		// sign-in.
		assertEquals(OTHER, success().getString("userlist"));
	}

	@Test
	public void getSmsCode() throws Exception {
		helper.getSmsCode(APPID, APPKEY, USER, "1", listener);
		success();
		// The SMS code request goes out as a check command with nextcommandid 13.
		assertEquals(13, service.lastRequest.getInt("nextcommandid"));
	}

	@Test
	public void selectSimLogin() throws Exception {
		signIn(USER);
		// The service signs in an account built from the SIM number and the random value, here
		// sim1-42.
		helper.selectSimLogin(1, 42L, listener);
		assertNotNull(success().getString("token"));

		helper.selectSimLogin(3, 42L, listener);
		// SIM number 3 is refused by the helper with 102203.
		assertEquals(102203, result().getInt("resultCode"));
	}

	@Test
	public void registerUserThenSignInWithPassword() throws Exception {
		register(USER, "pw1");
		assertPasswordSignIn("pw1");
	}

	@Test
	public void resetPassword() throws Exception {
		register(USER, "pw1");
		helper.resetPassword(APPID, APPKEY, USER, "pw2", "1234", listener);
		// Reset overwrites the stored password, so only pw2 signs in afterwards.
		success();
		assertPasswordSignIn("pw2");
	}

	@Test
	public void changePassword() throws Exception {
		register(USER, "pw1");
		helper.changePassword(APPID, APPKEY, USER, "pw1", "pw2", listener);
		success();
		assertPasswordSignIn("pw2");

		helper.changePassword(APPID, APPKEY, USER, "wrong", "pw3", listener);
		JSONObject json = result();
		assertEquals(SsoService.CODE_WRONG_PASSWORD, json.getInt("resultCode"));
		// The service's own resultString is passed through to the listener unchanged.
		assertEquals("old password does not match", json.getString("resultString"));
	}

	@Test
	public void errorPaths() throws Exception {
		helper.getAccessToken("", APPKEY, USER, null, listener);
		assertEquals(102203, result().getInt("resultCode"));
		helper.getAccountList(APPID, "", listener);
		assertEquals(102203, result().getInt("resultCode"));

		helper.getAccessToken(APPID, APPKEY, USER, null, listener);
		helper.getAccessToken(APPID, APPKEY, USER, null, listener);
		// The second call is refused with 102204 at once, before the looper runs, while the first
		// is still pending. Idling then delivers the first answer, which clear() drops.
		assertEquals(102204, results.remove(0).getInt("resultCode"));
		shadowOf(Looper.getMainLooper()).idle();
		results.clear();

		// With the service unbindable, the helper answers 102001.
		shadowOf(app).declareComponentUnbindable(
				new ComponentName("com.example.sso", "com.cmcc.sso.service.SsoService"));
		helper.getAccessToken(APPID, APPKEY, USER, null, listener);
		assertEquals(102001, result().getInt("resultCode"));
	}
}
