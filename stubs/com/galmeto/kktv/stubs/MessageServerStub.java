/*
 * Stand-in for the message server that WebSocketManager and GalmetoWebSocket send to. It is not
 * the real server: a Java-WebSocket server on 127.0.0.1 that takes a sender's login
 * ({"msgTag":1,"serverName":...}) as the first message of a connection, closes a connection whose
 * first message is not a login, and keeps the messages that arrive after the login so a caller
 * can read them.
 */
package com.galmeto.kktv.stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class MessageServerStub extends WebSocketServer {

	private final CountDownLatch started = new CountDownLatch(1);
	private final BlockingQueue<String> logins = new LinkedBlockingQueue<String>();
	private final BlockingQueue<String> messages = new LinkedBlockingQueue<String>();

	private MessageServerStub() {
		super(new InetSocketAddress("127.0.0.1", 0));
		setReuseAddr(true);
	}

	/**
	 * Starts a stand-in on a free loopback port and waits until it listens.
	 */
	public static MessageServerStub startServer() throws InterruptedException {
		MessageServerStub stub = new MessageServerStub();
		stub.start();
		if (!stub.started.await(10, TimeUnit.SECONDS)) {
			throw new IllegalStateException("message server stand-in did not start");
		}
		return stub;
	}

	/**
	 * The address to hand to WebSocketManager.setWebsocketUrl.
	 */
	public String getUrl() {
		return "ws://127.0.0.1:" + getPort();
	}

	/**
	 * The serverName of the next sender that logs in, or null if none does in time.
	 */
	public String awaitLogin(long millis) throws InterruptedException {
		return logins.poll(millis, TimeUnit.MILLISECONDS);
	}

	/**
	 * The next message a logged-in sender sent, or null if none arrives in time.
	 */
	public String nextMessage(long millis) throws InterruptedException {
		return messages.poll(millis, TimeUnit.MILLISECONDS);
	}

	@Override
	public void onStart() {
		started.countDown();
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
	}

	@Override
	public void onMessage(WebSocket conn, String message) {
		if (conn.getAttachment() != null) {
			messages.add(message);
			return;
		}
		try {
			JsonObject login = JsonParser.parseString(message).getAsJsonObject();
			if (login.get("msgTag").getAsInt() == 1 && login.get("serverName") != null) {
				String sender = login.get("serverName").getAsString();
				conn.setAttachment(sender);
				logins.add(sender);
				return;
			}
		} catch (RuntimeException e) {
			// not a login
		}
		conn.close(1008, "login first");
	}

	@Override
	public void onClose(WebSocket conn, int code, String reason, boolean remote) {
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
		ex.printStackTrace();
	}
}
