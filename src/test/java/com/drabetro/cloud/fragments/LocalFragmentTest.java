/*
 * Exercises the local channel of the news menu against the test content server. Each test opens
 * the menu, taps "本地", waits for some text, and then reads the city, weather, list or header views
 * of the LocalFragment held inside the container fragment. Location comes from Robolectric's
 * LocationManager shadow, and permission is granted or withheld per test. Some tests point
 * AppConfig's base URL at an unanswered port or at a one-module server and restore it in finally.
 * The @After hook lets pending requests settle before tearing the activity down; tests that close
 * early null the controller so the hook skips it.
 */
package com.drabetro.cloud.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.ScreenHelp;
import com.cj.yun.dongxihu.R;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.ContentServerProcess;
import com.drabetro.cloud.activities.ChangeLocalCityActivity;
import com.drabetro.cloud.activities.DetailNewsItemGovermentActivity;
import com.drabetro.cloud.activities.ServerActivity;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.CmsCloudApplication;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.listener.ItemPositionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

/** The "本地" channel of the news menu: city and weather, local slides and news, located or by the chosen city. */
@RunWith(RobolectricTestRunner.class)
public class LocalFragmentTest extends ScreenHelp {

    /**
     * The Robolectric application; its shadow holds the granted permissions and its
     * LocationManager receives simulated locations.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<ServerActivity> controller;
    /**
     * The decor view that waitForText, tap and texts search; it is set on every openLocal.
     */
    private View screen;

    @After
    public void close() throws Exception {
        if (controller != null) {
            ContentServerProcess.settle(); // answers land before the page goes: an aborted request spoils its connection
            // Runs pause, stop and destroy in that order, as the system does when the page goes
            // away.
            controller.pause().stop().destroy();
        }
    }

    /** news menu → tap "本地"; waits for the text */
    private void openLocal(MenuEntity news, String waitFor) throws Exception {
        controller = openMenu(news);
        screen = controller.get().getWindow().getDecorView();
        // The tab label must exist before the tap, or the tap would find nothing to press.
        waitForText(screen, "本地");
        tap(screen, "本地");
        waitForText(screen, waitFor);
    }

    private void grantLocation() {
        // Tests that skip this leave location denied, which the permission-result test relies on.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** a GPS fix near 江岸区 (114.31, 30.60) */
    private void fixNearJiangan() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(114.30);
        fix.setLatitude(30.61);
        fix.setTime(System.currentTimeMillis());
        // Delivers the location to the listeners registered with the LocationManager at that
        // moment, so it only reaches a page that is already locating.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    private LocalFragment page() {
        // The channel container is registered under tag "1", and the local page is one of its
        // child fragments, not one of the activity's. The first LocalFragment found is returned;
        // if the page has not been created, an AssertionError is thrown.
        Fragment container = controller.get().getSupportFragmentManager().findFragmentByTag("1");
        for (Fragment f : container.getChildFragmentManager().getFragments()) {
            if (f instanceof LocalFragment) {
                return (LocalFragment) f;
            }
        }
        throw new AssertionError("no local page");
    }

    private String text(int id) {
        return ((TextView) page().getView().findViewById(id)).getText().toString();
    }

    @Test
    public void locatedRefreshShowsTheNearestCityWithWeather() throws Exception {
        grantLocation();
        // "吴家山街道夜市开市" is shown before any location arrives; the located refresh brings "江滩樱花进入盛花期"
        // along with the area and weather.
        openLocal(menu(1), "吴家山街道夜市开市");
        fixNearJiangan();
        waitForText(screen, "江滩樱花进入盛花期");
        assertEquals("江岸区", text(R.id.areaname));
        assertEquals("小雨", text(R.id.weather));
        assertEquals("17℃~23℃", text(R.id.degrees));
    }

