/*
 * Reads settings from the shipped configuration file and checks readConfig. readConfig splits text
 * on ';' into entries and each entry on ':' into a key and a value.
 */
package com.galmeto.kktv.util;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ReadConfigPropertiesTest {

	@Test
	public void settingsFromShippedFile() {
		assertEquals("127.0.0.1", ReadConfigProperties.getHost());
		assertEquals("kktv", ReadConfigProperties.getUser());
		assertEquals("kktv", ReadConfigProperties.getServerPass());
		assertNotNull(ReadConfigProperties.getPort());
		assertEquals("/data/kktv/upload", ReadConfigProperties.getUriurl());
		assertEquals("90", ReadConfigProperties.getServerJpg());
		Map<?, ?> luxury = (Map<?, ?>) ReadConfigProperties.getGiftConfig().get(44);
		assertEquals("castle", luxury.get("1044"));
		assertEquals(5, ReadConfigProperties.getGiftConfig().size());
	}

	@Test
	public void readConfigParsesPairs() {
		Map<Integer, Object> config = new HashMap<Integer, Object>();
		// A later duplicate overwrites an earlier one, so a ends as 3. Anything after a second
		// colon is dropped, so b keeps 2. The resulting map is stored under the given key 7.
		ReadConfigProperties.readConfig(7, "a:1;b:2:x;a:3", config);
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("a", "3");
		expected.put("b", "2");
		assertEquals(expected, config.get(7));
	}

	@Test(expected = ArrayIndexOutOfBoundsException.class)
	public void readConfigRejectsEntryWithoutColon() {
		ReadConfigProperties.readConfig(7, "a:1;b", new HashMap<Integer, Object>());
	}
}
