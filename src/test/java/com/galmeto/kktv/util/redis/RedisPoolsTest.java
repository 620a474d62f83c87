/*
 * Tests JedisUtil's pool creation and connection return, RedisConfigFactory loading a redis XML
 * config from the application directory or the classpath, and RedisConfigHelper's static
 * name-to-pool map fed by a path, a stream or a map. The XML defines an empty-named source,
 * reached as default or null, and a cache source on database 3. @After destroy clears the helper's
 * map between tests.
 */
package com.galmeto.kktv.util.redis;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

/**
 * Runs against Debian's redis-server, started here on a free loopback port.
 */
public class RedisPoolsTest {

	private static Process redis;
	private static int port;

	@BeforeClass
	public static void startRedis() throws Exception {
		// Binding port 0 and closing the socket at once yields a free port number to pass to
		// redis-server.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// Snapshotting and the append-only file are off, so the server writes no data files, and
		// its output goes to target/redis.log.
		redis = new ProcessBuilder("redis-server", "--port", String.valueOf(port), "--bind", "127.0.0.1",
				"--save", "", "--appendonly", "no").redirectErrorStream(true).redirectOutput(new File("target/redis.log")).start();
		// Polls with PING up to 100 times, pausing 100 ms only after a failed connect, so startup
		// gets about ten seconds before the class fails.
		for (int i = 0; i < 100; i++) {
			try (Jedis jedis = new Jedis("127.0.0.1", port)) {
				if ("PONG".equals(jedis.ping())) {
					return;
				}
			} catch (RuntimeException notYet) {
				Thread.sleep(100);
			}
		}
		fail("redis-server did not start");
	}

	@AfterClass
	public static void stopRedis() throws Exception {
		redis.destroy();
		redis.waitFor();
	}

	@After
	public void destroy() {
		RedisConfigHelper.destroy();
	}

	private static String xml() {
		return "<redisConfig>"
				+ "<redisSource name=''><connectionHost>127.0.0.1</connectionHost><connectionPort>" + port + "</connectionPort></redisSource>"
				+ "<redisSource name='cache'><connectionHost>127.0.0.1</connectionHost><connectionPort>" + port + "</connectionPort>"
				+ "<connectionDatabase>3</connectionDatabase><connectionTimeOut>3000</connectionTimeOut><maxActive>4</maxActive>"
				+ "<maxIdle>2</maxIdle><minIdle>0</minIdle><maxWait>3000</maxWait><testOnBorrow>true</testOnBorrow></redisSource>"
				+ "</redisConfig>";
	}

