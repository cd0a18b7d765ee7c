package com.cmcc.sso.update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Stand-in for the update server behind HttpUtil.APK_REQUEST_IP, which can't be had here.
 * On 127.0.0.1 at a free port, it answers GET /client/queryVersion with JSON holding
 * apkUrl, the URL of the newest service APK that it was given, and 404 on other paths.
 */
public class UpdateServer {
	private final HttpServer server;
	private final String apkUrl;

	public UpdateServer(String apkUrl) throws IOException {
		this.apkUrl = apkUrl;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The URL of path on this server. */
	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] body = ("{\"apkUrl\":" + JSONObject.quote(apkUrl) + "}").getBytes("UTF-8");
		boolean found = "GET".equals(exchange.getRequestMethod())
				&& "/client/queryVersion".equals(exchange.getRequestURI().getPath());
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
		if (found) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}
}
