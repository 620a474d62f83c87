/*
 * Checks that JsonHelper writes a map as JSON both to the response bound in the Struts
 * ActionContext and to a given PrintWriter. In both cases the integer 5 comes out as the string
 * "5", and the map's insertion order is kept.
 */
package com.galmeto.kktv.util;

import static org.junit.Assert.*;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

import com.opensymphony.xwork2.ActionContext;

public class JsonHelperTest {

	private static Map<String, Object> result() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("TagCode", 5);
		map.put("name", "主播");
		return map;
	}

	@Test
	public void returnJsonToStrutsResponse() throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		ActionContext.of().withServletResponse(response).bind();
		try {
			JsonHelper.returnJson(result());
		} finally {
			// ActionContext is bound per thread, so clearing it in finally keeps this response
			// from reaching later tests on the same thread.
			ActionContext.clear();
		}
		assertEquals("utf-8", response.getCharacterEncoding());
		assertEquals("{\"TagCode\":\"5\",\"name\":\"主播\"}", response.getContentAsString().trim());
	}

	@Test
	public void returnJsonToWriter() {
		StringWriter out = new StringWriter();
		JsonHelper.returnJson(result(), new PrintWriter(out));
		assertEquals("{\"TagCode\":\"5\",\"name\":\"主播\"}", out.toString().trim());
	}
}
