/*
 * Maps the rows of a named table to and from objects through DBTools.fields, matching columns to
 * fields by name, on the database DBCenter holds. DBCenter.initDBCenter must have run first.
 */
package com.velvonex.DBHelper;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Reads and adds the rows of one table, as objects of its class. */
public class RecDetailDao {
	protected static RecDetailDao recDetailDao;
	private String table;

	public RecDetailDao(String table) {
		this.table = table;
	}

	public void settablename(String table) {
		this.table = table;
	}

	/** The rows that match the where clause. */
	public List<Object> findMemberByName(Class<?> c, String where) {
		List<Object> list = new ArrayList<Object>();
		// where is the raw selection, passed with no arguments, so any values must be written into
		// it; a null where returns every row.
		Cursor cursor = DBCenter.getInstance().getDatabase().query(table, null, where, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				// newInstance needs an accessible no-argument constructor; reflection failures are
				// rethrown as IllegalStateException.
				Object row = c.newInstance();
				for (Field f : DBTools.fields(c)) {
					// Throws IllegalArgumentException when a field has no column of that name.
					int i = cursor.getColumnIndexOrThrow(f.getName());
					Class<?> t = f.getType();
					if (t == byte[].class) {
						f.set(row, cursor.getBlob(i));
					} else if (t == String.class) {
						f.set(row, cursor.getString(i));
					} else if (t == float.class) {
						f.setFloat(row, cursor.getFloat(i));
					} else if (t == long.class) {
						f.setLong(row, cursor.getLong(i));
					} else {
						// Every other type, int included, is read with getInt.
						f.setInt(row, cursor.getInt(i));
					}
				}
				list.add(row);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			// Closes the cursor whether the loop ends normally or throws.
			cursor.close();
		}
		return list;
	}

	/** Inserts the object as a row, its id left to the table; the new row id. */
	public long add(Object row) {
		ContentValues values = new ContentValues();
		try {
			for (Field f : DBTools.fields(row.getClass())) {
				Object v = f.get(row);
				// id is left out so the table assigns it, and null fields are left out so their
				// columns stay NULL; an IrDbBase with only devAddress set inserts one value.
				if (f.getName().equals("id") || v == null) {
					continue;
				}
				if (v instanceof byte[]) {
					values.put(f.getName(), (byte[]) v);
				} else {
					// Other values go in as strings; SQLite's column affinity stores "5" in an
					// INTEGER column as the number 5.
					values.put(f.getName(), v.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		// insert returns -1 when the row could not be added.
		return DBCenter.getInstance().getDatabase().insert(table, null, values);
	}
}
