/*
 * Static helpers that turn durations and amounts into short display strings, plus JSON parsing
 * through one shared JsonReader.
 */
package de.belrivex.eastereggseeking.components;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class ValueFormatter {

	protected static JsonReader reader = new JsonReader();
	protected static NumberFormat formatter = new DecimalFormat("#0.0");

	/**
	 * Takes minutes, with the fraction counted as seconds. 75.5 gives h=1, m=15 and s=30, so "1h
	 * 15m 30s " with a trailing space. Zero parts are dropped, and an all-zero input yields "0s".
	 */
	public static String formatTime(Float f) {
		String result = "";
		int i = f.intValue();
		int s = (int) ((f - i) * 60);
		int h = i / 60;
		int m = i % 60;
		result += h > 0 ? h + "h " : "";
		result += m > 0 ? m + "m " : "";
		result += s > 0 ? s + "s " : "";
		result = "".equals(result) ? "0s" : result;
		return result;
	}

	/**
	 * Takes milliseconds. 3,725,000 gives sec 3725, then min 62 (kept as 2) and h 1, so "1h 2m 5s
	 * ".
	 */
	public static String formatTimestamp(long i) {
		String result = "";
		long sec = i / 1000;
		int min = (int) (sec / 60);
		sec = sec % 60;
		int h = min / 60;
		min = min % 60;
		int d = h / 24;
		h = h % 24;
		result += d > 0 ? d + "d" : "";
		result += h > 0 ? h + "h " : "";
		result += min > 0 ? min + "m " : "";
		result += sec > 0 ? sec + "s " : "";
		result = "".equals(result) ? "0s" : result;
		return result;
	}

	/**
	 * A value gets a suffix only when it is strictly above the threshold. A one-digit quotient
	 * gets one decimal, so 1,500 is "1.5k", 25,000 is "25k" and exactly 1,000 stays "1000". The
	 * decimal separator follows the default locale.
	 */
	public static String formatAmount(Integer i) {
		String result = "";
		if (i > 1000000000) {
			result = (i / 1000000000) + "b";
			if (result.length() == 2) {
				result = formatter.format(i / 1000000000f) + "b";
			}
		} else if (i > 1000000) {
			result = (i / 1000000) + "m";
			if (result.length() == 2) {
				result = formatter.format(i / 1000000f) + "m";
			}
		} else if (i > 1000) {
			result = (i / 1000) + "k";
			if (result.length() == 2) {
				result = formatter.format(i / 1000f) + "k";
			}
		} else {
			result = i.toString();
		}

		return result;
	}

	public static JsonValue fromJson(String data) {
		return reader.parse(data);
	}
}
