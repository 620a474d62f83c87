package com.galmeto.kktv.util;

import ch.ethz.ssh2.ChannelCondition;
import ch.ethz.ssh2.Connection;
import ch.ethz.ssh2.SCPClient;
import ch.ethz.ssh2.SFTPv3Client;
import ch.ethz.ssh2.Session;

import java.io.IOException;

/**
 * SSH上传文件至服务器帮助类
 * 
 */
public class SCPHelper {

	//<<<<<<<<<<<<<<<<<<<<<<<SSH上传文件至服务器>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
	public static Connection getCt(){
		// Connect and authentication failures are only printed; the connection is returned either
		// way.
		Connection con = new Connection(ReadConfigProperties.getHost(),ReadConfigProperties.getPort());
		try {
			con.connect();
			con.authenticateWithPassword(ReadConfigProperties.getUser(), ReadConfigProperties.getServerPass());
			con.createSCPClient(); 
		} catch (IOException e) {
			e.printStackTrace();
		}
		return con;
	}
	
	public static void scpFileToRemoteHost(String localFile, String remoteFile) throws IOException{
		Connection con = getCt();
		try {
			SCPClient scpClient = con.createSCPClient();
			new SFTPv3Client(con);
			scpClient.put(localFile, remoteFile);
			
			Session session = con.openSession();
			// remoteFile is appended unquoted to a shell command, so a path with spaces splits into
			// several arguments.
			session.execCommand("chmod -R 777  "+remoteFile);
			// closing before chmod reports its exit may stop it before it runs
			session.waitForCondition(ChannelCondition.EXIT_STATUS | ChannelCondition.CLOSED, 0);
			
			session.close();
		} finally {
			// closing the connection also closes the SFTP client and the session
			con.close();
		}
	}
}
