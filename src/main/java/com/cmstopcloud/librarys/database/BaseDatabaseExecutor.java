package com.cmstopcloud.librarys.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cmstopcloud.librarys.db.Id;
import com.drabetro.cloud.entities.MenuChildEntity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps entities of one kind in the database of getDatabaseHelper(). An entity's fields go to the columns of the
 * same name (case does not matter) of its table (see TableUtils.tableOf); other fields are left out.
 */
public abstract class BaseDatabaseExecutor<T> {
    protected Context context;
    /** the table this executor worked on last (deleteById has no entity to find it from) */
    private String lastTable;

    public BaseDatabaseExecutor(Context context) {
        this.context = context;
    }

    public abstract BaseDatabaseHelper getDatabaseHelper();

    /**
     * Each public operation opens the database through here and closes it in finally, so a handle
     * must not be kept past the call.
     */
    private SQLiteDatabase db() {
        return getDatabaseHelper().getWritableDatabase();
    }

    /** each operation opens the database and closes it when done, so that short-lived executors leave nothing open */
    private void close() {
        getDatabaseHelper().close();
    }

    private String table(SQLiteDatabase db, Class<?> cls) {
        // The table is recorded so that deleteById can act on the table of the last insert, query,
        // update, delete or save.
        lastTable = TableUtils.tableOf(db, cls);
        return lastTable;
    }

    public void insert(T t) {
        try {
            SQLiteDatabase db = db();
            String table = table(db, t.getClass());
            Map<String, String> columns = TableUtils.columns(db, table);
            ContentValues values = values(t, columns);
            // insertOrThrow throws on a constraint failure instead of returning -1. The finally
            // block still closes the database.
            db.insertOrThrow(table, null, values);
        } finally {
            close();
        }
    }

    /** the rows the SELECT gives, each made into a {@code cls}; null when there is none */
    public List<T> query(String sql, String[] args, Class<T> cls) {
        try {
            SQLiteDatabase db = db();
            // lastTable is set here as well, so deleteById can follow a query.
            lastTable = TableUtils.tableOf(db, cls);
            Cursor c = db.rawQuery(sql, args);
            try {
                // An empty result gives null, not an empty list, so callers must check for null.
                if (!c.moveToFirst()) {
                    return null;
                }
                List<Field> fields = TableUtils.fields(cls);
                List<T> list = new ArrayList<T>();
                do {
                    T t = newInstance(cls);
                    for (Field f : fields) {
                        // A field with no column in the result, or with a SQL NULL, keeps the
                        // value the new instance was built with.
                        int index = columnIndex(c, f.getName());
                        if (index >= 0 && !c.isNull(index)) {
                            read(c, index, f, t);
                        }
                    }
                    list.add(t);
                } while (c.moveToNext());
                return list;
            } finally {
                // The cursor is closed before the helper, since it reads from the open database.
                c.close();
            }
        } finally {
            close();
        }
    }

    /**
     * Clears the group {@code t} belongs to, so that the caller can put the group's new rows in. The group is keyed
     * by t's @Id field when that is an ordinary column (as CityListEntity's menuId); when @Id is the table's own
     * primary key and t has one, its row goes; else the rows that hold all of t's set (non-zero) values go.
     */
    public void update(T t) {
        try {
            SQLiteDatabase db = db();
            String table = table(db, t.getClass());
            Map<String, String> columns = TableUtils.columns(db, table);
            ContentValues all = values(t, columns);
            ContentValues match = new ContentValues();
            for (Field f : TableUtils.fields(t.getClass())) {
                String column = columns.get(f.getName().toLowerCase(Locale.US));
                // An @Id on an ordinary column always keys the match. An @Id on the primary key
                // keys it only when values() kept that key, which means the key is non-zero.
                if (column != null && f.isAnnotationPresent(Id.class) && (all.containsKey(column) || !column.equals(columns.get("")))) {
                    match.put(column, String.valueOf(get(f, t)));
                }
            }
            // With no usable @Id, every set value is used instead. "0" counts as unset, so zero
            // numbers and false booleans do not narrow the match.
            if (match.size() == 0) {
                for (String column : all.keySet()) {
                    if (!"0".equals(all.getAsString(column))) {
                        match.put(column, all.getAsString(column));
                    }
                }
            }
            // This only deletes; the caller inserts the group's new rows. An empty match deletes
            // nothing.
            deleteMatching(db, table, match);
        } finally {
            close();
        }
    }

    /** deletes the rows that hold all of t's set values (its key too, when it has one) */
    public void delete(T t) {
        try {
            SQLiteDatabase db = db();
            String table = table(db, t.getClass());
            // values() leaves out nulls and a zero key, so an entity with nothing set deletes
            // nothing.
            deleteMatching(db, table, values(t, TableUtils.columns(db, table)));
        } finally {
            close();
        }
    }

    /** writes a menu's row (found by menuid and parentid) with the menu's values, adding it when it is missing */
    public void saveMenu(MenuChildEntity menu) {
        try {
            SQLiteDatabase db = db();
            String table = table(db, menu.getClass());
            Map<String, String> columns = TableUtils.columns(db, table);
            ContentValues values = values(menu, columns);
            // The table must have menuid and parentid columns, and the menu must give values for
            // both.
            int n = db.update(table, values, columns.get("menuid") + "=? AND " + columns.get("parentid") + "=?",
                    new String[]{values.getAsString(columns.get("menuid")), values.getAsString(columns.get("parentid"))});
            // When no row is updated, none matched, so the row is inserted. A zero primary key is
            // absent from values, which lets SQLite assign one.
            if (n == 0) {
                db.insertOrThrow(table, null, values);
            }
        } finally {
            close();
        }
    }

