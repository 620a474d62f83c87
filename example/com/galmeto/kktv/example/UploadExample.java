package com.galmeto.kktv.example;

import com.galmeto.kktv.stubs.FileServerStub;
import com.galmeto.kktv.stubs.MessageServerStub;
import com.galmeto.kktv.util.FileUploadHelper;
import com.galmeto.kktv.util.PictureTypeEnum;
import com.galmeto.kktv.util.websocketmessage.WebSocketManager;

/**
 * Asks the file server for the upload URL of user 12's portrait, builds its storage path, and
 * tells the message server about it; both servers are the stand-ins in stubs/ on 127.0.0.1.
 */
public class UploadExample {

	public static void main(String[] args) throws Exception {
		FileServerStub fileServer = FileServerStub.startServer();
		MessageServerStub messageServer = MessageServerStub.startServer();
		try {
			String uploadUrl = FileUploadHelper.callMfsGetUploadRUL(PictureTypeEnum.portrait, 12, 0, fileServer.getUrl());
			String path = FileUploadHelper.getUploadUrl(12, PictureTypeEnum.portrait, "a.jpg");
			System.out.println("upload URL:   " + uploadUrl);
			System.out.println("storage path: " + path);

			WebSocketManager manager = new WebSocketManager();
			manager.setWebsocketUrl(messageServer.getUrl());
			manager.init();
			System.out.println("sender logged in: " + messageServer.awaitLogin(10000));
			manager.sendMessage("{\"userId\":12,\"path\":\"" + path + "\"}");
			System.out.println("message server received: " + messageServer.nextMessage(10000));
		} finally {
			fileServer.stop();
			messageServer.stop(1000);
		}
	}
}
