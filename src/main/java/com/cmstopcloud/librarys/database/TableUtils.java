package com.cmstopcloud.librarys.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cmstopcloud.librarys.db.Column;
import com.cmstopcloud.librarys.db.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** makes tables, and finds the table and columns an entity class is kept in */
public class TableUtils {

    /** runs the CREATE statement unless a table named {@code tableName} is there already */
    public static void createTable(SQLiteDatabase db, String createSql, String tableName) {
        // The check is by name only, so an existing table with other columns is kept as it is.
        if (!tableExists(db, tableName)) {
            db.execSQL(createSql);
        }
    }

    public static boolean tableExists(SQLiteDatabase db, String tableName) {
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{tableName});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /** lower-cased column name -> column name, in table order; the INTEGER PRIMARY KEY is under key "" too */
    static Map<String, String> columns(SQLiteDatabase db, String table) {
        Map<String, String> columns = new HashMap<String, String>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            boolean compositeKey = false;
            while (c.moveToNext()) {
                String name = c.getString(c.getColumnIndex("name"));
                columns.put(name.toLowerCase(Locale.US), name);
                // pk is the column's 1-based place in the primary key, or 0 when the column is not
                // in it. A value of 1 marks a single key until a 2 shows up.
                if (c.getInt(c.getColumnIndex("pk")) == 1) {
                    columns.put("", name);
                }
                compositeKey |= c.getInt(c.getColumnIndex("pk")) > 1;
            }
            if (compositeKey) {
                // a key of several columns is no row id: the caller gives each of its values
                columns.remove("");
            }
        } finally {
            c.close();
        }
        return columns;
    }

    /** the persisted fields of a class: its @Column fields, or when it has none, all its instance fields */
    static List<Field> fields(Class<?> cls) {
        List<Field> all = new ArrayList<Field>();
        List<Field> annotated = new ArrayList<Field>();
        // Superclass fields count too; a subclass's fields come before its parent's.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) {
                    continue;
                }
                // Fields are made accessible here, so that callers can get and set private fields.
                f.setAccessible(true);
                all.add(f);
                if (f.isAnnotationPresent(Column.class)) {
                    annotated.add(f);
                }
            }
        }
        // A single @Column anywhere in the class hierarchy turns off every unannotated field.
        return annotated.isEmpty() ? all : annotated;
    }

    /**
     * The table of an entity class: the one its @Table names; else (no annotation, or a name no table has)
     * the table whose columns fit the class's fields best: most fields matched, then fewest columns left over.
     */
    static String tableOf(SQLiteDatabase db, Class<?> cls) {
        Table table = cls.getAnnotation(Table.class);
        // A @Table that names a missing table falls through to the best fit instead of failing.
        if (table != null && tableExists(db, table.name())) {
            return table.name();
        }
        List<String> names = new ArrayList<String>();
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'"
                + " AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null);
        try {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        List<Field> fields = fields(cls);
        String best = null;
        int bestMatched = 0;
        int bestLeft = 0;
        for (String name : names) {
            Map<String, String> columns = columns(db, name);
            String pk = columns.get("");
            int matched = 0;
            for (Field f : fields) {
                if (columns.containsKey(f.getName().toLowerCase(Locale.US))) {
                    matched++;
                }
            }
            // The key appears twice in the map, under its own name and under "". For example, a
            // 6-column keyed table gives 7 entries, and with 3 fields matched, 7 - 2 - 3 = 2
            // columns are left.
            int left = columns.size() - (pk != null ? 2 : 0) - matched;
            // A tie on matched goes to the table with fewer columns left over, and the first table
            // listed wins a full tie. A table that matches no field is never chosen.
            if (matched > bestMatched || (matched == bestMatched && matched > 0 && left < bestLeft)) {
                best = name;
                bestMatched = matched;
                bestLeft = left;
            }
        }
        if (best == null) {
            throw new IllegalArgumentException("no table for " + cls.getName());
        }
        return best;
    }
}
