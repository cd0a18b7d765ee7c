/*
 * Static helpers that check whether a network is available and turn URL query strings into
 * Bundles. decodeUrl parses the query with decodeQuery and copies only the authCode value into a
 * new Bundle. The private constructor keeps the class from being instantiated.
 */
package com.cmcc.sso.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

public class Utility {
	private Utility() {
	}

	/** Try to get the network connect status. */
	public static boolean hasNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager
				.getActiveNetworkInfo();
		if (info != null) {
			// An active network can still report not available, for example while it is
			// connecting, and that gives false.
			return info.isAvailable();
		} else {
			return false;
		}
	}

	public static final String URL_AUTH_CODE = "authCode";

	/** Reads the authCode parameter of the URL's query into a bundle. */
	public static Bundle decodeUrl(String url) {
		Bundle params = null;
		try {
			// A malformed URL is caught and null is returned, not an empty Bundle, so callers must
			// check for null.
			URL u = new URL(url);
			LogUtil.info(u.toString());
			Bundle b = decodeQuery(u.getQuery());
			// If the query has no authCode, getString returns null and the result holds authCode
			// mapped to null.
			String authCode = b.getString(URL_AUTH_CODE);
			params = new Bundle();
			params.putString(URL_AUTH_CODE, authCode);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			LogUtil.info("MalformedURLException" + e.getMessage());
		}
		return params;
	}

	/** Reads the name=value pairs of a query, joined by '&' and URL-decoded, into a bundle. */
	public static Bundle decodeQuery(String query) {
		Bundle params = new Bundle();
		if (query == null) {
			return params;
		}
		try {
			for (String pair : query.split("&")) {
				// Splits on the first '=' only. Example: "a=1&b&c=x%3Dy=z" gives a="1", b="" and
				// c="x=y=z". When a name repeats, the later pair overwrites the earlier one.
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.putString(URLDecoder.decode(name, "UTF-8"),
						URLDecoder.decode(value, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// Pairs put before the exception stay in the returned Bundle.
			LogUtil.info("UnsupportedEncodingException" + e.getMessage());
		}
		return params;
	}
}
