/*
 * Integer codes for live stream source types, valued 1 to 3.
 */
package com.galmeto.kktv.util;

/**视频类型
 * 
 *
 */
public class LiveTypeEnum {
	/**
	 * pc
	 */
	public final static int PC = 1;
	/**
	 * 手机
	 */
	public final static int MOBILE = 2;
	
	public final static int MIX = 3;
}
