/*
 * Holds the helpers AppTest builds on, plus a start test that can be run on its own. startBackend
 * sends the app's HTTP traffic to the local Backend through the JVM's proxy properties. launch
 * builds the manifest's launcher activity, settle runs the UI thread until loading ends, and rows
 * turns each adapter row into text.
 */
package com.norlevex.company.lowcarbrecipes;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: runs the backend stand-in on a data file (-Drecipes, stubs/recipes.json by
 * default), launches the app as a device's launcher does, and prints the screen's title and the
 * list's rows once the list has loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend backend = startBackend(new File(System.getProperty("recipes", "stubs/recipes.json")));
        MainActivity activity = launch().get();
        System.out.println(activity.getTitle());
        for (String row : rows(activity)) {
            System.out.println(row);
        }
        backend.stop();
    }

    /** Starts the stand-in and points the proxy setting at it. */
    static Backend startBackend(File data) throws Exception {
        Backend backend = new Backend(data);
        // These properties are JVM-wide and stay set after the backend stops, so every later
        // HttpURLConnection goes to this port until the next call changes it.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        return backend;
    }

    /** Starts the launcher activity of the manifest and waits until its screen has loaded. */
    @SuppressWarnings("unchecked")
    static ActivityController<MainActivity> launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest decides the class; the unchecked cast does not verify that it is a
        // MainActivity.
        Class<MainActivity> launcher = (Class<MainActivity>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through create, start and resume and makes it visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(launcher, intent).setup();
        settle(controller.get());
        return controller;
    }

    /** Runs the UI thread until a screen shows in containerView and no page is loading. */
    static void settle(MainActivity activity) throws InterruptedException {
        // Up to 400 rounds, each advancing the looper 50 ms and then sleeping 20 ms of real time
        // so work on other threads can progress; giving up takes at least 8 seconds.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.containerView);
            // Any fragment other than the list, such as the error screen, ends the wait at once;
            // the list ends it only once its bCanProcess is false.
            if (shown != null && !(shown instanceof TopListFragment && ((TopListFragment) shown).bCanProcess)) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the screen did not load");
    }

    /** The list's rows as shown: title and date. */
    static List<String> rows(MainActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.rsslist);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            // A null convertView builds a fresh row for every index, so rows the ListView has not
            // laid out on screen are read as well.
            android.view.View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(android.R.id.text1)).getText() + "  "
                    + ((TextView) row.findViewById(android.R.id.text2)).getText());
        }
        return rows;
    }
}