    @Test
    public void closingThePageBeforeAFixStopsLocating() throws Exception {
        grantLocation();
        openLocal(menu(1), "吴家山街道夜市开市");
        final org.robolectric.shadows.ShadowLocationManager locations =
                shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // Waits until the page has registered a location listener, so the close below happens
        // while it is still locating.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !locations.getLocationUpdateListeners().isEmpty();
            }
        });
        close();
        // Nulled so the @After hook does not tear the activity down a second time.
        controller = null;
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void chosenCityIsLoadedOnResume() throws Exception {
        openLocal(menu(1), "吴家山街道夜市开市");
        // as the change-city screen keeps the choice
        XmlUtils.getInstance(app).saveKey("name", "江岸区");
        // Pause then resume re-runs onResume, where the saved city name is picked up.
        controller.pause().resume();
        waitForText(screen, "江滩樱花进入盛花期");
        assertEquals("江岸区", text(R.id.areaname));
    }

    @Test
    public void cachedNewsShowWhileTheServerIsDown() throws Exception {
        MenuEntity news = menu(1);
        // The first open fills the cache with the news summary. After the page is destroyed, the
        // base URL points at a port where no server answers, so the second open can only show that
        // text from the cache.
        openLocal(news, "近百个摊位营业至晚十一点。");
        controller.pause().stop().destroy();
        String base = AppConfig.getBaseUrl();
        AppConfig.setBaseUrl("http://127.0.0.1:" + ContentServerProcess.freePort() + "/v2/");
        try {
            openLocal(news, "近百个摊位营业至晚十一点。");
        } finally {
            AppConfig.setBaseUrl(base);
        }
    }

    @Test
    public void aFirstPageWithSlidesButNoListShowsItsCity() throws Exception {
        MenuEntity news = menu(1);
        // Every request now gets data holding only the "lbs" module: a location and one slide,
        // with no news list. The constructor repoints the base URL, and stop() in finally restores
        // it.
        ModuleAnswerServer server = new ModuleAnswerServer("lbs", "{\"location\":{\"areaname\":\"东西湖区\"},"
                + "\"slide\":{\"qtime\":5,\"lists\":[{\"contentid\":\"9002\",\"title\":\"本地只有幻灯的一页\"}]}}");
        try {
            openLocal(news, "本地");
            // Only the tab label is awaited, because the page has no list text; the area name
            // arrives later, so it is polled.
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "东西湖区".equals(text(R.id.areaname));
                }
            });
        } finally {
            server.stop();
        }
    }

    @Test
    public void failedLoadShowsFailureAndTapRetries() throws Exception {
        MenuEntity news = menu(1);
        String base = AppConfig.getBaseUrl();
        AppConfig.setBaseUrl("http://127.0.0.1:" + ContentServerProcess.freePort() + "/v2/");
        try {
            openLocal(news, "本地");
            // the failure ("load_fail") or, when the empty cache answers last, "load_fail_null"; both offer the retry
            final long settled = System.currentTimeMillis() + 3000;
            ContentServerProcess.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return System.currentTimeMillis() > settled;
                }
            });
            assertEquals(View.VISIBLE, page().getView().findViewById(R.id.add_load_image).getVisibility());
        } finally {
            // The base URL is restored before the retry tap, so the retry reaches the working
            // server and loads the list.
            AppConfig.setBaseUrl(base);
        }
        page().getView().findViewById(R.id.add_load_image).performClick();
        waitForText(screen, "吴家山街道夜市开市");
    }

    @Test
    public void changeCityOpensTheCityListWithTheFix() throws Exception {
        grantLocation();
        openLocal(menu(1), "吴家山街道夜市开市");
        fixNearJiangan();
        waitForText(screen, "江滩樱花进入盛花期");
        tap(screen, "切换城市");
        Intent change = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ChangeLocalCityActivity.class.getName(), change.getComponent().getClassName());
        // The change-city launch carries the category id, longitude and latitude as strings, under
        // the extra names used here.
        assertEquals("102", change.getStringExtra("strCatID"));
        // The 114.30 set in fixNearJiangan arrives as "114.3", because the double is turned to
        // text without a trailing zero.
        assertEquals("114.3", change.getStringExtra("longitue"));
        assertEquals("30.61", change.getStringExtra("latitude"));
    }

    @Test
    public void tappingANewsItemMarksItReadAndOpensTheDetailPager() throws Exception {
        openLocal(menu(1), "近百个摊位营业至晚十一点。");
        ListView list = ((PullToRefreshListView) page().getView().findViewById(R.id.newslistview)).getRefreshableView();
        // Header rows come first in the list, so the first news row sits at adapter position
        // getHeaderViewsCount().
        int position = list.getHeaderViewsCount();
        // getChildAt uses the same index, which holds only while the list is scrolled to the top.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        // The tap must add the item's content id to the application's read set before the detail
        // pager is opened with an entity whose lists and position point at the same item.
        assertTrue(((CmsCloudApplication) app).getAllReadStrings().contains("3101"));
        Intent detail = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(DetailNewsItemGovermentActivity.class.getName(), detail.getComponent().getClassName());
        NewsItemEntity entity = (NewsItemEntity) detail.getSerializableExtra("entity");
        assertEquals("3101", entity.getLists().get(entity.getPosition()).getContentid());
    }

    @Test
    public void detailPagerPositionMarksTheNewsRead() throws Exception {
        openLocal(menu(1), "近百个摊位营业至晚十一点。");
        // as the detail pager tells the list which item is shown
        EventBus.getDefault().post(new ItemPositionEvent(1));
        assertTrue(((CmsCloudApplication) app).getAllReadStrings().contains("3102"));
    }

    @Test
    public void flingHidesAndShowsTheCityHeader() throws Exception {
        openLocal(menu(1), "吴家山街道夜市开市");
        long t = SystemClock.uptimeMillis();
        MotionEvent top = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0);
        MotionEvent bottom = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 600, 0);
        // Going from y=600 to y=100 with a velocity of -3000 is an upward fling, which hides the
        // city header; the reverse fling below shows it again.
        page().onFling(bottom, top, 0, -3000);
        assertEquals(View.GONE, page().getView().findViewById(R.id.ll_local).getVisibility());
        page().onFling(top, bottom, 0, 3000);
        assertEquals(View.VISIBLE, page().getView().findViewById(R.id.ll_local).getVisibility());
    }

    @Test
    public void grantingLocationStartsTheLocatedRefresh() throws Exception {
        openLocal(menu(1), "吴家山街道夜市开市");
        fixNearJiangan();
        // Location was never granted, so the page asked for it on open; the request code is kept
        // so the grant can be answered below.
        int code = shadowOf(controller.get()).getLastRequestedPermission().requestCode;
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Without permission the simulated location must not produce the located news.
        assertFalse(texts(screen).contains("江滩樱花进入盛花期"));
        grantLocation();
        // Answering the page's own request with a grant is what must start the located refresh.
        controller.get().onRequestPermissionsResult(code, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitForText(screen, "江滩樱花进入盛花期");
    }
}
