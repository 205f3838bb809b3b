/*
 * Routes BaseDatabaseExecutor calls through one process-wide object whose methods are
 * synchronized, so inserts, queries, updates and deletes made through it run one at a time.
 * Callers pass a provider for each operation, and the DAO keeps no database state of its own. Each
 * method catches the provider's exceptions, so a failure surfaces only as a printed stack trace, a
 * null or a false result.
 */
package com.drabetro.cloud.database;

import android.content.Context;

import com.drabetro.cloud.entities.MenuChildEntity;
import com.cmstopcloud.librarys.database.BaseDatabaseExecutor;

import java.util.List;

public class DatabaseDao {
    public static DatabaseDao instance = null;

    public DatabaseDao(Context context) {}

    /**
     * Creates the single instance on the first call, passing the application context. The
     * constructor ignores that context, so the object holds no reference to the caller's Activity
     * or to any context.
     */
    public synchronized static DatabaseDao getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (instance == null) {
            synchronized (applicationContext) {
                if (instance == null) {
                    instance = new DatabaseDao(applicationContext);
                }
            }
        }
        return instance;
    }

    /**
     * 添加记录
     */
    public synchronized <T> void insert(BaseDatabaseExecutor<T> provider, T t) {
        // A null provider returns silently here. The other methods instead hit the null inside
        // their try and print the resulting exception.
        if (provider == null) {
            return;
        }
        try {
            provider.insert(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询
     */
    public synchronized <T> List<T> query(BaseDatabaseExecutor<T> provider, Class<T> cls, String tabname, String where, String[] selectionArgs) {
        List<T> returnResult = null;
        try {
            // where is appended directly after the table name, so it must be empty or begin with a
            // space. For example, " where contentid = ?" gives select * from newsReadedTable where
            // contentid = ?. If the provider throws, the result stays null.
            returnResult = provider.query("select * from " + tabname + where, selectionArgs, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnResult;
    }

    public synchronized <T> void update(BaseDatabaseExecutor<T> provider, T obj) {
        try {
            provider.update(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized <T> void delete(BaseDatabaseExecutor<T> provider, T obj) {
        try {
            provider.delete(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized <T> void saveMenu(BaseDatabaseExecutor<T> provider, MenuChildEntity menu) {
        try {
            provider.saveMenu(menu);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized <T> void deleteById(BaseDatabaseExecutor<T> provider, int id) {
        try {
            provider.deleteById(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized <T> boolean exists(BaseDatabaseExecutor<T> provider, Class<T> cls, String tabname, String where, String[] selectionArgs) {
        try {
            // Builds the same SQL as query. An exception returns false without printing anything.
            List<T> list = provider.query("select * from " + tabname + where, selectionArgs, cls);
            return list != null;
        } catch (Exception e) {
        }
        return false;
    }
}
