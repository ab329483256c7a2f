/*
 * Checks VietCalendar.convertSolar2Lunar in the 7.00 zone against fixed dates, each result read as
 * {day, month, year, leap flag}.
 */
package com.ralrolia.anchayhomnay;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;

public class VietCalendarTest {

	@Test
	public void convertsSolarToLunarInVietnamsZone() {
		// new year
		assertArrayEquals(new int[] { 1, 1, 2024, 0 }, VietCalendar.convertSolar2Lunar(10, 2, 2024, 7.00));
		assertArrayEquals(new int[] { 1, 1, 2025, 0 }, VietCalendar.convertSolar2Lunar(29, 1, 2025, 7.00));
		// The eve of new year 2025 is day 29 of month 12 of 2024, so that month has 29 days.
		assertArrayEquals(new int[] { 29, 12, 2024, 0 }, VietCalendar.convertSolar2Lunar(28, 1, 2025, 7.00));
		assertArrayEquals(new int[] { 1, 1, 2026, 0 }, VietCalendar.convertSolar2Lunar(17, 2, 2026, 7.00));
		// leap month
		assertArrayEquals(new int[] { 1, 6, 2025, 1 }, VietCalendar.convertSolar2Lunar(25, 7, 2025, 7.00));
		// Day 30 of month 6 is followed by the leap month 6, whose first day carries flag 1.
		assertArrayEquals(new int[] { 30, 6, 2025, 0 }, VietCalendar.convertSolar2Lunar(24, 7, 2025, 7.00));
		assertArrayEquals(new int[] { 1, 2, 2023, 1 }, VietCalendar.convertSolar2Lunar(22, 3, 2023, 7.00));
		// mid-month
		assertArrayEquals(new int[] { 15, 4, 2026, 0 }, VietCalendar.convertSolar2Lunar(31, 5, 2026, 7.00));
	}
}
