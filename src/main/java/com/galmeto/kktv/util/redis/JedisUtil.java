/*
 * Builds a Jedis connection pool from a flat map of settings keyed by the constants below, and
 * hands used connections back to their pool. The config readers parse XML into this map and call
 * initJedisPool once per source. Each value must already be the boxed type the method casts to, or
 * the cast throws ClassCastException.
 */
package com.galmeto.kktv.util.redis;

import java.util.Map;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.Protocol;

/**
 * redis 工具类
 */
public class JedisUtil {
	/*
	 * 对象池JedisPoolConfig 参数jedisPoolConfig
	 */
	public static final String JEDISPOOLCONFIG = "redis.pool.config";
	/**
	 * Pool keys hold Integer values, except MAXWAIT, which must hold a Long, and the TEST* flags,
	 * which must hold Booleans.
	 */
	public static final String MAXACTIV = "redis.pool.maxActive";
	public static final String MAXWAIT = "redis.pool.maxWait";
	public static final String MAXIDLE = "redis.pool.maxIdle";
	public static final String MINIDLE = "redis.pool.minIdle";
	public static final String TESTONBORROW = "redis.pool.testOnBorrow";
	public static final String TESTONRETURN = "redis.pool.testOnReturn";
	public static final String TESTWHILEIDLE = "redis.pool.testWhileIdle";

	public static final String HOST = "redis.host";
	public static final String PORT = "redis.port";
	public static final String TIMEOUT = "redis.timeout";
	public static final String PASSWORD = "redis.password";
	public static final String DATABASE = "redis.database";

	/**
	 * 初始化连接池 JedisPoolConfig 的创建
	 *
	 * @param config
	 *            连接池配置, 为空时返回 null
	 * @return 连接池
	 */
	public static JedisPool initJedisPool(Map<String, Object> config) {
		if (config == null || config.isEmpty()) {
			return null;
		}
		// A ready JedisPoolConfig under JEDISPOOLCONFIG is used as it is, and the individual pool
		// keys are then ignored. Otherwise only keys with non-null values override the
		// JedisPoolConfig defaults.
		JedisPoolConfig poolConfig = null;
		if (config.containsKey(JEDISPOOLCONFIG)) {
			poolConfig = (JedisPoolConfig)config.get(JEDISPOOLCONFIG);
		} else {
			poolConfig = new JedisPoolConfig();
			if (config.get(MAXACTIV) != null) {
				poolConfig.setMaxTotal((int) config.get(MAXACTIV));// 最大连接数
			}
			if (config.get(MAXWAIT) != null) {
				poolConfig.setMaxWaitMillis((long) config.get(MAXWAIT));// 连接池连接用尽后等待时间（单位ms）
			}
			if (config.get(MAXIDLE) != null) {
				poolConfig.setMaxIdle((int) config.get(MAXIDLE));// 连接池中最大空闲连接数
			}
			if (config.get(MINIDLE) != null) {
				poolConfig.setMinIdle((int) config.get(MINIDLE));// 连接池中最少空闲连接数
			}
			if (config.get(TESTONBORROW) != null) {
				poolConfig.setTestOnBorrow((boolean) config.get(TESTONBORROW));// 从连接池中取出连接是否进行有效检查
			}
			if (config.get(TESTONRETURN) != null) {
				poolConfig.setTestOnReturn((boolean) config.get(TESTONRETURN));// 连接使用完后是否放回连接池时进行有效检查
			}
			if (config.get(TESTWHILEIDLE) != null) {
				poolConfig.setTestWhileIdle((boolean) config.get(TESTWHILEIDLE));// 连接空闲时是否进行有效检查
			}
		}

		String host = (String) config.get(HOST);
		// Only a null or whitespace-only host falls back to localhost; a host such as " cache1 "
		// is passed on untrimmed.
		host = (host == null || "".equals(host.trim())) ? "localhost" : host;

		// Here containsKey decides, not a null check, so a key that is present but null fails on
		// unboxing instead of taking the Jedis default.
		int port = config.containsKey(PORT) ? (int) config.get(PORT) : Protocol.DEFAULT_PORT;

		int timeout = config.containsKey(TIMEOUT) ? (int) config.get(TIMEOUT) : Protocol.DEFAULT_TIMEOUT;

		int database = config.containsKey(DATABASE) ? (int) config.get(DATABASE) : Protocol.DEFAULT_DATABASE;

		// PASSWORD is null when its key is absent.
		return new JedisPool(poolConfig, host, port, timeout, (String) config.get(PASSWORD), database);
	}

	/**
	 * 返还到连接池
	 *
	 * @param jedisPool
	 * @param jedis
	 * @param errorFlag
	 *            为 true 时作为损坏连接返还
	 */
	public static void returnJedis(JedisPool jedisPool, Jedis jedis, boolean errorFlag) {
		// A null pool or connection makes this a no-op. A broken connection goes back through
		// returnBrokenResource so the pool drops it rather than lending it out again.
		if (jedisPool != null && jedis != null) {
			if (errorFlag) {
				jedisPool.returnBrokenResource(jedis);
			} else {
				jedisPool.returnResource(jedis);
			}
		}
	}
}
