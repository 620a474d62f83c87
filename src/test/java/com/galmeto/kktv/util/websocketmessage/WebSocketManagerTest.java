/*
 * Checks that WebSocketManager logs in to the stub message server after init and delivers messages
 * in the order sent. After the server closes every connection, it logs in again when the next
 * message is sent.
 */
package com.galmeto.kktv.util.websocketmessage;

import static org.junit.Assert.*;

import org.junit.Test;

import com.galmeto.kktv.stubs.MessageServerStub;

public class WebSocketManagerTest {

	@Test
	public void senderLogsInThenMessageArrives() throws Exception {
		MessageServerStub messageServer = MessageServerStub.startServer();
		try {
			WebSocketManager manager = new WebSocketManager();
			manager.setWebsocketUrl(messageServer.getUrl());
			manager.init();
			assertEquals("galmeto_message_sender", messageServer.awaitLogin(10000));
			manager.sendMessage("{\"roomId\":7}");
			manager.sendMessage("second");
			assertEquals("{\"roomId\":7}", messageServer.nextMessage(10000));
			assertEquals("second", messageServer.nextMessage(10000));

			messageServer.getConnections().forEach(conn -> conn.close());
			// Waits up to five seconds for the server to drop its connections. The extra 200 ms
			// lets the client notice the close before it sends again.
			for (int i = 0; i < 50 && !messageServer.getConnections().isEmpty(); i++) {
				Thread.sleep(100);
			}
			Thread.sleep(200);
			manager.sendMessage("after close");
			assertEquals("galmeto_message_sender", messageServer.awaitLogin(10000));
			assertEquals("after close", messageServer.nextMessage(10000));
		} finally {
			messageServer.stop(1000);
		}
	}
}
