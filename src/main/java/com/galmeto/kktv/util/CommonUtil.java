package com.galmeto.kktv.util;

import java.io.File;

/**
 * 通用工具类
 */
public class CommonUtil {

	/**
	 * 在应用目录(user.dir)下查找文件
	 * @param fileName 相对于应用目录的文件路径
	 * @return 文件存在时返回其绝对路径, 否则返回 null (调用方再从 classpath 读取)
	 */
	public static String getFilePathFromAppDir(String fileName) {
		File file = new File(System.getProperty("user.dir"), fileName);
		return file.isFile() ? file.getAbsolutePath() : null;
	}
}
