/*
 * Replacement for afinal's object database (net.tsz.afinal.FinalDb), written from the app's calls: one SQLite
 * database per name; an entity class maps by reflection to the table of its full name ('.' as '_'), one column
 * per String, int or long field, its `id` field the integer primary key. Values are bound as parameters; the where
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

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	public static synchronized FinalDb create(Context context, String dbName) {
		// keyed by the file, so a new data directory (a reinstall, or each Robolectric test) gets its own database
		String path = context.getDatabasePath(dbName).getPath();
		FinalDb finalDb = DBS.get(path);
		if (finalDb == null || !finalDb.db.isOpen()) {
			finalDb = new FinalDb(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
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
		Long id = values(entity, false).getAsLong("id"); // null when the entity was never saved
		if (id != null) db.delete(table(entity.getClass()), "id=?", new String[] { String.valueOf(id) });
	}

	public void deleteAll(Class<?> clazz) {
		db.delete(table(clazz), null, null);
	}

	public void deleteByWhere(Class<?> clazz, String strWhere) {
		db.delete(table(clazz), strWhere, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		List<T> list = new ArrayList<T>();
		Cursor c = db.rawQuery("SELECT * FROM " + table(clazz) + " WHERE " + strWhere, null);
		try {
			while (c.moveToNext()) {
				T t = clazz.newInstance();
				for (Field f : fields(clazz)) {
					int i = c.getColumnIndex(f.getName());
					f.set(t, f.getType() == String.class ? c.getString(i) : f.getType() == int.class ? (Object) c.getInt(i) : c.getLong(i));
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
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field f : fields(clazz)) {
				if (!f.getName().equals("id")) sql.append(", ").append(f.getName()).append(f.getType() == String.class ? " TEXT" : " INTEGER");
			}
			db.execSQL(sql.append(')').toString());
		}
		return name;
	}

	private static List<Field> fields(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : clazz.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers()) && (f.getType().isPrimitive() || f.getType() == String.class)) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	/** The entity's columns; without the id when updating, or when it is 0 (a new row gets its id from SQLite). */
	private static ContentValues values(Object entity, boolean withoutId) {
		ContentValues cv = new ContentValues();
		try {
			for (Field f : fields(entity.getClass())) {
				Object v = f.get(entity);
				if (f.getName().equals("id") && (withoutId || ((Number) v).longValue() == 0)) continue;
				if (v instanceof Number) cv.put(f.getName(), ((Number) v).longValue());
				else cv.put(f.getName(), (String) v);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return cv;
	}
}
