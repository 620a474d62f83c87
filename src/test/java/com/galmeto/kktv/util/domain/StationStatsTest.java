/*
 * Checks StationStats' CSV output for the daily, weekly and monthly report types. Each header and
 * each row is one line of double-quoted cells joined by "," and ending in a newline, with 33, 27
 * and 26 columns. An unknown type gives empty text for both header and row.
 */
package com.galmeto.kktv.util.domain;

import static org.junit.Assert.*;

import org.junit.Test;

public class StationStatsTest {

	private static String[] cells(String row) {
		assertTrue(row.endsWith("\"\n"));
		// Dropping the opening quote, and the closing quote plus newline, leaves the cells joined
		// by ",". The -1 limit keeps trailing empty cells, so the column count is exact.
		return row.substring(1, row.length() - 2).split("\",\"", -1);
	}

	private static StationStats stats() {
		StationStats s = new StationStats();
		s.setRecordDate("2016-05-04");
		s.setRecordStartDate("2016-05-02");
		s.setRecordEndDate("2016-05-08");
		s.setRecordYear(2016);
		s.setRecordMonth(3);
		s.setLogin(40);
		s.setLoginTwice(20);
		s.setNewUserRate(12.5);
		s.setNextStayRate(30.0);
		s.setActorIncome(9000L);
		s.setUvRechargeARPU(1.0E7);
		return s;
	}

	/**
	 * The header and the row of one type, each checked to have that type's column count.
	 */
	private static String[][] csv(String type, int columns) {
		String[] head = cells(StationStats.getCSVHead(type));
		String[] row = cells(stats().toCSVObject(type));
		assertEquals(columns, head.length);
		assertEquals(columns, row.length);
		return new String[][] { head, row };
	}

	@Test
	public void dailyCsv() {
		String[][] daily = csv("daily", 33);
		String[] head = daily[0], row = daily[1];
		assertEquals("2016-05-04", row[0]);
		assertEquals("40", row[5]);
		assertEquals("新用户占比", head[7]);
		// A rate of 12.5 prints as 12.5%, while the double 1.0E7 keeps Java's exponent form.
		assertEquals("12.5%", row[7]);
		assertEquals("9000", row[17]);
		assertEquals("1.0E7", row[32]);
	}

	@Test
	public void weeklyAndMonthlyCsv() {
		String[][] weekly = csv("weekly", 27);
		String[] head = weekly[0], row = weekly[1];
		assertEquals("2016-05-08", row[1]);
		assertEquals("20", row[4]);
		assertEquals("周留存率", head[6]);
		assertEquals("30.0%", row[6]);

		String[][] monthly = csv("monthly", 26);
		head = monthly[0];
		row = monthly[1];
		assertEquals("2016", row[0]);
		assertEquals("3", row[1]);
		assertEquals("主播收入", head[13]);
		assertEquals("9000", row[13]);
	}

	@Test
	public void unknownTypeGivesEmptyText() {
		assertEquals("", StationStats.getCSVHead("yearly"));
		assertEquals("", stats().toCSVObject("yearly"));
	}
}
