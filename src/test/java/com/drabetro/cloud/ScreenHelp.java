/*
 * Shared base for Robolectric screen tests. It starts the local content server once per test
 * class, opens activities, and reads or taps what a screen shows by walking the view tree for
 * visible TextViews. Every wait goes through ContentServerProcess.idleUntil, which advances the
 * main looper until a condition holds or about 20 seconds pass, because server answers come back
 * on other threads and land on the main looper. Member helpers write the "account_info" key,
 * either from a real registration on the server or from hand-built JSON.
 */
package com.drabetro.cloud;

import android.app.*;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import com.alibaba.fastjson.*;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.activities.*;
import com.drabetro.cloud.api.*;
import com.drabetro.cloud.entities.*;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.*;
import java.util.concurrent.Callable;

/** base of screen tests: the stand-in server per class; what a screen shows; taps, dialogs, toasts; a member */
public abstract class ScreenHelp {

    /**
     * Runs before any test of a subclass, so each test class gets its own server process on a
     * fresh port with the app's base URL pointed at it. The matching stop runs after the class's
     * last test.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ContentServerProcess.start();
    }

    @AfterClass
    public static void stopServer() {
        ContentServerProcess.stop();
    }

    /**
     * Resolves a string resource through the test application, so assertions compare against the
     * app's own texts.
     */
    public static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** an answer that arrives on the main looper */
    public static class Got<T> {
        /**
         * Set by an API callback. await ends as soon as value is non-null or failed is true, so a
         * failure returns null instead of waiting out the timeout.
         */
        public T value;
        public boolean failed;

