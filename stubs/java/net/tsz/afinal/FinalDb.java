/*
 * Stand-in for afinal's FinalDb (net.tsz.afinal, not served by a registry): one SQLite table per
 * entity class, named after the class, its instance fields as columns; the field "id" (or "_id") is the
 * autoincrement key. Rows come back in the order they were saved.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class FinalDb {
	private static FinalDb instance;
	private final SQLiteDatabase db;

	private FinalDb(Context context) {
		db = new SQLiteOpenHelper(context.getApplicationContext(), "afinal.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	public static synchronized FinalDb create(Context context) {
		if (instance == null || !instance.db.isOpen()
				|| !instance.db.getPath().equals(context.getDatabasePath("afinal.db").getPath())) {
			instance = new FinalDb(context);
		}
		return instance;
	}

	public void save(Object entity) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : columns(entity.getClass())) {
				if (!isKey(field)) {
					Object value = field.get(entity);
					values.put(field.getName(), value == null ? null : String.valueOf(value));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		db.insert(table(entity.getClass()), null, values);
	}

	public void delete(Object entity) {
		Class<?> type = entity.getClass();
		try {
			for (Field field : columns(type)) {
				if (isKey(field)) {
					db.delete(table(type), field.getName() + "=?",
							new String[] { String.valueOf(field.get(entity)) });
					return;
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return query(clazz, null);
	}

	/** where: an SQL condition on the field names */
	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		return query(clazz, strWhere);
	}

	private <T> List<T> query(Class<T> clazz, String where) {
		String table = table(clazz);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.query(table, null, where, null, null, null, "rowid");
		try {
			List<Field> fields = columns(clazz);
			while (cursor.moveToNext()) {
				T entity = clazz.newInstance();
				for (Field field : fields) {
					int index = cursor.getColumnIndex(field.getName());
					if (index >= 0 && !cursor.isNull(index)) {
						field.set(entity, value(field.getType(), cursor.getString(index)));
					}
				}
				list.add(entity);
			}
		} catch (InstantiationException e) {
			throw new IllegalStateException(e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	private static Object value(Class<?> type, String text) {
		if (type == int.class || type == Integer.class) {
			return Integer.valueOf(text);
		} else if (type == long.class || type == Long.class) {
			return Long.valueOf(text);
		} else if (type == double.class || type == Double.class) {
			return Double.valueOf(text);
		} else if (type == float.class || type == Float.class) {
			return Float.valueOf(text);
		} else if (type == boolean.class || type == Boolean.class) {
			return Boolean.valueOf(text);
		}
		return text;
	}

	/** the table of the class, created the first time it is used */
	private String table(Class<?> clazz) {
		// The table name comes only from the class name, and the key is only a field named id or
		// _id. afinal also reads its @Table and @Id annotations for these, and this stub ignores
		// both.
		String table = clazz.getName().replace('.', '_');
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
		List<Field> fields = columns(clazz);
		for (int i = 0; i < fields.size(); i++) {
			Field field = fields.get(i);
			sql.append(i == 0 ? "" : ", ").append(field.getName())
					.append(isKey(field) ? " INTEGER PRIMARY KEY AUTOINCREMENT" : "");
		}
		db.execSQL(sql.append(')').toString());
		return table;
	}

	private static List<Field> columns(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : clazz.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())
					&& !field.isSynthetic()) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static boolean isKey(Field field) {
		return "id".equals(field.getName()) || "_id".equals(field.getName());
	}
}
