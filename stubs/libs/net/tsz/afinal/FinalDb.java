/*
 * Replacement for afinal's object database (net.tsz.afinal.FinalDb), written from the app's calls: one SQLite
 * database per name; an entity class maps by reflection to the table of its full name ('.' as '_'), one column
 * per plain field, its `id` (or `_id`) field the integer primary key. Values are bound as parameters; the where
 * clauses are the callers' own SQL.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FinalDb {
	private static final Map<String, FinalDb> DBS = new HashMap<String, FinalDb>();
	private final SQLiteDatabase db;
	private final Set<Class<?>> created = new HashSet<Class<?>>();

	private FinalDb(Context context, String dbName) {
		db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
	}

	public static synchronized FinalDb create(Context context, String dbName) {
		// keyed by the file, so a new data directory (a reinstall, or each Robolectric test) gets its own database
		String path = context.getDatabasePath(dbName).getPath();
		FinalDb finalDb = DBS.get(path);
		if (finalDb == null || !finalDb.db.isOpen()) {
			finalDb = new FinalDb(context.getApplicationContext() != null ? context.getApplicationContext() : context, dbName);
			DBS.put(path, finalDb);
		}
		return finalDb;
	}

	public void save(Object entity) {
		db.insert(table(entity.getClass()), null, values(entity, false));
	}

	public void update(Object entity, String strWhere) {
		db.update(table(entity.getClass()), values(entity, true), strWhere, null);
	}

	public void delete(Object entity) {
		Field id = idField(entity.getClass());
		db.delete(table(entity.getClass()), id.getName() + "=?", new String[] { String.valueOf(get(id, entity)) });
	}

	public void deleteAll(Class<?> clazz) {
		db.delete(table(clazz), null, null);
	}

	public void deleteByWhere(Class<?> clazz, String strWhere) {
		db.delete(table(clazz), strWhere, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		List<T> list = new ArrayList<T>();
		Cursor c = db.rawQuery("SELECT * FROM " + table(clazz) + (strWhere == null ? "" : " WHERE " + strWhere), null);
		try {
			while (c.moveToNext()) {
				T t = clazz.newInstance();
				for (Field f : fields(clazz)) {
					int i = c.getColumnIndex(f.getName());
					if (i < 0 || c.isNull(i)) continue;
					Class<?> type = f.getType();
					Object v;
					if (type == String.class) v = c.getString(i);
					else if (type == int.class || type == Integer.class) v = c.getInt(i);
					else if (type == long.class || type == Long.class) v = c.getLong(i);
					else if (type == boolean.class || type == Boolean.class) v = c.getInt(i) != 0;
					else if (type == double.class || type == Double.class) v = c.getDouble(i);
					else v = c.getFloat(i);
					f.set(t, v);
				}
				list.add(t);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			c.close();
		}
		return list;
	}

	private String table(Class<?> clazz) {
		String name = clazz.getName().replace('.', '_');
		if (created.add(clazz)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (");
			Field id = idField(clazz);
			sql.append(id.getName()).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field f : fields(clazz)) {
				if (!f.getName().equals(id.getName())) sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
			}
			db.execSQL(sql.append(')').toString());
		}
		return name;
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class) return "TEXT";
		if (type == double.class || type == Double.class || type == float.class || type == Float.class) return "REAL";
		return "INTEGER";
	}

	private static List<Field> fields(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				Class<?> t = f.getType();
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
				if (t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class) {
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}

	private static Field idField(Class<?> clazz) {
		for (Field f : fields(clazz)) {
			if (f.getName().equals("id") || f.getName().equals("_id")) return f;
		}
		throw new IllegalArgumentException(clazz.getName() + " has no id field");
	}

	private static Object get(Field f, Object entity) {
		try {
			return f.get(entity);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static ContentValues values(Object entity, boolean withoutId) {
		ContentValues cv = new ContentValues();
		Field id = idField(entity.getClass());
		for (Field f : fields(entity.getClass())) {
			Object v = get(f, entity);
			if (f.getName().equals(id.getName()) && (withoutId || v == null || ((Number) v).longValue() == 0)) continue;
			if (v == null) cv.putNull(f.getName());
			else if (v instanceof Boolean) cv.put(f.getName(), (Boolean) v ? 1 : 0);
			else if (v instanceof String) cv.put(f.getName(), (String) v);
			else if (v instanceof Double || v instanceof Float) cv.put(f.getName(), ((Number) v).doubleValue());
			else cv.put(f.getName(), ((Number) v).longValue());
		}
		return cv;
	}
}
