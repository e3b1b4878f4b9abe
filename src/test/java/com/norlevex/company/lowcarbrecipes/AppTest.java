/*
 * Runs the app end to end under Robolectric against the local Backend, fed from a temporary JSON
 * file written for each test. Each test writes recipes 1 to count, launches through StartApp, and
 * checks the rows, the queries the backend received, toasts, dialogs and started activities. The
 * backend serves 10 posts a page, so count decides the pages: 35 gives pages 1 to 4. stopBackend
 * runs after every test, so each test sets backend first.
 */
package com.norlevex.company.lowcarbrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set by every test, through start or StartApp.startBackend, and stopped after it.
     */
    private Backend backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** A data file of recipes 1 to count, each titled "Recipe i". */
    private File recipes(int count) throws Exception {
        JSONArray posts = new JSONArray();
        for (int i = 1; i <= count; i++) {
            // Each post gets the fields the backend's posts carry, with id as a string; the date
            // "day i" is what rows expects beside the title.
            posts.put(new JSONObject().put("id", String.valueOf(i)).put("title", "Recipe " + i)
                    .put("url", "http://www.backend.example/recipe/" + i).put("pub_date", "day " + i)
                    .put("content", "").put("image", ""));
        }
        File file = folder.newFile();
        Files.write(file.toPath(), posts.toString().getBytes("UTF-8"));
        return file;
    }

    private MainActivity start(int count) throws Exception {
        backend = StartApp.startBackend(recipes(count));
        return StartApp.launch().get();
    }

    private static List<String> rows(int count) {
        List<String> rows = new ArrayList<String>();
        for (int i = 1; i <= count; i++) {
            // The two spaces match the separator StartApp.rows places between title and date.
            rows.add("Recipe " + i + "  day " + i);
        }
        return rows;
    }

    private static ListView list(MainActivity activity) {
        return (ListView) activity.findViewById(R.id.rsslist);
    }

    @Test
    public void startShowsTheFirstThreePagesAgainWhenRotated() throws Exception {
        backend = StartApp.startBackend(recipes(35));
        ActivityController<MainActivity> controller = StartApp.launch();
        assertEquals(WebAggConstants.APPNAME, controller.get().getTitle().toString());
        // 35 recipes make pages 1 to 4; the launch shows pages 1 to 3, recipes 1 to 30, and page 4
        // is not yet loaded.
        assertEquals(rows(30), StartApp.rows(controller.get()));
        // A recreate runs onCreate again, which refills the list from page 1, so the same 30 rows
        // must come back with none repeated.
        controller.recreate();
        StartApp.settle(controller.get());
        assertEquals(rows(30), StartApp.rows(controller.get()));
    }

    @Test
    public void offlineStartShowsTheToastAndRequestsNothing() throws Exception {
        backend = StartApp.startBackend(recipes(35));
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity activity = StartApp.launch().get();
        assertEquals(WebAggConstants.MSG_INTERNET_DISABLE, ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(activity).getCount());
        // An empty query list shows the offline start made no request at all.
        assertTrue(backend.queries.isEmpty());
    }

    @Test
    public void scrollingAppendsEveryPageOnceAndStopsAfterTheLast() throws Exception {
        MainActivity activity = start(45);
        // 45 recipes fill pages 1 to 5, page 5 holding 41 to 45, and page 6 comes back empty; the
        // expected queries require each page once, in order, and none after the empty one, even
        // when the last selection scrolls back to 28.
        for (int first : new int[] {13, 23, 28, 40, 28}) {
            list(activity).setSelection(first);
            StartApp.settle(activity);
        }
        assertEquals(rows(45), StartApp.rows(activity));
        assertEquals(Arrays.asList("projectid=684", "projectid=684&pageno=2", "projectid=684&pageno=3",
                "projectid=684&pageno=4", "projectid=684&pageno=5", "projectid=684&pageno=6"), backend.queries);
    }

    @Test
    public void tappingARowOpensItsRecipeAndANewListShowsTheSavedRow() throws Exception {
        MainActivity activity = start(35);
        ListView list = list(activity);
        // Row 8 becomes the first visible row, the position a new list is expected to restore.
        list.setSelection(8);
        StartApp.settle(activity);
        // Position 12 is zero-based, so the tap opens Recipe 13.
        list.performItemClick(null, 12, 12);
        WebNews web = Robolectric.buildActivity(WebNews.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Recipe 13", web.getTitle().toString());
        // WebNews sets the WebView as its whole content, so it is the content frame's only child.
        WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://www.backend.example/recipe/13", shadowOf(page).getLastLoadedUrl());
        // A second launch in the same process builds a new list, which must start at the saved row
        // 8.
        assertEquals(8, list(StartApp.launch().get()).getFirstVisiblePosition());
    }

    @Test
    public void unreachableBackendShowsTheErrorPage() throws Exception {
        backend = StartApp.startBackend(recipes(1));
        // Stopping at once leaves the proxy settings aimed at a closed port, so every request the
        // launch makes fails.
        backend.stop();
        MainActivity activity = StartApp.launch().get();
        assertEquals("Bad Internet Connection", ShadowToast.getTextOfLatestToast());
        TextView shown = (TextView) activity.getSupportFragmentManager().findFragmentById(R.id.containerView).getView();
        assertEquals(WebAggConstants.MSG_LOAD_ERROR, shown.getText().toString());
    }

    @Test
    public void pullHidesTheSpinnerWithoutARequest() throws Exception {
        MainActivity activity = start(35);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.activity_main_swipe_refresh_layout);
        int requests = backend.queries.size();
        long now = SystemClock.uptimeMillis();
        // A touch at y 10, then moves to 60 and 400, then a lift, all at x 100: a downward drag
        // from the top, long enough to start a refresh.
        for (int[] event : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60},
                {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, event[0], 100, event[1], 0));
        }
        assertTrue(swipe.isRefreshing());
        // Robolectric draws no frames, so it never ends the spinner's animation: end it as a frame would.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(swipe.getChildAt(1));
        assertFalse(swipe.isRefreshing());
        // The count taken before the pull must not change, so refreshing fetches nothing.
        assertEquals(requests, backend.queries.size());
    }

    @Test
    public void msgDialogShowsItsTextsAndItsButtonsSetChoice() throws Exception {
        MainActivity activity = start(1);
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE};
        // Choice 0 presses the positive button and expects choice 0; choice 1 presses the negative
        // one and expects 1.
        for (int choice = 0; choice < 2; choice++) {
            TopListFragment.ShowMsgDialog(activity, "Title", "Message");
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Title", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
            assertEquals("Message", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(buttons[choice]).performClick();
            // Idling the main looper runs the work the click posts before choice is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(choice, TopListFragment.choice);
        }
    }
}
