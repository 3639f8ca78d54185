/*
 * Sorts in place with Collections.sort, reading the named field of each element by reflection from
 * its class or any superclass. String values are tried against each date format in turn with
 * strict parsing and compared as Dates when one fits. Other values use their own compareTo.
 */
package com.norribex.meter.tools;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Sorts a list of records by one of their fields. Numbers sort by value, and texts that are dates
 * in one of the app's formats sort by date, so "12-31-2023" comes before "01-01-2024".
 */
public class SortListUtil {
	private static final String[] DATE_FORMATS = { "MM-dd-yyyy HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH_mm_ss" };

	public static void sort(List<?> list, String field) {
		sort(list, field, "asc");
	}

	/** order: "asc" or "desc". */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void sort(List<?> list, final String field, String order) {
		Comparator<Object> byField = new Comparator<Object>() {
			@Override
			public int compare(Object a, Object b) {
				Comparable x = key(value(a, field)), y = key(value(b, field));
				if (x == null || y == null) {
					// Nulls sort first in ascending order and last once the order is reversed for
					// "desc".
					return x == y ? 0 : x == null ? -1 : 1;
				}
				return x.compareTo(y);
			}
		};
		// Any order other than "desc" sorts ascending. The sort is stable, so equal keys keep
		// their order.
		Collections.sort((List<Object>) list, "desc".equals(order) ? byField.reversed() : byField);
	}

	private static Object value(Object bean, String name) {
		for (Class<?> c = bean.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(bean);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalArgumentException("no field " + name);
	}

	@SuppressWarnings("rawtypes")
	private static Comparable key(Object value) {
		if (value instanceof String) {
			for (String format : DATE_FORMATS) {
				SimpleDateFormat f = new SimpleDateFormat(format);
				// Strict parsing rejects "13-01-2024 00:00:00" as MM-dd-yyyy instead of rolling it
				// into the next year. A string that fits no format stays a String.
				f.setLenient(false);
				try {
					Date date = f.parse((String) value);
					return date;
				} catch (ParseException e) {
					// try the next format
				}
			}
		}
		return (Comparable) value;
	}
}
