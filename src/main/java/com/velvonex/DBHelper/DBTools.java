/*
 * Derives table layouts from classes by reflection: fields picks the columns,
 * getTableFieldNameAndType types them, and RecDetailDao reuses fields to read and write rows.
 */
package com.velvonex.DBHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/** Tables made from classes: a column per instance field, the field id the row id. */
public class DBTools {

	/**
	 * Declared fields only, so inherited fields get no column; setAccessible lets private fields
	 * such as IrDbBase.baseByte be read and set.
	 */
	static List<Field> fields(Class<?> c) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : c.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	public static DBDataInfo[] getTableFieldNameAndType(Class<?> c) {
		List<DBDataInfo> info = new ArrayList<DBDataInfo>();
		for (Field f : fields(c)) {
			Class<?> t = f.getType();
			// byte[] maps to BLOB, String to TEXT, float and double to REAL, and every other type,
			// long and boolean included, to INTEGER.
			String type = t == byte[].class ? "BLOB" : t == String.class ? "TEXT"
					: t == float.class || t == double.class ? "REAL" : "INTEGER";
			info.add(new DBDataInfo(f.getName(), type));
		}
		return info.toArray(new DBDataInfo[0]);
	}

	public static String classObjToDBString(String table, DBDataInfo[] columns) {
		// For IrDbBase this yields id INTEGER PRIMARY KEY AUTOINCREMENT and devAddress TEXT among
		// the columns, in the order getDeclaredFields gives, which Java does not specify.
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (");
		for (int i = 0; i < columns.length; i++) {
			sql.append(i > 0 ? ", " : "").append(columns[i].name).append(' ').append(columns[i].type);
			if (columns[i].name.equals("id")) {
				sql.append(" PRIMARY KEY AUTOINCREMENT");
			}
		}
		return sql.append(")").toString();
	}

	public static String getclassToTableName(Class<?> c) {
		// Uses the simple name, so classes with the same name in different packages map to one
		// table.
		return c.getSimpleName();
	}
}
