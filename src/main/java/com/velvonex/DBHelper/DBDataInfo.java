/*
 * A column's name and SQL type, as getTableFieldNameAndType builds them and classObjToDBString
 * writes them.
 */
package com.velvonex.DBHelper;

/** One column of a table: its field's name and its SQL type. */
public class DBDataInfo {
	public final String name;
	public final String type;

	public DBDataInfo(String name, String type) {
		this.name = name;
		this.type = type;
	}
}
