/*
 * Keeps every saved record in one SQLite database, building each table's schema from a bean
 * class's fields and copying values in and out the same way by reflection. Callers reach it
 * through getInstance, which needs init to have set the application context first; the helper
 * opens the database on the first read or write. insert and update serve DataBean.save and
 * DataBean.update, query turns rows back into beans, and the public getters and deleteFile select
 * rows by projectId, dataType, id or fileId.
 */
package com.norribex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The saved files and their records, in SQLite. Each record class is a table named after it, with
 * the row id and one column a field: its schema is made from the classes in TABLES.
 */
public class DataBaseManger {
	/**
	 * Every class listed here gets a table when the database is first created, and deleteFile
	 * clears each of them except the projects table. A bean class missing from this list has no
	 * table to save into.
	 */
	private static final Class<?>[] TABLES = { FileDataBean.class, ImmValueBear.class, Co2DataBean.class,
			IemValueBear.class, DT_265DataBean.class, ImmImageBear.class, ProjectDataBean.class };
	private static Context appContext;
	private static DataBaseManger instance;
	private final SQLiteOpenHelper helper;

	/** Called once by the application, before any record is read or saved. */
	public static void init(Context context) {
		appContext = context.getApplicationContext();
		// Dropping the old instance makes the next getInstance build a helper on the new context.
		instance = null;
	}

	public static synchronized DataBaseManger getInstance() {
		if (instance == null) {
			instance = new DataBaseManger(appContext);
		}
		return instance;
	}

	private DataBaseManger(Context context) {
		helper = new SQLiteOpenHelper(context, "meterbox.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Runs only when the database file is first created. String maps to TEXT, float
				// and double to REAL, and anything else, boolean and long included, to INTEGER.
				// For example, ProjectDataBean yields "CREATE TABLE ProjectDataBean (id INTEGER
				// PRIMARY KEY AUTOINCREMENT, projectName TEXT, createTime TEXT)".
				for (Class<?> table : TABLES) {
					StringBuilder sql = new StringBuilder("CREATE TABLE " + table.getSimpleName()
							+ " (id INTEGER PRIMARY KEY AUTOINCREMENT");
					for (Field f : columns(table)) {
						Class<?> t = f.getType();
						sql.append(", ").append(f.getName()).append(t == String.class ? " TEXT"
								: t == float.class || t == double.class ? " REAL" : " INTEGER");
					}
					db.execSQL(sql.append(")").toString());
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/**
	 * Walks from the class up to, but not including, DataBean, so id never becomes a field column
	 * and a subclass such as IemValueBear also gets ImmValueBear's columns. Every lookup is by
	 * name, so field order does not matter.
	 */
	private static List<Field> columns(Class<?> c) {
		List<Field> fields = new ArrayList<Field>();
		for (; c != DataBean.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					fields.add(f);
				}
			}
		}
		return fields;
	}

	private static ContentValues values(DataBean bean) {
		ContentValues values = new ContentValues();
		try {
			for (Field f : columns(bean.getClass())) {
				Object v = f.get(bean);
				// Booleans go in as 1 or 0 to match query's rule that any non-zero value is true.
				// Numbers go in as text, which SQLite's REAL and INTEGER column affinity turns
				// back into numbers, for example 1.5f into 1.5.
				if (v instanceof Boolean) {
					values.put(f.getName(), (Boolean) v ? 1 : 0);
				} else if (v instanceof Number) {
					values.put(f.getName(), v.toString());
				} else {
					// The remaining fields are Strings, and a null one is stored as NULL.
					values.put(f.getName(), (String) v);
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	long insert(DataBean bean) {
		// The table is named after the bean's runtime class, so a Co2DataBean goes into its own
		// table even though its fields come from ImmValueBear. Returns the new row id, or -1 when
		// the insert fails.
		return helper.getWritableDatabase().insert(bean.getClass().getSimpleName(), null, values(bean));
	}

	int update(DataBean bean, long id) {
		return helper.getWritableDatabase().update(bean.getClass().getSimpleName(), values(bean), "id = ?",
				new String[] { String.valueOf(id) });
	}

	/** The rows of a table that match, in the order they were saved. */
	private <T extends DataBean> ArrayList<T> query(Class<T> table, String where, String... args) {
		ArrayList<T> list = new ArrayList<T>();
		Cursor cursor = helper.getReadableDatabase().query(table.getSimpleName(), null, where, args, null, null,
				"id");
		try {
			while (cursor.moveToNext()) {
				// Each bean class needs a no-argument constructor that reflection can call.
				T bean = table.newInstance();
				bean.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
				for (Field f : columns(table)) {
					int i = cursor.getColumnIndexOrThrow(f.getName());
					Class<?> t = f.getType();
					if (t == String.class) {
						f.set(bean, cursor.getString(i));
					} else if (t == boolean.class) {
						f.setBoolean(bean, cursor.getInt(i) != 0);
					} else if (t == float.class) {
						f.setFloat(bean, cursor.getFloat(i));
					} else if (t == long.class) {
						f.setLong(bean, cursor.getLong(i));
					} else {
						f.setInt(bean, cursor.getInt(i));
					}
				}
				list.add(bean);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	/** The files saved outside any project. */
	public ArrayList<FileDataBean> getAllNoProjectFileDataBeans() {
		// Files keep projectId as text, so only a projectId of exactly "0" matches here; a file
		// with a null projectId matches neither this nor any project query.
		return query(FileDataBean.class, "projectId = ?", "0");
	}

	public ArrayList<FileDataBean> getProjectFileDataBeans(long projectId) {
		return query(FileDataBean.class, "projectId = ?", String.valueOf(projectId));
	}

	/** The files of one data type saved outside a project. */
	public ArrayList<FileDataBean> getFileDataBeans(int dataType) {
		return query(FileDataBean.class, "dataType = ? AND projectId = ?", String.valueOf(dataType), "0");
	}

	public ArrayList<ProjectDataBean> getProjects() {
		return query(ProjectDataBean.class, null);
	}

	public FileDataBean getFileDataBean(long fileId) {
		List<FileDataBean> list = query(FileDataBean.class, "id = ?", String.valueOf(fileId));
		return list.isEmpty() ? null : list.get(0);
	}

	/** Deletes the file and every record that belongs to it. */
	public void deleteFile(FileDataBean bean) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String[] id = { String.valueOf(bean.getId()) };
		for (Class<?> table : TABLES) {
			if (table != ProjectDataBean.class) {
				// The file's own row is matched on id, and the record tables on fileId, which
				// holds that same id as text.
				db.delete(table.getSimpleName(), table == FileDataBean.class ? "id = ?" : "fileId = ?", id);
			}
		}
	}

	public List<ImmValueBear> getImmValueBears(String fileId) {
		return query(ImmValueBear.class, "fileId = ?", fileId);
	}

	public List<Co2DataBean> getCo2DataBean(String fileId) {
		return query(Co2DataBean.class, "fileId = ?", fileId);
	}

	public List<IemValueBear> getIemValueBeans(String fileId) {
		return query(IemValueBear.class, "fileId = ?", fileId);
	}

	public List<DT_265DataBean> getDT265DataBeans(String fileId) {
		return query(DT_265DataBean.class, "fileId = ?", fileId);
	}

	public List<ImmImageBear> getldImmImageBeans(String fileId) {
		return query(ImmImageBear.class, "fileId = ?", fileId);
	}
}
