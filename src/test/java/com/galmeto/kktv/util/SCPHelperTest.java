/*
 * Runs SCPHelper.scpFileToRemoteHost against an embedded Apache SSHD server on a loopback port,
 * and points ReadConfigProperties' port at it for the whole class. The server accepts one password
 * pair, serves SCP and SFTP, and runs any other exec command through sh. That lets the helper's
 * follow-up command open the remote folder's rights to rwxrwxrwx. The tests check the copied
 * content and rights, that a failed copy leaves no extra session, and that a wrong password copies
 * nothing.
 */
package com.galmeto.kktv.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Collections;

import org.apache.sshd.common.NamedFactory;
import org.apache.sshd.common.kex.BuiltinDHFactories;
import org.apache.sshd.server.ServerBuilder;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.command.AbstractCommandSupport;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.scp.server.ScpCommandFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SCPHelperTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static SshServer sshd;
	private static Integer shippedPort;

	@BeforeClass
	public static void startSshServer() throws Exception {
		sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		sshd.setPort(0);
		// The host key is generated into a fresh temporary file on each run, so no key file has to
		// ship with the tests.
		SimpleGeneratorHostKeyProvider hostKey = new SimpleGeneratorHostKeyProvider(Files.createTempFile("host", ".ser"));
		hostKey.setAlgorithm("RSA");
		sshd.setKeyPairProvider(hostKey);
		// ganymed build210 knows only the sha1 key exchanges
		sshd.setKeyExchangeFactories(NamedFactory.setUpTransformedFactories(false, BuiltinDHFactories.VALUES, ServerBuilder.DH2KEX));
		sshd.setPasswordAuthenticator((user, password, session) -> "kktv".equals(user) && "kktv".equals(password));
		// exec runs its command to the end before it reports exit, which the client waits for
		sshd.setCommandFactory(new ScpCommandFactory.Builder().withDelegate((channel, command) -> new AbstractCommandSupport(command, null) {
			public void run() {
				// rc stays -1 when starting or waiting for the process throws, so the client then
				// receives a failure status rather than success.
				int rc = -1;
				try {
					rc = new ProcessBuilder("sh", "-c", command).start().waitFor();
				} catch (Exception e) {
					// the client may close first; chmod goes on by itself
				}
				onExit(rc);
			}
		}).build());
		sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		sshd.start();
		// ReadConfigProperties keeps its settings in static state, so the shipped port is saved
		// here and put back by stopSshServer.
		shippedPort = ReadConfigProperties.getPort();
		ReadConfigProperties.setPort(sshd.getPort());
	}

	@AfterClass
	public static void stopSshServer() throws Exception {
		ReadConfigProperties.setPort(shippedPort);
		sshd.stop();
	}

	@Test
	public void copiesFileAndOpensRights() throws Exception {
		File local = tmp.newFile("live.jpg");
		Files.write(local.toPath(), "portrait".getBytes(StandardCharsets.UTF_8));
		File remoteDir = tmp.newFolder("upload");
		SCPHelper.scpFileToRemoteHost(local.getPath(), remoteDir.getPath());
		assertEquals("portrait", new String(Files.readAllBytes(new File(remoteDir, "live.jpg").toPath()), StandardCharsets.UTF_8));
		assertEquals("rwxrwxrwx", PosixFilePermissions.toString(Files.getPosixFilePermissions(remoteDir.toPath())));
	}

	@Test
	public void failedCopyClosesConnection() throws Exception {
		File local = tmp.newFile("live.jpg");
		int sessions = sshd.getActiveSessions().size();
		try {
			SCPHelper.scpFileToRemoteHost(local.getPath(), new File(tmp.getRoot(), "missing").getPath());
			fail("copied into a missing folder");
		} catch (IOException expected) {
		}
		// The connection may close asynchronously, so this waits up to five seconds (50 times 100
		// ms) for the session count to fall back to its value before the call.
		for (int i = 0; i < 50 && sshd.getActiveSessions().size() > sessions; i++) {
			Thread.sleep(100);
		}
		assertEquals(sessions, sshd.getActiveSessions().size());
	}

	@Test
	public void wrongPasswordCopiesNothing() throws Exception {
		File local = tmp.newFile("live.jpg");
		File remoteDir = tmp.newFolder("upload");
		// The password is static shared state, so finally restores it even when the test fails.
		// The still-empty folder shows that no copy started.
		ReadConfigProperties.setServerPass("wrong");
		try {
			SCPHelper.scpFileToRemoteHost(local.getPath(), remoteDir.getPath());
			fail("copied without authentication");
		} catch (IllegalStateException expected) {
		} finally {
			ReadConfigProperties.setServerPass("kktv");
		}
		assertEquals(0, remoteDir.list().length);
	}
}
