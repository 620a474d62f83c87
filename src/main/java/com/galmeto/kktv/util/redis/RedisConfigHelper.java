/*
 * Holds Redis connection pools in a static map keyed by source name, lends connections from them
 * and takes them back. The map is filled in one of two ways: by parsing an XML file or stream of
 * redisSource elements, or by RedisConfigFactory handing over its finished pools through
 * init(Map). Lookups go through getJedisPool, where a missing or blank name means "default".
 * destroy shuts down every pool and empties the map.
 */
package com.galmeto.kktv.util.redis;

import com.galmeto.kktv.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

/**
 * Redis服务工厂
 */
public class RedisConfigHelper {
	private static Logger logger = Logger.getLogger(RedisConfigHelper.class);
	/**
	 * No shown code reassigns this map, so it gathers pools across every init call until destroy
	 * runs.
	 */
	private static Map<String, JedisPool> jedisPoolFactory = new HashMap<String, JedisPool>();
	public static final String DEFAULT_SOURCENAME = "default";

	/**
	 * 
	 * @param path
	 *            文件路径
	 */
	public static void init(String path) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(new File(path));
		} catch (Exception e) {
			logger.error("RedisConfigHelper.init(path[" + path + "]) 异常!", e);
		}
		// A failed open leaves fis null, which init(InputStream) treats as nothing to load. The
		// stream is closed here because the stream overload does not close it.
		init(fis);
		if (fis != null) {
			try {
				fis.close();
			} catch (IOException e) {
				// 关闭失败不影响已加载的配置
			}
		}
	}

	/**
	 * 
	 * @param is
	 *            文件输入流
	 */
	public static void init(InputStream is) {
		if (is == null) {
			return;
		}

		try {
			SAXBuilder builder = new SAXBuilder();
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document doc = builder.build(is);
			Element root = doc.getRootElement();
			List<Element> redisSourceList = root.getChildren("redisSource");
			Map<String, Object> jedisConfig = null;
			
			for (Element element : redisSourceList) {
				String sourceName = element.getAttributeValue("name");
				sourceName = StringUtil.strIsNull(sourceName) ? DEFAULT_SOURCENAME : sourceName;
				
				// Because the map is static, a name already loaded, whether by an earlier element
				// or an earlier init call, is skipped; calling init twice with the same file adds
				// nothing.
				if (jedisPoolFactory.containsKey(sourceName)) {
					logger.error(StringUtil.formatDateTime(new Date()) + " : JedisPool [sourceName: " + sourceName + "] 已创建，忽略重复的配置");
					continue;
				}

				jedisConfig = new HashMap<String, Object>();
				jedisConfig.put(JedisUtil.HOST, element.getChildText("connectionHost"));
				// A missing or non-numeric connectionPort throws here and stops the loop; pools
				// for earlier elements stay registered.
				jedisConfig.put(JedisUtil.PORT, Integer.parseInt(element.getChildText("connectionPort")));
				
				if (element.getChildText("connectionPassword") != null) {
					jedisConfig.put(JedisUtil.PASSWORD, element.getChildText("connectionPassword"));
				}
				if (element.getChildText("connectionTimeOut") != null) {
					jedisConfig.put(JedisUtil.TIMEOUT, Integer.parseInt(element.getChildText("connectionTimeOut")));
				}
				if (element.getChildText("connectionDatabase") != null) {
					jedisConfig.put(JedisUtil.DATABASE, Integer.parseInt(element.getChildText("connectionDatabase")));
				}
				if (element.getChildText("maxIdle") != null) {
					jedisConfig.put(JedisUtil.MAXIDLE, Integer.parseInt(element.getChildText("maxIdle")));
				}
				if (element.getChildText("maxActive") != null) {
					jedisConfig.put(JedisUtil.MAXACTIV,
							Integer.parseInt(element.getChildText("maxActive")));
				}
				if (element.getChildText("maxWait") != null) {
					// Stored as a Long to match the long cast in JedisUtil.initJedisPool; an
					// Integer here would fail that cast.
					jedisConfig.put(JedisUtil.MAXWAIT, Long.parseLong(element.getChildText("maxWait")));
				}
				if (element.getChildText("minIdle") != null) {
					jedisConfig.put(JedisUtil.MINIDLE, Integer.parseInt(element.getChildText("minIdle")));
				}
				if (element.getChildText("testOnBorrow") != null) {
					jedisConfig.put(JedisUtil.TESTONBORROW,
							Boolean.valueOf(element.getChildText("testOnBorrow")));
				}
				if (element.getChildText("testOnReturn") != null) {
					jedisConfig.put(JedisUtil.TESTONRETURN,
							Boolean.valueOf(element.getChildText("testOnReturn")));
				}
				if (element.getChildText("testWhileIdle") != null) {
					jedisConfig.put(JedisUtil.TESTWHILEIDLE,
							Boolean.valueOf(element.getChildText("testWhileIdle")));
				}
				jedisPoolFactory.put(sourceName, JedisUtil.initJedisPool(jedisConfig));
			}
		} catch (Exception e) {
			logger.error("RedisConfigHelper.init(is) 异常!", e);
		}
	}

	public static void init(Map<String, JedisPool> jedisPoolFactoryConfig){
		if(jedisPoolFactory != null){
			// putAll overwrites any pool already held under the same name, whereas the XML path
			// keeps the first one.
			jedisPoolFactory.putAll(jedisPoolFactoryConfig);
		}
	}
	
	public static void destroy(){
		if(jedisPoolFactory != null && !jedisPoolFactory.isEmpty()){
			for(JedisPool jedisPool : jedisPoolFactory.values()){
				// After this, getJedis returns null for every name until an init call fills the
				// map again.
				jedisPool.destroy();
			}
			jedisPoolFactory.clear();
		}
	}
	
	public static Map<String, JedisPool> getSourceMap() {
		// Returns the live map, so any change to it changes what getJedisPool finds.
		return jedisPoolFactory;
	}
	
	public static JedisPool getJedisPool(String sourceName) {
		// For example, getJedisPool("") and getJedisPool(null) both look up "default".
		return jedisPoolFactory == null ? null : jedisPoolFactory.get(StringUtil.strIsNull(sourceName) ? DEFAULT_SOURCENAME : sourceName);
	}

	public static Jedis getJedis(String sourceName) {
		Jedis jedis = null;
		JedisPool jedisPool = getJedisPool(sourceName);
		if (jedisPool != null) {
			// jedis stays null when the name has no pool.
			jedis = jedisPool.getResource();
		}
		return jedis;
	}

	public static void returnJedis(String sourceName, Jedis jedis, boolean errorFlag) {
		JedisPool jedisPool = getJedisPool(sourceName);
		if (jedisPool != null) {
			returnJedis(jedisPool, jedis, errorFlag);
		}
	}
	
	public static void returnJedis(JedisPool jedisPool, Jedis jedis, boolean errorFlag) {
		JedisUtil.returnJedis(jedisPool, jedis, errorFlag);
	}
}
