/*
 * Builds a flat JSON object from a map, with every value as a string, prints it as one line, then
 * flushes and closes the writer. One overload takes the writer from the current Struts2 action's
 * HTTP response, and the other takes a writer from the caller.
 */
package com.galmeto.kktv.util;

import com.google.gson.JsonObject;
import com.opensymphony.xwork2.ActionContext;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class JsonHelper {

	private static Logger logger = Logger.getLogger(JsonHelper.class);
	/**
	 * 
	 * 把map转成json格式字符并写回响应 （Struts2 Action 专用）
	 * 
	 * @param resultStringMap
	 *            值以 toString() 输出的Map
	 */
	public static void returnJson(Map<String, Object> resultStringMap) {
		ActionContext context = ActionContext.getContext();
		// This lookup needs an active ActionContext on the current thread.
		HttpServletResponse response = (HttpServletResponse) context
				.get("com.opensymphony.xwork2.dispatcher.HttpServletResponse");
		// The encoding is set before getWriter so that the writer uses UTF-8.
		response.setCharacterEncoding("utf-8");
		PrintWriter writer = null;
		try {
			writer = response.getWriter();
		} catch (IOException e) {
			logger.error("JsonHelper无法从response获取writer.",e);
			// If this fails, nothing is written and the error is only logged.
			return;
		}
		Set<String> keys = resultStringMap.keySet();
		Iterator<String> iterator = keys.iterator();
		JsonObject resultJSON = new JsonObject();
		while (iterator.hasNext()) {
			String key = iterator.next();
			// Each value is stored as its toString(), so the number 5 is written as "5".
			resultJSON.addProperty(key, resultStringMap.get(key).toString());
		}
		writer.println(resultJSON.toString());
		writer.flush();
		writer.close();
	}

	/**
	 * 
	 * 把map转成json格式字符并写入writer （Servlet专用）
	 * 
	 * @param resultStringMap
	 *            值以 toString() 输出的Map
	 * @param writer
	 *            输出目标，写完后关闭
	 */
	public static void returnJson(Map<String, Object> resultStringMap,
			PrintWriter writer) {
		Set<String> keys = resultStringMap.keySet();
		Iterator<String> iterator = keys.iterator();
		JsonObject resultJSON = new JsonObject();
		while (iterator.hasNext()) {
			String key = iterator.next();
			resultJSON.addProperty(key, resultStringMap.get(key).toString());
		}
		writer.println(resultJSON.toString());
		writer.flush();
		// The caller's writer is closed here too, so it can't be reused.
		writer.close();
	}
}
