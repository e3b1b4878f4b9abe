/*
 * Chooses at each creation between loading and showing what is already held. Online, a worker
 * fetches two pages in turn and only afterwards places the list screen, so the page fetched ahead
 * is already in MyApp when that screen is made. Offline, a long toast shows and the list screen
 * goes in at once with whatever the shared list holds, which is empty in a fresh process.
 */
package com.norlevex.company.lowcarbrecipes;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.norlevex.company.lowcarbrecipes.classes.RSSItem;

import java.util.ArrayList;

/**
 * The launcher. Online, each creation fetches page 1 into the shared list and page 2 into
 * MyApp.getRss_DbNext, then shows TopListFragment, which merges page 2 and asks for page 3.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created again (rotated, or after the process was ended), the list is built afresh from
        // page 1: a restored list screen would start its paging over and add page 3 once more.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        setTitle(WebAggConstants.APPNAME);
        if (MyApp.getInternetState()) {
            new GetEmpTaskTopList().execute();
        } else {
            Toast.makeText(this, WebAggConstants.MSG_INTERNET_DISABLE, Toast.LENGTH_LONG).show();
            ShowTopList();
        }
    }

    /**
     * replace rather than add, so calling this again leaves a single fragment in containerView;
     * the commit runs later on the UI thread, not before this returns.
     */
    private void ShowTopList() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.containerView, new TopListFragment()).commit();
    }

    /**
     * Fetches the first two pages off the UI thread, then puts page 1 into the shared list on the
     * UI thread; a page that fails leaves its list as it was.
     */
    private class GetEmpTaskTopList extends AsyncTask<Void, Void, ArrayList<RSSItem>> {
        @Override
        protected ArrayList<RSSItem> doInBackground(Void... arg0) {
            WebRequest webreq = new WebRequest();
            // Pages are fetched one after the other on the worker thread, and page 2 is stored
            // before this method returns, so it is in MyApp by the time onPostExecute shows the
            // list.
            ArrayList<RSSItem> page1 = TopListFragment.ParseJSONNextListItem(
                    webreq.makeWebServiceCall(WebAggConstants.TOP_LIST_URL, WebRequest.GET));
            MyApp.setRss_DbNext(TopListFragment.ParseJSONNextListItem(
                    webreq.makeWebServiceCall(WebAggConstants.TOP_LIST_URL_NEXT1, WebRequest.GET)));
            return page1;
        }

        @Override
        protected void onPostExecute(ArrayList<RSSItem> page1) {
            if (page1 != null) {
                // Clearing first keeps a later creation in the same process from adding page 1
                // twice; a null page leaves the old rows in place.
                MyApp.getRSSDb().clear();
                MyApp.getRSSDb().addAll(page1);
            }
            // Runs whether or not page 1 arrived, so a screen always fills the empty container.
            ShowTopList();
        }
    }
}
