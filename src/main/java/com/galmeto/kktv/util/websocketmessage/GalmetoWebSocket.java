/*
 * A WebSocket client that starts connecting as soon as it is built and sends a JSON login frame
 * naming this sender each time a connection opens. Incoming messages and errors are only logged,
 * close events are ignored, and outgoing text is logged at debug level before the library sends
 * it.
 */
package com.galmeto.kktv.util.websocketmessage;

import com.google.gson.JsonObject;

import java.net.URI;
import java.nio.channels.NotYetConnectedException;

import org.apache.log4j.Logger;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class GalmetoWebSocket extends WebSocketClient {
	
	private static final Logger logger = Logger.getLogger(GalmetoWebSocket.class);
	
	/**
	 * Set once when the object is built, so a later reconnect does not reset it.
	 */
	private long connetTime = System.currentTimeMillis();
	
	public GalmetoWebSocket (URI serverURI){
		super (serverURI);
		//当使用MelotWebSocket构造方法，需手动调用connect, 才能成功连接websocket
		connect();
	}

	public void onOpen(ServerHandshake handshakedata) {
		logger.error("GalmetoWebSocket is connection: " + handshakedata.getHttpStatusMessage());
		// Login runs on every open, so a reconnect made through the manager logs in again without
		// an explicit call.
		login();
	}

	public void onMessage(String message) {
		logger.info("onMessage:" + message);
	}

	@Override
	public void send(String text) throws NotYetConnectedException {
		if (logger.isDebugEnabled()){
			logger.debug("GalmetoWebSocket.send message is: " + text);
		}
		super.send(text);
	}

	public void onClose(int code, String reason, boolean remote) {
		
	}

	public void onError(Exception ex) {
		logger.error("GalmetoWebSocket connect is error: ", ex);
	}
	
	public void login(){
		JsonObject json = new JsonObject();
		json.addProperty("msgTag", 1);
		json.addProperty("serverName", "galmeto_message_sender");
		send(json.toString());
	}

	public long getConnetTime() {
		return connetTime;
	}

}