        public T await() throws Exception {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return value != null || failed;
                }
            });
            return value;
        }
    }

    public static <A extends Activity> A open(Class<A> screen, Intent intent) {
        // setup() takes the activity through create, start and resume; visible() attaches its
        // window so views are laid out and can be found and clicked.
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    /** runs the launcher (SplashActivity) against the server; returns the intent it opens the home tabs with */
    public static Intent start() throws Exception {
        // next waits until the splash screen has started its next activity and returns that
        // intent, so the caller can open the home tabs with the same extras.
        return next(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    public static HomeAppTabActivity home(Intent intent) {
        return open(HomeAppTabActivity.class, intent);
    }

    /** the menu with this id from the server's menu answer (the one SplashActivity loads) */
    public static MenuEntity menu(final int menuid) throws Exception {
        final Got<MenuEntity> got = new Got<MenuEntity>();
        AlbumApiManager.getInstance().requestSplashMenu(RuntimeEnvironment.getApplication(),
                new ApiCallbacks.SplashMenuCallback() {
                    @Override
                    public void onSplashMenu(SplashMenuEntity entity) {
                        // Keeps the last menu whose id matches. failed is set after the loop
                        // whatever was found, so await returns the match, or null when none
                        // matched, once the answer has arrived.
                        for (MenuEntity m : entity.getMenu()) {
                            got.value = m.getMenuid() == menuid ? m : got.value;
                        }
                        got.failed = true;
                    }

                    @Override
                    public void onFailure(String message) {
                        got.failed = true;
                    }
                });
        return got.await();
    }

    /** a server menu opened as FindFragment does (ServerActivity + "MenuEntity") */
    public static ActivityController<ServerActivity> openMenu(MenuEntity menu) {
        // The menu travels as the "MenuEntity" extra. The controller is returned rather than the
        // activity, so a test can still drive the lifecycle.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServerActivity.class).putExtra("MenuEntity", menu);
        return Robolectric.buildActivity(ServerActivity.class, intent).setup().visible();
    }

    public static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** waits for the next screen this one starts */
    public static Intent next(final Activity a) throws Exception {
        final Got<Intent> got = new Got<Intent>();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity takes the intent off the shadow's queue, so the first
                // non-null one is kept instead of being asked for again on the next poll.
                got.value = got.value != null ? got.value : Shadows.shadowOf(a).getNextStartedActivity();
                return got.value != null;
            }
        });
        return got.value;
    }

    /** the texts of the visible TextViews */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        // A hidden view hides its whole subtree. Texts are trimmed, blank ones are dropped, and
        // the order is depth-first with a parent's own text before its children's.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
                out.add(((TextView) view).getText().toString().trim());
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** the visible view showing exactly this text, or null */
    public static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matching is exact after trimming, and the first match in depth-first order wins; last()
        // returns the final match instead.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView t = find(((ViewGroup) view).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** taps the view showing this text: its nearest clickable parent, or the item click of its list; then idles */
    public static void tap(View root, String text) {
        click(root, text);
        // Running the main looper's queued tasks lets click handlers that post work, such as
        // starting a screen or showing a dialog, take effect before the test checks anything.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void click(View root, String text) {
        View row = find(root, text);
        assertShown(row != null, root, text);
        // Walks up from the text view to the first clickable ancestor. If a list (AdapterView) is
        // met first, the row instead gets the list's item click with its position and id, as a
        // user tap on a list row would.
        while (!row.isClickable()) {
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int pos = list.getPositionForView(row);
                list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
                return;
            }
            row = (View) row.getParent();
        }
        row.performClick();
    }

    /** the visible view showing exactly this text, the last one in tree order */
    public static TextView last(View view, String text) {
        // A TextView is checked through find, which also applies the visibility rule. Any match
        // deeper in the tree overwrites found, so after the loop the last match in tree order is
        // kept.
        TextView found = view instanceof TextView ? find(view, text) : null;
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup
                && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView t = last(((ViewGroup) view).getChildAt(i), text);
            found = t != null ? t : found;
        }
        return found;
    }

    public static View dialog() {
        // Root view of the most recently shown dialog, for use with find and texts.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** taps the button with this text in the latest dialog */
    public static void tapDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Goes through tap, so the looper is also idled after the click.
        tap(d.getWindow().getDecorView(), text);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Written as text.equals(toast()) so that a null, when no toast has been shown
                // yet, simply counts as not yet.
                return text.equals(toast());
            }
        });
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Fails with "timed out" after about 20 seconds of polling.
        ContentServerProcess.idleUntil(condition);
    }

    public static void waitForText(final View root, final String text) throws Exception {
        try {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return find(root, text) != null;
                }
            });
        } catch (AssertionError e) {
            // Turns the bare timeout into an error that lists every visible text on the screen,
            // showing what appeared instead.
            assertShown(false, root, text);
        }
    }

    private static void assertShown(boolean shown, View root, String text) {
        if (!shown) {
            throw new AssertionError(text + " not shown in " + texts(root));
        }
    }

    /** a new member with a QQ account bound, as BoundRegistActivity registers it, kept as "account_info" */
    public static String login(String nickname) throws Exception {
        final Got<SocialLoginEntity> got = new Got<SocialLoginEntity>();
        // Registers and binds in one call. The nickname is also used as the open id suffix and the
        // display name, so each distinct nickname gives a distinct member.
        AlbumApiManager.getInstance().bindRegist(RuntimeEnvironment.getApplication(), nickname, "secret1", "qq",
                "openid-" + nickname, "token", nickname, "",
                new ApiCallbacks.SocialLoginCallback() {
                    @Override
                    public void onSocialLogin(SocialLoginEntity entity) {
                        got.value = entity;
                    }

                    @Override
                    public void onFailure(String message) {
                        got.failed = true;
                    }
                });
        Object info = got.await().getInfo();
        // The member info is stored as the JSON found under "account_info". getInfo is cast to a
        // fastjson JSONObject here to read memberid from it.
        XmlUtils.getInstance(RuntimeEnvironment.getApplication()).saveKey("account_info", JSON.toJSONString(info));
        return ((JSONObject) info).getString("memberid");
    }

    /** a new member signed in (login) with this mobile bound, kept as "account_info" */
    public static AccountEntity signIn(String mobile) throws Exception {
        // System.nanoTime makes each nickname new, so every call registers a separate member. The
        // stored account is then read back, given the mobile and stored again.
        login("问政用户" + System.nanoTime());
        AccountEntity account = FastJsonTools.createJsonBean(XmlUtils.getInstance(RuntimeEnvironment.getApplication())
                .getKeyStringValue("account_info", ""), AccountEntity.class);
        account.setMobile(mobile);
        keepAccount(account);
        return account;
    }

    public static void keepAccount(AccountEntity account) throws Exception {
        // Overwrites "account_info" with the whole account as serialized by FastJsonTools.
        XmlUtils.getInstance(RuntimeEnvironment.getApplication()).saveKey("account_info",
                FastJsonTools.createJsonString(account));
    }

    /** a consultation sent to the server by this member */
    public static void sendConsult(String memberid, String title) throws Exception {
        final Got<BaseResultEntity> got = new Got<BaseResultEntity>();
        // The body is the title followed by a fixed sentence. await returns once the server
        // answers or fails, so on success the consultation exists before the test goes on.
        AlbumApiManager.getInstance().addConsult(RuntimeEnvironment.getApplication(), title, title + "，请尽快处理。",
                memberid, "1", "12", "1", "", new ApiCallbacks.UpdateResultCallback() {
                    @Override
                    public void onUpdateResult(BaseResultEntity entity) {
                        got.value = entity;
                    }

                    @Override
                    public void onFailure(String message) {
                        got.failed = true;
                    }
                });
        got.await();
    }

    /** keeps a member as "account_info" without asking the server */
    public static void keepAccount(String memberid, String nickname) throws Exception {
        // Hand-built JSON with memberid and nickname only. Both are inserted as they are, so they
        // should contain no quotes or backslashes.
        XmlUtils.getInstance(RuntimeEnvironment.getApplication()).saveKey("account_info",
                "{\"memberid\":\"" + memberid + "\",\"nickname\":\"" + nickname + "\"}");
    }
}
