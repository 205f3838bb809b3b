/*
 * Defines the app's SQLite schema as create-table strings and applies it through the base helper's
 * lifecycle callbacks. onCreate builds every table in one pass for a new database. onUpgrade walks
 * a chain of fall-through steps that add the tables and columns introduced after the stored schema
 * version. The create strings are shared by both paths. columnExists lets some upgrade steps skip
 * columns that are already present, so those steps can run against a table that already has them.
 */
package com.drabetro.cloud.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cmstopcloud.librarys.database.BaseDatabaseHelper;
import com.cmstopcloud.librarys.database.TableUtils;
import com.cmstopcloud.librarys.utils.Logger;

public class AppDatabaseHelper extends BaseDatabaseHelper {
    /**
     * Each statement is kept in a field so onCreate and the upgrade steps that recreate a table
     * use identical column lists. Every table declares an INTEGER PRIMARY KEY AUTOINCREMENT id
     * first, so SQLite hands out increasing ids and does not reuse those of deleted rows.
     */
    private String createCollectsSql = "create table collects(collectid INTEGER PRIMARY KEY AUTOINCREMENT,contentid int,appid int,title varchar,summary varchar,thumb varchar,images varchar,url varchar,palytime varchar,comments int,menuID int,siteid varchar)";
    private String createNewsSql = "create table news(newsid INTEGER PRIMARY KEY AUTOINCREMENT,title varchar,summary varchar,thumb varchar,appid int,comments int,contentid int,menuid int,images varchar,url varchar,palytime varchar,pv int,created varchar,siteid varchar,commonid varchar,wapurl varchar,type int,isposter varchar)";
    private String createSlidesSql = "create table slides(slideid INTEGER PRIMARY KEY AUTOINCREMENT,title varchar,url varchar,thumb varchar,menuid int,contentid int,appid int,siteid varchar,isposter varchar)";
    private String createMenuChildsSql = "create table menuchilds(menuchildsid INTEGER PRIMARY KEY AUTOINCREMENT,sort int,listid int,type varchar,menuid int,parentid int,categoryid int,isuse int)";
    private String createNewsReadedSql = "create table newsReadedTable(readid INTEGER PRIMARY KEY AUTOINCREMENT,contentid varchar,readed int)";

    //data for governmentinteracted,定义表,字段和类型.
    private String createInteractSql = "create table interact(intercolumnid INTEGER PRIMARY KEY AUTOINCREMENT," +
            "columnid int," + "commonid int," + "intercolumnname varchar,interactiveid int," + "icon varchar," + "subscribenum int," +
            "siteid int," + "classid int," + "domain varchar," + "catids int," + "sort int," +
            "wapurl varchar," + "isres varchar," + "intercolumn_description varchar)";


    private String createDepartmentSql = "create table department(menuid INTEGER PRIMARY KEY AUTOINCREMENT," +
            "columnid varchar," + "commonid varchar," + "columnname varchar,columnfullname varchar," + "icon varchar," + "subscribenum varchar," +
            "siteid varchar," + "classid varchar," + "domain varchar," + "catids varchar," + "sort varchar," +
            "wapurl varchar," + "isres varchar)";

    //创建专题表,字段和类型.
    private String createSpecialsSql = "create table specials(newsid INTEGER PRIMARY KEY AUTOINCREMENT, tag varchar, contentid varchar, title varchar, appid int, thumb varchar, comments int, summary varchar," +
            " created varchar,images varchar,url varchar,pv int, timepoint varchar,specialid varchar,type int)";

    private String createSpecialSlidesSql = "create table specialslides(slideid INTEGER PRIMARY KEY AUTOINCREMENT,specialid varchar,contentid varchar,title varchar,appid varchar,created varchar,thumb varchar,url varchar,pv int,type int)";
    //专题列表.
    private String createSpecialTypeSql = "create table specialtype(specialid INTEGER PRIMARY KEY AUTOINCREMENT,type int, desc varechar, themecolor varchar,toptype int, thumb varchar,title varchar,tags varchar," +
            "contentid varchar,imgurl varchar,link varchar,stream varchar)";

    //城市列表.
    private String createCityListSql = "create table citylist(cityid INTEGER PRIMARY KEY AUTOINCREMENT,sortLetters vachar,name varchar,menuid varchar)";

