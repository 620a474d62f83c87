/*
 * Checks MapSort's orderings on a four-entry map in which keys 3 and 4 share the value 2.0.
 */
package com.galmeto.kktv.util;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class MapSortTest {

	private static Map<Integer, Double> scores() {
		Map<Integer, Double> map = new LinkedHashMap<Integer, Double>();
		map.put(3, 2.0);
		map.put(1, 9.5);
		map.put(4, 2.0);
		map.put(2, 0.5);
		return map;
	}

	@Test
	public void sortByValueDescendingAndAscendingKeepsTiesByKey() {
		// Descending by value gives 1 (9.5), then the tied 4 and 3, then 2 (0.5). Ascending gives
		// 2, 3, 4, 1, so descending is the exact reverse and the tied keys swap places. The values
		// travel with their keys.
		Map<Integer, Double> sorted = MapSort.sortByValue(scores(), true);
		assertEquals(Arrays.asList(1, 4, 3, 2), new ArrayList<Integer>(sorted.keySet()));
		assertEquals(Double.valueOf(2.0), sorted.get(3));
		assertTrue(sorted.containsKey(4));
		assertEquals(Arrays.asList(2, 3, 4, 1), new ArrayList<Integer>(MapSort.sortByValue(scores(), false).keySet()));
		assertEquals(Arrays.asList(9.5, 2.0, 2.0, 0.5), new ArrayList<Double>(sorted.values()));
	}

	@Test
	public void sortByKey() {
		Map<Integer, Double> sorted = MapSort.sortByKey(scores());
		assertEquals(Arrays.asList(1, 2, 3, 4), new ArrayList<Integer>(sorted.keySet()));
		assertEquals(Double.valueOf(0.5), sorted.get(2));
	}
}
