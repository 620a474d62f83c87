/*
 * Keeps a static registry of iBATIS SqlMapClient instances keyed by source name, filled by three
 * initSqlMapClient overloads (file path, stream or ready client) and read through getInstance.
 * Names that StringUtil.strIsNull flags become "default" on both write and read. The first
 * registration for a name wins and later ones are logged and ignored. After destroy, or before any
 * init, getInstance returns null.
 */
package com.galmeto.kktv.util.db;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.client.SqlMapClientBuilder;
import com.galmeto.kktv.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class SqlMapClientHelper {
	private static Logger logger = Logger.getLogger(SqlMapClientHelper.class);
	
	/**
	 * Shared by every method; keys are always already normalized names.
	 */
	private static Map<String, SqlMapClient> sqlMapperFactory = new HashMap<String, SqlMapClient>();

	public static final String DEFAULT_SOURCENAME = "default";

	/**
	 * Failures are only logged, so a missing file leaves the name unregistered and getInstance
	 * later returns null.
	 */
	public static void initSqlMapClient(String sourceName, String path) {
		InputStream is = null;

		try {
			is = new FileInputStream(new File(path));
			
			initSqlMapClient(sourceName, is);
		} catch (Exception e) {
			logger.error(new Date().toString()
					+ ":initSqlMapClient(String sourceName, String path) 构建 sqlMapper 发生异常.", e);
		} finally {
			// Closed here because the stream overload never closes its input.
			try {
				if (null != is) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void initSqlMapClient(String sourceName, InputStream is) {
		sourceName = StringUtil.strIsNull(sourceName) ? DEFAULT_SOURCENAME : sourceName;
		
		try {
			// Checked before building, so a duplicate name skips parsing the config entirely.
			if (sqlMapperFactory.containsKey(sourceName)) {
				logger.error(StringUtil.formatDateTime(new Date()) + " : sqlMapper [sourceName: " + sourceName + "] 已创建，忽略重复的配置");
				return;
			}
			SqlMapClient sqlMapper = SqlMapClientBuilder.buildSqlMapClient(is);
			sqlMapperFactory.put(sourceName, sqlMapper);
		} catch (Exception e) {
			logger.error(new Date().toString() + ":initSqlMapClient(String sourceName, InputStream is) 构建 sqlMapper 发生异常.", e);
		}
	}
	
	public static void initSqlMapClient(String sourceName, SqlMapClient sqlMapClient) {
		sourceName = StringUtil.strIsNull(sourceName) ? DEFAULT_SOURCENAME : sourceName;

		// Rejecting null keeps a null value from occupying the name and blocking a later valid
		// client.
		if (sqlMapClient == null) {
			logger.error(new Date().toString() + ":initSqlMapClient(" + sourceName
					+ ", SqlMapClient sqlMapClient) sqlMapClient 为空.");
			return;
		}
		
		if (sqlMapperFactory.containsKey(sourceName)) {
			logger.error(StringUtil.formatDateTime(new Date()) + " : sqlMapper [sourceName: " + sourceName + "] 已创建，忽略重复的配置");
			return;
		}
		sqlMapperFactory.put(sourceName, sqlMapClient);
	}
	
	public static void destroy() {
		sqlMapperFactory.clear();
	}
	
	/**
	 * getInstance(null) and getInstance("default") both find the client registered under a blank
	 * name.
	 */
	public static SqlMapClient getInstance(String sourceName) {
		return sqlMapperFactory.get((StringUtil.strIsNull(sourceName) ? DEFAULT_SOURCENAME : sourceName));
	}
}
