/*
 * Supplies the executor base class with a lazily created AppDatabaseHelper for the database
 * androidinject_db at schema version 10, with one helper per provider instance.
 */
package com.drabetro.cloud.database;

import android.content.Context;

import com.cmstopcloud.librarys.database.BaseDatabaseExecutor;
import com.cmstopcloud.librarys.database.BaseDatabaseHelper;

public class DatabaseProvider<T> extends BaseDatabaseExecutor<T> {
    private AppDatabaseHelper helper = null;

    public DatabaseProvider(Context context) {
        super(context);
    }

    @Override
    public BaseDatabaseHelper getDatabaseHelper() {
        if (helper == null) {
            helper = new AppDatabaseHelper(context, "androidinject_db", 10);
        }
        return helper;
    }
}