	private static File writeXml(File dir, String name) throws Exception {
		File file = new File(dir, name);
		Files.write(file.toPath(), xml().getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/**
	 * A separate connection selects the database explicitly, so reading the key shows which
	 * database the pool under test wrote to.
	 */
	private static String inDatabase(int db, String key) {
		try (Jedis jedis = new Jedis("127.0.0.1", port)) {
			jedis.select(db);
			return jedis.get(key);
		}
	}

	@Test
	public void poolFromSettingsAndReturningConnections() {
		// Null and empty settings give no pool. With a blank host, the pool built below still
		// reaches the loopback server on database 2.
		assertNull(JedisUtil.initJedisPool(null));
		assertNull(JedisUtil.initJedisPool(new HashMap<String, Object>()));
		Map<String, Object> config = new HashMap<String, Object>();
		config.put(JedisUtil.HOST, " ");
		config.put(JedisUtil.PORT, port);
		config.put(JedisUtil.DATABASE, 2);
		config.put(JedisUtil.MAXACTIV, 2);
		config.put(JedisUtil.MAXWAIT, 1000L);
		config.put(JedisUtil.TESTONRETURN, true);
		JedisPool pool = JedisUtil.initJedisPool(config);

		Jedis jedis = pool.getResource();
		jedis.set("pool", "2");
		assertEquals("2", inDatabase(2, "pool"));
		// Returning a healthy connection leaves it idle. Returning one marked broken discards it,
		// so both counts drop to 0. A null pool is accepted.
		JedisUtil.returnJedis(pool, jedis, false);
		assertEquals(1, pool.getNumIdle());
		jedis = pool.getResource();
		JedisUtil.returnJedis(pool, jedis, true);
		assertEquals(0, pool.getNumIdle());
		assertEquals(0, pool.getNumActive());
		JedisUtil.returnJedis(null, jedis, false);
		pool.destroy();
	}

	@Test
	public void factoryFromAppDirAndClasspath() throws Exception {
		File appDirFile = writeXml(new File("target"), "redis-appdir.xml");
		// A relative name is looked up under user.dir first, so this file in target is read
		// without being on the classpath.
		RedisConfigFactory factory = new RedisConfigFactory("target/redis-appdir.xml");
		Jedis jedis = factory.getJedis("cache");
		jedis.set("factory", "appdir");
		factory.returnJedis("cache", jedis, false);
		assertEquals("appdir", inDatabase(3, "factory"));
		// The factory also fills RedisConfigHelper's static map, so the helper returns the
		// factory's empty-named pool for null. Destroying the factory empties both maps.
		assertSame(factory.getJedisPool(""), RedisConfigHelper.getJedisPool(null));
		assertEquals(2, RedisConfigHelper.getSourceMap().size());
		factory.destroy();
		assertTrue(factory.getSourceMap().isEmpty());
		assertTrue(RedisConfigHelper.getSourceMap().isEmpty());
		Files.delete(appDirFile.toPath());

		File classes = new File(getClass().getResource("/").toURI());
		File classpathFile = writeXml(classes, "redis-classpath.xml");
		// A name not found under user.dir is read from the classpath, so the file is written into
		// the test classes directory.
		factory = new RedisConfigFactory("redis-classpath.xml");
		jedis = factory.getJedis(null);
		jedis.set("factory", "classpath");
		factory.returnJedis(factory.getJedisPool("default"), jedis, false);
		assertEquals("classpath", inDatabase(0, "factory"));
		assertNull(factory.getJedis("missing"));
		factory.destroy();
		Files.delete(classpathFile.toPath());

		assertTrue(new RedisConfigFactory("no-such-redis.xml").getSourceMap().isEmpty());
	}

	@Test
	public void helperFromPathStreamAndMap() throws Exception {
		File file = writeXml(new File("target"), "redis-helper.xml");
		RedisConfigHelper.init(file.getPath());
		JedisPool cache = RedisConfigHelper.getJedisPool("cache");
		Jedis jedis = RedisConfigHelper.getJedis("cache");
		jedis.set("helper", "path");
		RedisConfigHelper.returnJedis("cache", jedis, false);
		assertEquals("path", inDatabase(3, "helper"));

		// a name already held keeps its first pool
		RedisConfigHelper.init(new ByteArrayInputStream(xml().replace("'cache'", "'stats'").getBytes(StandardCharsets.UTF_8)));
		assertSame(cache, RedisConfigHelper.getJedisPool("cache"));
		// stats exists only in the stream's XML, so it is added while cache keeps its pool. Both
		// sources use database 3.
		jedis = RedisConfigHelper.getJedis("stats");
		jedis.set("helper", "stream");
		RedisConfigHelper.returnJedis("stats", jedis, true);
		assertEquals("stream", inDatabase(3, "helper"));
		assertNull(RedisConfigHelper.getJedis("missing"));

		JedisPool replacement = new JedisPool("127.0.0.1", port);
		// A map passed in replaces the pool held for its name, unlike the XML loaders. The helper
		// then no longer holds the old cache pool, so the test destroys it itself at the end.
		RedisConfigHelper.init(Collections.singletonMap("cache", replacement));
		assertSame(replacement, RedisConfigHelper.getJedisPool("cache"));
		RedisConfigHelper.destroy();
		assertTrue(RedisConfigHelper.getSourceMap().isEmpty());
		cache.destroy();
		Files.delete(file.toPath());
	}
}
