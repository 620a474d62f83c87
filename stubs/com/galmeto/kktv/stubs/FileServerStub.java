/*
 * Stand-in for the file server (Mfs) that FileUploadHelper.callMfsGetUploadRUL asks for an upload
 * URL. It is not the real server: it listens on 127.0.0.1 only, answers
 * ?method=getToken&appkey=A&destFolder=F&callback=C with {"rc":0,"body":{"uploadUrl":...}}, the
 * URL built from A, F, C and a fresh token, and answers anything else, an empty value too, with a non-zero rc.
 */
package com.galmeto.kktv.stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FileServerStub {

	private final HttpServer server;

	private FileServerStub() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/**
	 * Starts a stand-in on a free loopback port.
	 */
	public static FileServerStub startServer() throws IOException {
		return new FileServerStub();
	}

	/**
	 * The address to hand to callMfsGetUploadRUL as its serverUrl.
	 */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/mfs";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		JsonObject result = new JsonObject();
		if ("getToken".equals(query.get("method")) && filled(query.get("appkey"))
				&& filled(query.get("destFolder")) && filled(query.get("callback"))) {
			JsonObject body = new JsonObject();
			body.addProperty("uploadUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/upload/"
					+ query.get("appkey") + "/" + query.get("destFolder") + "?token=" + UUID.randomUUID()
					+ "&callback=" + URLEncoder.encode(query.get("callback"), "UTF-8"));
			result.addProperty("rc", 0);
			result.add("body", body);
		} else {
			result.addProperty("rc", 1);
			result.addProperty("msg", "method, appkey, destFolder and callback are required");
		}
		byte[] bytes = result.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static boolean filled(String value) {
		return value != null && !value.isEmpty();
	}

	private static Map<String, String> parse(String rawQuery) throws UnsupportedEncodingException {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return query;
	}
}
