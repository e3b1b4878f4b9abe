/*
 * Holds shared constants: message strings shown to users, web endpoint URLs, tab titles, app
 * identity strings and two integer delays. All fields are static final, so they are read without
 * creating an instance.
 */
package com.norlevex.company.lowcarbrecipes;

public class WebAggConstants {

    public final static String MSG_LOADING = "Loading..";
    public final static String MSG_SUCCESS = "Saved Succesfully";
    public final static String MSG_ITEM_ALREADY_FAV = "Item already in Favourites";
    public final static String MSG_ADD_FAV = "Added to Favourites ";
    public final static String MSG_DELETE_FAV = "Delete Favourite, Do you want to Delete the Favourite?";
    public final static String MSG_DELETE = "Deleted Succesfully";
    public final static String MSG_INTERNET_DISABLE = "Internet Connection is Disabled";
    /**
     * TopListFragment shows this as a long toast when the shared recipe list is still null.
     */
    public final static String MSG_CONTENT_LOADING = "Fetching data.. Will take some more minutes";
    public final static String MSG_LOAD_ERROR = "The recipes could not be loaded";


    public final static String ALL_LIST_URL = "http://www.backend.example/getAllWebsites.php?projectid=684";
    public final static String TOP_LIST_URL = "http://www.backend.example/getAllArticle.php?projectid=684";
    public final static String TOP_LIST_URL_NEXT1 = "http://www.backend.example/getAllArticle.php?projectid=684&pageno=2";
    /**
     * Ends with the page parameter, so callers append a page number; TopListFragment appends
     * iCounter, giving page 3 on the first request.
     */
    public final static String TOP_LIST_URL_NEXTX = "http://www.backend.example/getAllArticle.php?projectid=684&pageno=";
    /**
     * Ends with the id parameter, so callers append an id.
     */
    public final static String NOTIFICATION_URL = "http://www.backend.example/getNotification.php?projectid=684&nid=";
    public final static String NOTIFICATION_FUllURL = "http://www.backend.example/getNotification.php?projectid=684&nid=0";
    public static final String INTESTRIAL_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static final String PROJECTID = String.valueOf(11);
    public static final String DEVELOPER_NAME = "Example+Developer";
    public static final String APPNAME = "Low Carb Recipes";
    public static final String PACKAGE_NAME = "com.norlevex.company.lowcarbrecipes";
    public static final String TITLE_TAB1 = "Recipes";
    public static final String TITLE_TAB2 = "Favourites";
    public static final String TITLE_TAB3 = "Latest News";
    public static final Integer DELAY = 3000;
    public static final Integer NOTIFICATION_DELAY = 600000;
}
