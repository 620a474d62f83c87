/*
 * Holds one client for the configured URL. setWebsocketUrl has to be called before init, which
 * builds the client only when none exists yet. sendMessage then reuses that client and reopens it
 * first if it has closed.
 */
package com.galmeto.kktv.util.websocketmessage;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.log4j.Logger;

public class WebSocketManager {
	
	private static Logger logger = Logger.getLogger(WebSocketManager.class);
	
	private String websocketUrl;
	
	private GalmetoWebSocket galmeto;
	
	public void setWebsocketUrl(String websocketUrl) {
		this.websocketUrl = websocketUrl;
	}


	public void init(){
		logger.info("--------- init websocket begin -----------");
		if (galmeto == null){
			logger.info("websocketUrl is: " + getUrl());
			galmeto = new GalmetoWebSocket(getUrl());
		}
		logger.info("--------- init websocket end -----------");
	}
	
	/**
	 * A malformed URL is logged without its text, and null is returned in its place.
	 */
	private URI getUrl(){
		URI url = null;
		try {
			url = new URI(websocketUrl);
		} catch (URISyntaxException e) {
			logger.error("WebSocketManager.getUrl is error!");
		}
		return url;
	}
	
	public void sendMessage(String message){
		if (logger.isDebugEnabled()){
			logger.debug("WebSocketManager.sendMessage, and message is: " + message);
		}
		// a socket closed by the server or the network is opened again, and logs in, before sending
		if (galmeto.isClosed()) {
			try {
				galmeto.reconnectBlocking();
			} catch (InterruptedException e) {
				// Restores the interrupt flag so callers can still see it; the send below is still
				// attempted.
				Thread.currentThread().interrupt();
			}
		}
		galmeto.send(message);
	}
}
