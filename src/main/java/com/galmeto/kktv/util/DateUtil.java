package com.galmeto.kktv.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtil {

	/**
	 * 以当前日期作为目录名, 如 2016/05/04 (各段补零, 各平台均以 '/' 分隔)
	 */
	public static String getDateName() {
		return new SimpleDateFormat("yyyy/MM/dd").format(new Date());
	}
}