    /**
     * The name and version go straight to the base helper. DatabaseProvider passes
     * androidinject_db and 10, and that version number decides which onUpgrade cases run on an
     * existing database.
     */
    public AppDatabaseHelper(Context context, String name, int version) {
        super(context, name, version);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The base helper's onCreate runs before any app table is made. The eleven calls below
        // then build each app table in the order listed.
        super.onCreate(db);
        TableUtils.createTable(db, createCollectsSql, "collects");
        TableUtils.createTable(db, createNewsSql, "news");
        TableUtils.createTable(db, createSlidesSql, "slides");
        TableUtils.createTable(db, createMenuChildsSql, "menuchilds");
        TableUtils.createTable(db, createNewsReadedSql, "newsReadedTable");
        TableUtils.createTable(db, createInteractSql, "govermentInteractTable");
        TableUtils.createTable(db, createDepartmentSql, "govermentMenuTable");
        TableUtils.createTable(db, createSpecialsSql, "specials");
        TableUtils.createTable(db, createSpecialSlidesSql, "specialslides");
        TableUtils.createTable(db, createSpecialTypeSql, "specialtype");
        TableUtils.createTable(db, createCityListSql, "citylist");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.e("=======>oldVersion" + oldVersion + "xxx+newVersion" + newVersion);
        // The cases have no break, so execution starts at the case matching the stored version and
        // runs every later step. For example, oldVersion 5 adds siteid to slides and news, then
        // commonid and wapurl, then the special and citylist tables plus news.type, then
        // collects.siteid. oldVersion 9 runs only the last step, and a version with no matching
        // case changes nothing.
        switch (oldVersion) {
            case 1:
                // A version 1 database has no read-tracking table, so the whole table is created
                // here instead of altered.
                TableUtils.createTable(db, createNewsReadedSql, "newsReadedTable");
            case 2:
                // ALTER TABLE ADD COLUMN appends a column that reads NULL in existing rows. An
                // unguarded step like this raises a duplicate-column error if the column is
                // already present.
                db.execSQL("ALTER TABLE slides ADD COLUMN url varchar");
            case 3:
                db.execSQL("ALTER TABLE slides ADD COLUMN appid varchar");
            case 4:
                db.execSQL("ALTER TABLE news ADD COLUMN pv int");
                db.execSQL("ALTER TABLE news ADD COLUMN created varchar");
            case 5:
                db.execSQL("ALTER TABLE slides ADD COLUMN siteid varchar");
                db.execSQL("ALTER TABLE news ADD COLUMN siteid varchar");
            case 6:
                Logger.e("========>数据库add6");
                // These two columns are checked first, so this step can run on a news table that
                // already has them without the duplicate-column error an unguarded ALTER raises.
                if (!columnExists(db, "news", "commonid")) {
                    db.execSQL("ALTER TABLE news ADD COLUMN commonid varchar");
                }
                if (!columnExists(db, "news", "wapurl")) {
                    db.execSQL("ALTER TABLE news ADD COLUMN wapurl varchar");
                }
            // Version 7 has no step of its own and falls straight into the version 8 work.
            case 7:
            case 8:
                Logger.e("========>数据库add8");

                TableUtils.createTable(db, createSpecialsSql, "specials");
                TableUtils.createTable(db, createSpecialSlidesSql, "specialslides");
                TableUtils.createTable(db, createSpecialTypeSql, "specialtype");

                db.execSQL("ALTER TABLE news ADD COLUMN type int");
                TableUtils.createTable(db, createCityListSql, "citylist");
            case 9:
                if (!columnExists(db, "collects", "siteid")) {
                    db.execSQL("ALTER TABLE collects ADD COLUMN siteid varchar");
                }
        }
    }

    /**
     * Reports whether the table has the named column by reading the column names of an empty
     * result set. Any error, such as a missing table, is printed and reported as false. tableName
     * is concatenated into the SQL text, and the callers here pass only literal names.
     */
    private boolean columnExists(SQLiteDatabase db, String tableName,
                                 String columnName) {
        Cursor cursor = null;
        try {
            // LIMIT 0 returns no rows, but the cursor still carries the table's column names.
            // getColumnIndex searches those names and gives -1 when the name is absent.
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            if (cursor != null && cursor.getColumnIndex(columnName) != -1) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including the early returns inside the try.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }
}
