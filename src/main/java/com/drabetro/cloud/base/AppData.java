/*
 * Keeps one shared instance holding the server's start config and menu, each read lazily from the
 * app's files on the first get and written through to them on every set. It also holds two maps,
 * of audio players and of their views, keyed by strings the callers choose. The config getters and
 * setters are synchronized on the instance. The map methods are not synchronized, and their
 * getters hand out the live maps.
 */
package com.drabetro.cloud.base;

import android.content.Context;
import android.media.MediaPlayer;

import com.cmstopcloud.librarys.utils.AppUtil;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.views.BrokeDetailAudioView;

import java.util.HashMap;
import java.util.Map;

/**
 * Data the whole app shares: the server's start config and menu (kept in memory and in the app's files, so the
 * last ones serve when the server can't be reached) and the audio players of an open detail screen.
 */
public class AppData {
    /** file of the start config; CloudJsHandler and others read it with AppUtil.loadDataFromLocate */
    public static final String SPLASH_START_KEY = "splashdata";
    public static final String SPLASH_MENU_KEY = "splashmenu";

    private static AppData instance;

    /**
     * In-memory copies; null means the file has not been read yet, or the last read gave nothing.
     */
    private SplashStartEntity splashStartEntity;
    private SplashMenuEntity splashMenuEntity;
    private final Map<String, MediaPlayer> playerMap = new HashMap<String, MediaPlayer>();
    private final Map<String, BrokeDetailAudioView> brokeDetailAudioViewMap = new HashMap<String, BrokeDetailAudioView>();

    /**
     * Synchronized on the class, so two callers arriving first at the same time cannot create two
     * instances.
     */
    public static synchronized AppData getInstance() {
        if (instance == null) {
            instance = new AppData();
        }
        return instance;
    }

    public synchronized SplashStartEntity getSplashStartEntity(Context context) {
        if (splashStartEntity == null) {
            // When the read gives null the field stays null, and the next call reads the file
            // again.
            splashStartEntity = (SplashStartEntity) AppUtil.loadDataFromLocate(context, SPLASH_START_KEY);
        }
        return splashStartEntity;
    }

    public synchronized void setSplashStartEntity(Context context, SplashStartEntity entity) {
        // Memory is set before the file is written, so a get right after returns this entity
        // without reading the file.
        splashStartEntity = entity;
        AppUtil.saveDataToLocate(context, SPLASH_START_KEY, entity);
    }

    public synchronized SplashMenuEntity getSplashMenuEntity(Context context) {
        if (splashMenuEntity == null) {
            splashMenuEntity = (SplashMenuEntity) AppUtil.loadDataFromLocate(context, SPLASH_MENU_KEY);
        }
        return splashMenuEntity;
    }

    public synchronized void setSplashMenuEntity(Context context, SplashMenuEntity entity) {
        splashMenuEntity = entity;
        AppUtil.saveDataToLocate(context, SPLASH_MENU_KEY, entity);
    }

    public void addPlayerMap(String key, MediaPlayer player) {
        // A repeated key replaces the earlier player in the map.
        playerMap.put(key, player);
    }

    public Map<String, MediaPlayer> getPlayerMap() {
        return playerMap;
    }

    /**
     * Only empties the map; nothing here stops or releases the players.
     */
    public void clearPlayerMap() {
        playerMap.clear();
    }

    public void addBrokeDetailAudioViewMap(String key, BrokeDetailAudioView view) {
        brokeDetailAudioViewMap.put(key, view);
    }

    public Map<String, BrokeDetailAudioView> getBrokeDetailAudioViewMap() {
        return brokeDetailAudioViewMap;
    }

    public void clearBrokeDetailAudioViewMap() {
        brokeDetailAudioViewMap.clear();
    }
}
