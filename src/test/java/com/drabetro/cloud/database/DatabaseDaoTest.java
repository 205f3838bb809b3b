/*
 * Exercises DatabaseDao's insert, query, update, delete and exists on Robolectric's SQLite, with
 * one DatabaseProvider per entity type. Every test gets a newly built DAO singleton from setUp, so
 * it writes into the database of that test's application. Queries take a table name, a where
 * clause that starts with a space, and positional string arguments. A query that matches nothing
 * is expected to return null rather than an empty list. One test first writes a version-7 database
 * file by hand, then checks that going through the DAO makes the specials table usable.
 */
package com.drabetro.cloud.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.drabetro.cloud.entities.CollectData;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SpecialNewsEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** the app's cache tables (AppDatabaseHelper) through DatabaseDao, as the screens use them */
@RunWith(RobolectricTestRunner.class)
public class DatabaseDaoTest {
    /**
     * Both fields are set again in setUp before each test, so no state carries over between tests.
     */
    private Context context;
    private DatabaseDao dao;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Robolectric creates a new application for each test. Clearing the static instance makes
        // getInstance build a DAO for the current application instead of keeping one bound to a
        // previous test's context.
        DatabaseDao.instance = null;
        dao = DatabaseDao.getInstance(context);
    }

    /**
     * Builds the smallest NewItem the news table is queried by. contentid and menuID are the
     * values the assertions read back, and appid is always 1.
     */
    private static NewItem news(String contentid, String title, int menuId) {
        NewItem item = new NewItem();
        item.setContentid(contentid);
        item.setTitle(title);
        item.setAppid(1);
        item.setMenuID(menuId);
        return item;
    }

    @Test
    public void insertedNewsComeBackByMenuAndAnEmptyMenuGivesNull() {
        DatabaseProvider<NewItem> newsDao = new DatabaseProvider<NewItem>(context);
        dao.insert(newsDao, news("11", "first", 5));
        dao.insert(newsDao, news("12", "second", 5));
        dao.insert(newsDao, news("13", "other", 6));

        // Two of the three rows belong to menu 5. The index checks expect insertion order: "first"
        // (contentid 11) at index 0 and "12" at index 1.
        List<NewItem> menu5 = dao.query(newsDao, NewItem.class, "news", " where menuID=?", new String[]{"5"});
        assertEquals(2, menu5.size());
        assertEquals("first", menu5.get(0).getTitle());
        assertEquals("12", menu5.get(1).getContentid());
        assertEquals(5, menu5.get(1).getMenuID());
        // the screens test for null to know that nothing is cached
        assertNull(dao.query(newsDao, NewItem.class, "news", " where menuID=?", new String[]{"7"}));
    }

    @Test
    public void updateClearsTheGroupThatIsThenInsertedAgain() {
        // NewsContainers: an entity with only parentid set clears that parent's sub-menus before they are saved again
        DatabaseProvider<MenuChildEntity> menuDao = new DatabaseProvider<MenuChildEntity>(context);
        // The first constructor argument is the menuid that is read back for c (203). Only
        // parentid separates the two groups: 3 for a and b, 4 for c.
        MenuChildEntity a = new MenuChildEntity(201, 0, 1, "list", "a", null, null, 1);
        a.setParentid(3);
        MenuChildEntity b = new MenuChildEntity(202, 1, 1, "list", "b", null, null, 1);
        b.setParentid(3);
        MenuChildEntity c = new MenuChildEntity(203, 0, 1, "list", "c", null, null, 1);
        c.setParentid(4);
        dao.insert(menuDao, a);
        dao.insert(menuDao, b);
        dao.insert(menuDao, c);
        MenuChildEntity group = new MenuChildEntity();
        group.setParentid(3);
        // After this update no row with parentid 3 is left. The row under parent 4 is untouched.
        dao.update(menuDao, group);
        assertNull(dao.query(menuDao, MenuChildEntity.class, "menuchilds", " where parentid =?", new String[]{"3"}));
        assertEquals(203, dao.query(menuDao, MenuChildEntity.class, "menuchilds", " where parentid =?", new String[]{"4"}).get(0).getMenuid());
    }

    @Test
    public void aVersion7DatabaseGetsTheSpecialTopicTables() {
        // the cache as version 7 of the app left it: no special topic tables yet
        SQLiteDatabase old = context.openOrCreateDatabase("androidinject_db", 0, null);
        // The file name must be the one the DAO's helper opens, or the DAO would create a new
        // database and the upgrade from version 7 would never run. The two tables carry only a few
        // columns.
        old.execSQL("create table news(newsid INTEGER PRIMARY KEY AUTOINCREMENT,title varchar,contentid int,menuid int)");
        old.execSQL("create table collects(collectid INTEGER PRIMARY KEY AUTOINCREMENT,contentid int,title varchar)");
        old.setVersion(7);
        // Closes the handle before the DAO opens the same file through its own helper.
        old.close();
        DatabaseProvider<SpecialNewsEntity> specialsDao = new DatabaseProvider<SpecialNewsEntity>(context);
        SpecialNewsEntity item = new SpecialNewsEntity();
        item.setSpecialid("9");
        item.setTitle("topic");
        // The insert succeeds only if opening the version-7 file created the specials table.
        dao.insert(specialsDao, item);
        assertEquals("topic", dao.query(specialsDao, SpecialNewsEntity.class, "specials", " where specialid=?", new String[]{"9"}).get(0).getTitle());
    }

    @Test
    public void aCollectedArticleExistsUntilDeleted() {
        DatabaseProvider<CollectData> collectDb = new DatabaseProvider<CollectData>(context);
        // "88" is the contentid that the exists and delete checks match on.
        CollectData data = new CollectData("88", "title", "summary", "thumb", 1, 0, 5, "", "http://127.0.0.1/a", null, "2");
        assertFalse(dao.exists(collectDb, CollectData.class, "collects", " where contentid = ?", new String[]{"88"}));
        dao.insert(collectDb, data);
        assertTrue(dao.exists(collectDb, CollectData.class, "collects", " where contentid = ?", new String[]{"88"}));
        // DetailNewsItemGovermentActivity deletes with a new CollectData built from the same item
        dao.delete(collectDb, new CollectData("88", "title", "summary", "thumb", 1, 0, 5, "", "http://127.0.0.1/a", null, "2"));
        // The row is gone even though delete got a different object from the one inserted. The row
        // is found from the entity's values, not from object identity.
        assertFalse(dao.exists(collectDb, CollectData.class, "collects", " where contentid = ?", new String[]{"88"}));
    }
}
