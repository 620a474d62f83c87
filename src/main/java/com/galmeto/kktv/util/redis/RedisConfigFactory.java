/*
 * Reads an XML file of redisSource elements, builds one JedisPool per distinct source name, and
 * keeps the pools in an instance map keyed by name. The constructor does all of the loading. It
 * then copies the finished map into RedisConfigHelper, so the same pool objects can also be
 * reached statically. Callers then borrow a connection with getJedis and give it back with
 * returnJedis under the same name, and destroy shuts down the pools. A missing or blank source
 * name always means "default".
 */
package com.galmeto.kktv.util.redis;

import com.galmeto.kktv.util.CommonUtil;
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
public class RedisConfigFactory {
	private Logger logger = Logger.getLogger(RedisConfigFactory.class);
	/**
	 * Only the constructor fills this map; the lookups read it and destroy empties it.
	 */
	private Map<String, JedisPool> jedisPoolFactory = new HashMap<String, JedisPool>();
	public final String DEFAULT_SOURCENAME = "default";
	
	public RedisConfigFactory(String configFilePath) {
		InputStream is = null;

		try {
			// A path found under the application directory is read from disk; otherwise the same
			// string is tried as a classpath resource.
			String sFileName = CommonUtil.getFilePathFromAppDir(configFilePath);
			if (sFileName == null) {
				is = this.getClass().getClassLoader().getResourceAsStream(configFilePath);
			} else {
				is = new FileInputStream(new File(sFileName));
			}
		} catch (Exception e) {
			logger.error("RedisConfigFactory.init(configFilePath[" + configFilePath + "]) 异常!", e);
		}
		// With no stream, the factory stays empty and RedisConfigHelper is left untouched.
		if (is == null) {
			return;
		}

		try {
			SAXBuilder builder = new SAXBuilder();
			// These features stop the parser from resolving external entities or fetching an
			// external DTD, so only the file's own content is read.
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
				
				// The first element with a given name wins. Later elements with the same name are
				// logged and skipped, including any further unnamed elements, since every unnamed
				// element maps to "default".
				if (jedisPoolFactory.containsKey(sourceName)) {
					logger.error(StringUtil.formatDateTime(new Date()) + " : JedisPool [sourceName: " + sourceName + "] 已创建，忽略重复的配置");
					continue;
				}

				jedisConfig = new HashMap<String, Object>();
				jedisConfig.put(JedisUtil.HOST, element.getChildText("connectionHost"));
				// connectionPort is required. A missing or non-numeric value throws here, which
				// ends the loop and skips the copy into RedisConfigHelper; pools built for earlier
				// elements stay in the map.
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
					// Stored as a Long because JedisUtil.initJedisPool casts MAXWAIT to long; the
					// other numbers are stored as Integer to match its int casts.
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
			// This runs only after every element has parsed, so RedisConfigHelper receives the
			// complete set of pools.
			RedisConfigHelper.init(jedisPoolFactory);
		} catch (Exception e) {
			logger.error("RedisConfigFactory.init(is) 异常!", e);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				// 关闭失败不影响已加载的配置
			}
		}
	}
	
	public void destroy(){
		if(!jedisPoolFactory.isEmpty()){
			for(JedisPool jedisPool : jedisPoolFactory.values()){
				jedisPool.destroy();
			}
			jedisPoolFactory.clear();
		}
		
		// Runs even when this factory's map was already empty, so the helper's static map is
		// emptied as well.
		RedisConfigHelper.destroy();
	}
	
	public Map<String, JedisPool> getSourceMap() {
		return jedisPoolFactory;
	}
	
	public JedisPool getJedisPool(String sourceName) {
		// A null or blank name selects "default"; an unknown name yields null.
		return jedisPoolFactory == null ? null : jedisPoolFactory.get(StringUtil.strIsNull(sourceName) ? DEFAULT_SOURCENAME : sourceName);
	}

	public Jedis getJedis(String sourceName) {
		Jedis jedis = null;
		JedisPool jedisPool = getJedisPool(sourceName);
		if (jedisPool != null) {
			// Returns null when no pool is registered under the name, so callers must check the
			// result before using it.
			jedis = jedisPool.getResource();
		}
		return jedis;
	}

	public void returnJedis(String sourceName, Jedis jedis, boolean errorFlag) {
		JedisPool jedisPool = getJedisPool(sourceName);
		// For an unknown name, this does nothing.
		if (jedisPool != null) {
			returnJedis(jedisPool, jedis, errorFlag);
		}
	}
	
	public void returnJedis(JedisPool jedisPool, Jedis jedis, boolean errorFlag) {
		JedisUtil.returnJedis(jedisPool, jedis, errorFlag);
	}
}
