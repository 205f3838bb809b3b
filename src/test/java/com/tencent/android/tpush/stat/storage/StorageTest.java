/*
 * Checks that three Storage implementations (preferences, system settings and an external file)
 * each save one StatRecord and load it back unchanged, and that settings and file storage keep
 * nothing without their permission or mounted media. Robolectric gives each test a fresh
 * application, so permissions and storage state granted in one test do not carry over to the
 * other.
 */
package com.tencent.android.tpush.stat.storage;

import android.app.Application;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Test
    public void savesAndLoadsOneRecordInEachStorage() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants both write permissions and mounts external storage, so all three storages can
        // write.
        shadowOf(app).grantPermissions("android.permission.WRITE_SETTINGS", "android.permission.WRITE_EXTERNAL_STORAGE");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Storage[] storages = {new PreferenceStorage(app), new SettingsStorage(app), new ExternalFileStorage(app)};
        for (Storage storage : storages) {
            // Before any save, load returns null.
            assertNull(storage.load());
            // The mid holds a comma and double quotes, so a text format must keep them intact;
            // 1500000000123 is above the int maximum of 2147483647, so the timestamp must survive
            // as a full long.
            storage.save(new StatRecord("mid-1,\"x\"", 1500000000123L));
            StatRecord loaded = storage.load();
            // The storage's class name is the failure message, naming which implementation broke.
            assertEquals(storage.getClass().getSimpleName(), "mid-1,\"x\"", loaded.mid);
            assertEquals(1500000000123L, loaded.timestamp);
        }
    }

    @Test
    public void storageWithoutPermissionOrMediaKeepsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        Storage settings = new SettingsStorage(app);
        // WRITE_SETTINGS is not granted here, so the save keeps nothing and load returns null.
        settings.save(new StatRecord("m", 1L));
        assertNull(settings.load());
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // Write permission is granted but media is removed; the file storage still keeps nothing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Storage file = new ExternalFileStorage(app);
        file.save(new StatRecord("m", 1L));
        assertNull(file.load());
    }
}
