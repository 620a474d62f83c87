/*
 * Two static helpers: strIsNull treats both null and whitespace-only text as empty, and
 * formatDateTime renders a Date as year-month-day hour:minute:second.
 */
package com.galmeto.kktv.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * 字符串是否为空: null 或只含空白字符时为 true
	 */
	public static boolean strIsNull(String str) {
		return str == null || str.trim().isEmpty();
	}

	/**
	 * 格式化日期时间, 如 2016-05-04 13:02:09
	 */
	public static String formatDateTime(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
