package com.drabetro.cloud.base;

import android.app.Application;

import com.drabetro.cloud.database.ReadedStatusUtils;
import com.drabetro.cloud.entities.NewReadedItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The application: sets up the image loader; knows which contents were read. */
public class CmsCloudApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppImageUtils.getImageLoader(this);
    }

    /** The content ids the user has read (the read-items table). */
    public Set<String> getAllReadStrings() {
        Set<String> ids = new HashSet<String>();
        List<NewReadedItem> items = ReadedStatusUtils.getReadedList(this);
        if (items != null) {
            for (NewReadedItem item : items) {
                ids.add(item.getContentid());
            }
        }
        return ids;
    }
}
