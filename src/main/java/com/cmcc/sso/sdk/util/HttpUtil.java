/*
 * Looks up the download address of the latest APK from a version-query endpoint. getLatestAPKUri
 * sends a GET through doGetRequest, which builds a new client with redirects off and 20-second
 * connect and read timeouts. parseResponse then reads the apkUrl field from the JSON body. A
 * non-200 status, an I/O error, an empty body or bad JSON each give an empty string instead of
 * null or an exception.
 */
package com.cmcc.sso.sdk.util;

import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpUtil {
	private static final int CONNECT_TIMEOUT_TIME = 20000;
	private static final int SO_TIMEOUT_TIME = 20000;
	/**
	 * Public and not final, so callers can change the endpoint before calling getLatestAPKUri.
	 */
	public static String APK_REQUEST_IP = "http://wap.update-host.example:8080/client/queryVersion";
	public static HttpResponse doGetRequest(HttpGet httpGet)
			throws ClientProtocolException, IOException {
		BasicHttpParams params = new BasicHttpParams();
		// With redirects off, a 3xx reply comes back as is, and getLatestAPKUri treats it like any
		// other non-200 status.
		HttpClientParams.setRedirecting(params, false);
		// A new client is built on every call, so no connection or cookie state carries over
		// between requests.
		HttpClient httpClient = new DefaultHttpClient(params);
		httpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECT_TIMEOUT_TIME);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				SO_TIMEOUT_TIME);
		return httpClient.execute(httpGet);
	}

	public static String getLatestAPKUri() {
		String uri = "";
		try {
			HttpGet get = new HttpGet(APK_REQUEST_IP);
			HttpResponse response = doGetRequest(get);
			if (response == null)
				return uri;
			int responseCode = response.getStatusLine().getStatusCode();
			// Only exactly 200 is accepted; other 2xx codes such as 204 also give the empty
			// result.
			if (HttpURLConnection.HTTP_OK != responseCode)
				return uri;
			String responseStr = EntityUtils.toString(response.getEntity());
			uri = parseResponse(responseStr);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return uri;
	}

	private static String parseResponse(String responseStr) {
		String uri = "";
		if (!TextUtils.isEmpty(responseStr))
			try {
				JSONObject jobj = new JSONObject(responseStr);
				// optString returns an empty string when the key is absent, so a reply without
				// apkUrl looks the same as a failed request.
				uri = jobj.optString(SsoSdkConstants.VALUES_KEY_APKURI);
			} catch (Exception e) {
			}
		return uri;
	}
}
