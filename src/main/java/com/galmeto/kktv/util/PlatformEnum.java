/*
 * Integer codes for client platforms. The values are not contiguous.
 */
package com.galmeto.kktv.util;

public class PlatformEnum
{

	/**
	 * 网页版
	 */
	public static final int WEB = 1;
	/**
	 * 安卓
	 */
	public static final int ANDROID = 2;
	/**
	 * 苹果手机
	 */
	public static final int IPHONE = 3;
	/**
	 * 苹果手机定制版
	 */
	public static final int IPHONE_GAMAGIC = 316;
	/**
	 * 苹果平板
	 */
	public static final int IPAD = 4;
	/**
	 * 安卓渠道版
	 */
	public static final int ANDROID_SUNGY = 215;
	/**
	 * 安卓渠道版秀场
	 */
	public static final int ANDROID_SUNGY_SHOW = 21501;
	/**
	 * 安卓渠道版娱乐
	 */
	public static final int ANDROID_SUNGY_YULE = 21502;
	
	/**
	 * The channel variants extend 215 with a two-digit suffix, running from 21501 to 21503.
	 */
	public static final int ANDROID_SUNGY_NOW = 21503;

}
