/*
 * Drives FileUploadHelper.callMfsGetUploadRUL against a stub file server started once for the
 * class, and against a small server that answers HTML. The returned URL must carry the space and
 * folder, a 36-character token, and a callback recording user id, picture type and, when non-zero,
 * the family id. No folder for the type, no server URL, an error rc or a non-JSON body each give
 * null.
 */
package com.galmeto.kktv.util;

import static org.junit.Assert.*;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.galmeto.kktv.stubs.FileServerStub;
import com.sun.net.httpserver.HttpServer;

public class MfsUploadUrlTest {

	private static FileServerStub fileServer;

	@BeforeClass
	public static void start() throws Exception {
		fileServer = FileServerStub.startServer();
	}

	@AfterClass
	public static void stop() {
		fileServer.stop();
	}

	/**
	 * The callback is everything after &callback=, which is 10 characters long. Decoding it undoes
	 * the stub's URL encoding.
	 */
	private static String callback(String uploadUrl) throws Exception {
		return URLDecoder.decode(uploadUrl.substring(uploadUrl.indexOf("&callback=") + 10), "UTF-8");
	}

	@Test
	public void uploadUrlForPortrait() throws Exception {
		String url = FileUploadHelper.callMfsGetUploadRUL(PictureTypeEnum.portrait, 12, 0, fileServer.getUrl());
		assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/upload/kktv/portrait\\?token=[-0-9a-f]{36}&callback=.*"));
		assertEquals("{'userId':12,'pictureType':0}", callback(url));
	}

	@Test
	public void uploadUrlWithFamilyIdAndSpace() throws Exception {
		String url = FileUploadHelper.callMfsGetUploadRUL(PictureTypeEnum.poster, 12, 3, fileServer.getUrl(), "show");
		// A poster is stored in the picture folder under space show, and its picture type is sent
		// as 2.
		assertTrue(url, url.contains("/upload/show/picture?token="));
		assertEquals("{'userId':12,'pictureType':2,'familyId':3}", callback(url));
	}

	@Test
	public void nullWithoutFolderServerOrSuccess() throws Exception {
		assertNull(FileUploadHelper.callMfsGetUploadRUL(PictureTypeEnum.imchat, 12, 0, fileServer.getUrl()));
		assertNull(FileUploadHelper.callMfsGetUploadRUL(PictureTypeEnum.portrait, 12, 0));
		// an empty space makes the server answer a non-zero rc
		assertNull(FileUploadHelper.callMfsGetUploadRUL(PictureTypeEnum.portrait, 12, 0, fileServer.getUrl(), ""));
	}

	@Test
	public void nullForBodyThatIsNotJson() throws Exception {
		// Port 0 picks a free loopback port. The handler answers every path with status 200 and an
		// HTML body, so only the JSON parse of the body can fail.
		HttpServer html = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		html.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write("<html>busy</html>".getBytes("UTF-8"));
			}
		});
		html.start();
		try {
			assertNull(FileUploadHelper.callMfsGetUploadRUL(PictureTypeEnum.portrait, 12, 0,
					"http://127.0.0.1:" + html.getAddress().getPort() + "/mfs"));
		} finally {
			html.stop(0);
		}
	}
}
