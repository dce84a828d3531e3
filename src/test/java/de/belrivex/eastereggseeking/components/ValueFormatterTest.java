/*
 * Pins the exact strings ValueFormatter produces. Times are given in minutes or in milliseconds,
 * with a trailing space after each unit and "0s" when nothing remains. Amounts are shortened with
 * k, m and b. JSON is read from relaxed text with unquoted keys.
 */
package de.belrivex.eastereggseeking.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValueFormatterTest {

	@Test
	public void formatsMinutesAsHoursMinutesSeconds() {
		// 125.5 minutes is 2 hours, 5 minutes and 30 seconds.
		assertEquals("2h 5m 30s ", ValueFormatter.formatTime(125.5f));
		assertEquals("1m ", ValueFormatter.formatTime(1f));
		assertEquals("0s", ValueFormatter.formatTime(0f));
	}

	@Test
	public void formatsMillisecondsWithDays() {
		// 90,061,000 ms is 1 day, 1 hour, 1 minute and 1 second, and no space follows the day.
		assertEquals("1d1h 1m 1s ", ValueFormatter.formatTimestamp(90061000L));
		assertEquals("2h ", ValueFormatter.formatTimestamp(7200000L));
		// 999 ms is under a second, so only "0s" remains.
		assertEquals("0s", ValueFormatter.formatTimestamp(999L));
	}

	@Test
	public void formatsAmountsAboveEachThresholdWithOneDecimalForOneDigit() {
		// 1000 itself stays plain, so k applies only above it.
		assertEquals("1000", ValueFormatter.formatAmount(1000));
		// The decimal separator follows the default locale, so either a dot or a comma is
		// accepted.
		assertTrue(ValueFormatter.formatAmount(1500).matches("1[.,]5k"));
		assertEquals("25k", ValueFormatter.formatAmount(25000));
		assertTrue(ValueFormatter.formatAmount(2500000).matches("2[.,]5m"));
		assertEquals("120m", ValueFormatter.formatAmount(120000000));
		// One digit before the unit gets one decimal, so 2,000,000,001 gives 2.0b. Two or more
		// digits, as in 25k and 120m, get none.
		assertTrue(ValueFormatter.formatAmount(2000000001).matches("2[.,]0b"));
	}

	@Test
	public void readsJson() {
		assertEquals(3, ValueFormatter.fromJson("{level: 3, layout: [\"01\"]}").getInt("level"));
		assertEquals("01", ValueFormatter.fromJson("{level: 3, layout: [\"01\"]}").get("layout").getString(0));
	}
}
