package com.drabetro.cloud.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.ContentServerProcess;
import com.drabetro.cloud.activities.HomeAppTabActivity;
import com.drabetro.cloud.activities.SplashActivity;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** test help for the news-container pages: the start, the texts shown, waiting for a text */
class Screens {

    /** runs the launcher against the server and returns the home-tab intent it starts (AppData now loaded) */
    static Intent splashToHome() throws Exception {
        final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        ContentServerProcess.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (next[0] == null) {
                    next[0] = shadowOf(splash).getNextStartedActivity();
                }
                return next[0] != null;
            }
        });
        return next[0];
    }

    static HomeAppTabActivity home(Intent intent) {
        return Robolectric.buildActivity(HomeAppTabActivity.class, intent).setup().visible().get();
    }

    static void waitForText(final View root, final String text) throws Exception {
        ContentServerProcess.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(root).contains(text);
            }
        });
    }

    /** the texts of the visible TextViews, in view-tree order */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    /** the visible TextView showing text (the last one in tree order) */
    static TextView view(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        TextView found = null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            found = (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView f = view(((ViewGroup) root).getChildAt(i), text);
                if (f != null) {
                    found = f;
                }
            }
        }
        return found;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (text.length() > 0) {
                out.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
