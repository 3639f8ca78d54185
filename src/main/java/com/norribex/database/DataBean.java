/*
 * Base of every saved record: save and update pass the whole object to DataBaseManger, which reads
 * the subclass's fields by reflection.
 */
package com.norribex.database;

/**
 * A saved record: each field of the subclass is a column of the table named after the class (see
 * DataBaseManger), and id is the row id.
 */
public class DataBean {
	/**
	 * Stays 0 until save stores the new row id, and becomes -1 after a failed insert.
	 */
	protected long id;

	public long getId() {
		return id;
	}

	/** Inserts this record as a new row and takes its id. */
	public boolean save() {
		id = DataBaseManger.getInstance().insert(this);
		return id > 0;
	}

	/** Writes this record's fields over the row with that id. */
	public int update(long id) {
		return DataBaseManger.getInstance().update(this, id);
	}
}