    /** deletes the row with this primary key from the table this executor worked on last */
    public void deleteById(int id) {
        try {
            // lastTable is per executor. Before this executor has done any other operation there
            // is no table, and nothing is deleted.
            if (lastTable == null) {
                return;
            }
            SQLiteDatabase db = db();
            // This needs a single-column primary key, because columns() drops the key entry for a
            // composite one.
            String pk = TableUtils.columns(db, lastTable).get("");
            db.delete(lastTable, pk + "=?", new String[]{String.valueOf(id)});
        } finally {
            close();
        }
    }

    private void deleteMatching(SQLiteDatabase db, String table, ContentValues match) {
        // An empty WHERE would make SQLiteDatabase.delete remove every row, so an empty match
        // deletes nothing.
        if (match.size() == 0) {
            return;
        }
        StringBuilder where = new StringBuilder();
        String[] args = new String[match.size()];
        int i = 0;
        for (String column : match.keySet()) {
            if (i > 0) {
                where.append(" AND ");
            }
            where.append(column).append("=?");
            args[i++] = match.getAsString(column);
        }
        db.delete(table, where.toString(), args);
    }

    /** t's values by column; nulls, and a primary key of 0 (not given yet), are left out */
    private ContentValues values(Object t, Map<String, String> columns) {
        ContentValues values = new ContentValues();
        String pk = columns.get("");
        for (Field f : TableUtils.fields(t.getClass())) {
            String column = columns.get(f.getName().toLowerCase(Locale.US));
            Object value = get(f, t);
            if (column == null || value == null) {
                continue;
            }
            // A zero number in the primary key means the key is not given yet. Leaving it out lets
            // SQLite assign one on insert and keeps it out of matches.
            if (column.equals(pk) && value instanceof Number && ((Number) value).longValue() == 0) {
                continue;
            }
            // Booleans are stored as 1 or 0, which read() turns back into booleans. Types other
            // than Boolean, Number and String are not written.
            if (value instanceof Boolean) {
                values.put(column, ((Boolean) value) ? 1 : 0);
            } else if (value instanceof Number || value instanceof String) {
                // Numbers go in as text; SQLite column affinity converts them, so "3" in an
                // INTEGER column is stored as 3.
                values.put(column, value.toString());
            }
        }
        return values;
    }

    private static Object get(Field f, Object t) {
        try {
            return f.get(t);
        } catch (IllegalAccessException e) {
            // Fields come from TableUtils.fields, which already made them accessible.
            throw new IllegalStateException(e);
        }
    }

    private static int columnIndex(Cursor c, String field) {
        String[] names = c.getColumnNames();
        for (int i = 0; i < names.length; i++) {
            // The match ignores case, as values() does. The first column with the name wins when a
            // result repeats it.
            if (names[i].equalsIgnoreCase(field)) {
                return i;
            }
        }
        return -1;
    }

    private static void read(Cursor c, int index, Field f, Object t) {
        Class<?> type = f.getType();
        Object value;
        if (type == String.class) {
            value = c.getString(index);
        } else if (type == int.class || type == Integer.class) {
            value = c.getInt(index);
        } else if (type == long.class || type == Long.class) {
            value = c.getLong(index);
        } else if (type == double.class || type == Double.class) {
            value = c.getDouble(index);
        } else if (type == float.class || type == Float.class) {
            value = c.getFloat(index);
        } else if (type == boolean.class || type == Boolean.class) {
            String s = c.getString(index);
            // This reads back the "1" that values() writes, and also accepts "true"; any other
            // text gives false.
            value = "1".equals(s) || "true".equalsIgnoreCase(s);
        } else {
            // A field type with no Cursor getter keeps its constructed value.
            return;
        }
        try {
            f.set(t, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** a new entity: by its no-argument constructor, else by its shortest one given nulls and zeros */
    private static <T> T newInstance(Class<T> cls) {
        try {
            Constructor<?> shortest = null;
            for (Constructor<?> ctor : cls.getDeclaredConstructors()) {
                // On a tie in length the first constructor found is kept, and
                // getDeclaredConstructors has no fixed order.
                if (shortest == null || ctor.getParameterTypes().length < shortest.getParameterTypes().length) {
                    shortest = ctor;
                }
            }
            Class<?>[] types = shortest.getParameterTypes();
            Object[] args = new Object[types.length];
            // Reference parameters stay null. Primitive parameters need a value, or newInstance
            // throws IllegalArgumentException.
            for (int i = 0; i < types.length; i++) {
                if (types[i] == boolean.class) {
                    args[i] = false;
                } else if (types[i] == char.class) {
                    args[i] = (char) 0;
                } else if (types[i].isPrimitive()) {
                    args[i] = defaultNumber(types[i]);
                }
            }
            // This lets private constructors be used as well.
            shortest.setAccessible(true);
            return cls.cast(shortest.newInstance(args));
        } catch (Exception e) {
            throw new IllegalStateException("cannot make " + cls.getName(), e);
        }
    }

    private static Object defaultNumber(Class<?> type) {
        if (type == long.class) {
            return 0L;
        } else if (type == double.class) {
            return 0d;
        } else if (type == float.class) {
            return 0f;
        } else if (type == short.class) {
            return (short) 0;
        } else if (type == byte.class) {
            return (byte) 0;
        }
        // Only int reaches this line, because the caller handles boolean and char itself.
        return 0;
    }
}
