/*
 * Loads settings from uploadimage.properties on the classpath once, when the class is first
 * initialized. The values go into static fields that the getters expose and the setters can
 * overwrite at runtime. The static block also turns five gift catalog entries into key-to-value
 * maps, stored in giftConfig under their catalog ids. Any failure while loading is only printed,
 * so every field assigned after the failing step keeps its initial value.
 */
package com.galmeto.kktv.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ReadConfigProperties {
	/**
	 * The catalog ids double as the property keys read below, so id 5 comes from the property
	 * named 5.
	 */
	private static final Integer GIFT_CATALOG_LUCKY = 0;
	private static final Integer GIFT_CATALOG_HOT = 5;
	private static final Integer GIFT_CATALOG_INTEREST = 10;
	private static final Integer GIFT_CATALOG_ADVANCED = 33;
	private static final Integer GIFT_CATALOG_LUXURY = 44;
	
	

	//服务器连接
	private static String user = "";
	private static String  serverPass = "";
	private static String host = "";
	/**
	 * Unlike the string fields, port has no initial value and stays null if loading fails before
	 * it is parsed.
	 */
	private static Integer port;
	private static String uriurl = "";
	private static String updateImage = "";
	private static String sendMsg = "";
	private static String svnPass = "";
	
	private static String cdnPass = "";
	private static String cdnPreUrl = "";
	private static String cdnHead="";
	

	private static Properties pp = null;

	private static InputStream fis = null;
	
	//画质
	private static String ClientJpg = "";

	private static String ServerJpg = "";
	
	/**
	 * Each value is a Map<String, String> built by readConfig but held as Object, so readers must
	 * cast it.
	 */
	private static Map<Integer,Object> giftConfig = new HashMap<>();
	
	static{
		try {
			pp = new Properties();
			// If the file is not on the classpath, the stream is null and load throws, leaving
			// every field at its initial value.
			fis = ReadConfigProperties.class.getClassLoader().getResourceAsStream("uploadimage.properties");
			pp.load(fis);
			
			host = pp.getProperty("host");
			// The user name is read from the key uesr.
			user = pp.getProperty("uesr");
			serverPass = pp.getProperty("serverPass");
			// A missing or non-numeric port throws here and skips every later assignment,
			// including the CDN fields and giftConfig.
			port = Integer.parseInt(pp.getProperty("port"));
			uriurl=pp.getProperty("uriStr");
			sendMsg=pp.getProperty("sendMsg");
			
			cdnPass = pp.getProperty("cdnPass");
			cdnPreUrl = pp.getProperty("cdnPreUrl");
			cdnHead=pp.getProperty("cdnHead");
			
			updateImage = pp.getProperty("updateImage");
			
			ClientJpg = pp.getProperty("ClientJpg");
			ServerJpg = pp.getProperty("ServerJpg");
			
			// A missing catalog property makes readConfig throw on split, so the remaining
			// catalogs are not read.
			readConfig(GIFT_CATALOG_LUCKY, pp.getProperty("0"), giftConfig);
			
			readConfig(GIFT_CATALOG_HOT, pp.getProperty("5"), giftConfig);
			
			readConfig(GIFT_CATALOG_INTEREST, pp.getProperty("10"), giftConfig);
			
			readConfig(GIFT_CATALOG_ADVANCED, pp.getProperty("33"), giftConfig);
			
			readConfig(GIFT_CATALOG_LUXURY, pp.getProperty("44"), giftConfig);
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}

	public static void setCdnHead(String cdnHead) {
		ReadConfigProperties.cdnHead = cdnHead;
	}
	
	/**
	 * Splits catalogStr on semicolons into entries, then splits each entry on colons, keeping the
	 * first two parts as key and value. For example, "a:1;b:2" gives {a=1, b=2} stored under id. A
	 * repeated key keeps its last value, an entry without a colon throws
	 * ArrayIndexOutOfBoundsException, and any map already under id is replaced.
	 */
	public static void readConfig(int id, String catalogStr, Map<Integer, Object> config){
		String[] entries = catalogStr.split(";");
		Map<String, String> map = new HashMap<String, String>();
		for(String entry : entries){
			String[] keyValue= entry.split(":");
			map.put(keyValue[0], keyValue[1]);
		}
		config.put(id, map);
	}

	public static String getUser() {
		return user;
	}

	public static void setUser(String user) {
		ReadConfigProperties.user = user;
	}

	public static String getServerPass() {
		return serverPass;
	}

	public static void setServerPass(String serverPass) {
		ReadConfigProperties.serverPass = serverPass;
	}

	public static String getHost() {
		return host;
	}



	public static void setHost(String host) {
		ReadConfigProperties.host = host;
	}



	public static Integer getPort() {
		return port;
	}



	public static void setPort(Integer port) {
		ReadConfigProperties.port = port;
	}



	public static String getUriurl() {
		return uriurl;
	}



	public static void setUriurl(String uriurl) {
		ReadConfigProperties.uriurl = uriurl;
	}



	public static String getUpdateImage() {
		return updateImage;
	}



	public static void setUpdateImage(String updateImage) {
		ReadConfigProperties.updateImage = updateImage;
	}



	public static String getSendMsg() {
		return sendMsg;
	}



	public static void setSendMsg(String sendMsg) {
		ReadConfigProperties.sendMsg = sendMsg;
	}

	public static String getSvnPass() {
		return svnPass;
	}

	public static void setSvnPass(String svnPass) {
		ReadConfigProperties.svnPass = svnPass;
	}

	public static String getCdnPass() {
		return cdnPass;
	}

	public static void setCdnPass(String cdnPass) {
		ReadConfigProperties.cdnPass = cdnPass;
	}

	public static String getCdnPreUrl() {
		return cdnPreUrl;
	}

	public static void setCdnPreUrl(String cdnPreUrl) {
		ReadConfigProperties.cdnPreUrl = cdnPreUrl;
	}



	public static Properties getPp() {
		return pp;
	}



	public static void setPp(Properties pp) {
		ReadConfigProperties.pp = pp;
	}



	/**
	 * The stream held here was already closed by the static block once loading finished.
	 */
	public static InputStream getFis() {
		return fis;
	}



	public static void setFis(InputStream fis) {
		ReadConfigProperties.fis = fis;
	}



	public static String getClientJpg() {
		return ClientJpg;
	}



	public static void setClientJpg(String clientJpg) {
		ClientJpg = clientJpg;
	}



	public static String getServerJpg() {
		return ServerJpg;
	}



	public static void setServerJpg(String serverJpg) {
		ServerJpg = serverJpg;
	}

	public static String getCdnHead() {
		return cdnHead;
	}

	/**
	 * Returns the live map itself, so a change made by one caller is seen by every other caller.
	 */
	public static Map<Integer, Object> getGiftConfig() {
		return giftConfig;
	}

	
}
