/*
 * Keeps the shared state in static fields that onCreate resets once per process start. It also
 * keeps the Application itself, so static code can reach system services without being passed a
 * Context.
 */
package com.norlevex.company.lowcarbrecipes;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norlevex.company.lowcarbrecipes.classes.RSSItem;

import java.util.ArrayList;

/**
 * The state that the screens share, for the life of the process.
 */
public class MyApp extends Application {
    /**
     * Set in onCreate; getInternetState reads it, so that method must not be called before the
     * Application has been created.
     */
    private static MyApp instance;
    /** The recipes the list shows. */
    private static ArrayList<RSSItem> RSSDb;
    /** A page fetched ahead, merged into RSSDb when the list is created. */
    private static ArrayList<RSSItem> Rss_DbNext;
    /** The list's first visible row, restored when the list is created again. */
    private static int iRSSPosition;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        RSSDb = new ArrayList<RSSItem>();
        // Null means no page has been fetched ahead.
        Rss_DbNext = null;
        // Zero puts a new list at its top.
        iRSSPosition = 0;
    }

    public static ArrayList<RSSItem> getRSSDb() {
        return RSSDb;
    }

    public static ArrayList<RSSItem> getRss_DbNext() {
        return Rss_DbNext;
    }

    public static void setRss_DbNext(ArrayList<RSSItem> rss_DbNext) {
        Rss_DbNext = rss_DbNext;
    }

    public static int getiRSSPosition() {
        return iRSSPosition;
    }

    public static void setiRSSPosition(int position) {
        iRSSPosition = position;
    }

    /**
     * True when the device has a connected network.
     */
    public static boolean getInternetState() {
        ConnectivityManager manager =
                (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline, as does a network that is present
        // but not yet connected.
        return network != null && network.isConnected();
    }
}
