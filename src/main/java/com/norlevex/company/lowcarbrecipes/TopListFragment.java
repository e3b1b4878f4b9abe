/*
 * Shows a list of recipe articles held in a shared list from MyApp, and adds further pages fetched
 * as JSON from a paged web endpoint. With internet, onCreateView merges any prefetched page into
 * the shared list, binds the adapter and starts a fetch for the next page. The scroll listener
 * starts more fetches as the view nears the end of the list. Each fetch runs
 * GetEmpTaskTopListNextListItem, which builds the page URL from iCounter, parses the reply with
 * ParseJSONNextListItem and, back on the UI thread, appends the items and refreshes the list.
 * bCanProcess blocks a new fetch while one is running, and bExecuteUrl stops all fetching after a
 * failed or empty page.
 */
package com.norlevex.company.lowcarbrecipes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.norlevex.company.lowcarbrecipes.adapter.RSSAdapter;
import com.norlevex.company.lowcarbrecipes.classes.RSSItem;
import com.norlevex.company.lowcarbrecipes.db.RssDAO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopListFragment extends Fragment implements AdapterView.OnItemClickListener {
    ListView rssListView;
    Activity activity;
    SwipeRefreshLayout mSwipeRefreshLayout;
    RSSAdapter rssListAdapter;
    RssDAO rssDAO;
    /**
     * Static, so it is shared by every instance: -1 until a ShowMsgDialog button is pressed, then
     * 0 for OK or 1 for Cancel.
     */
    static int choice = -1;
    /**
     * Set to true in a task's onPreExecute and cleared at the end of its onPostExecute; while it
     * is true, no other fetch starts.
     */
    boolean bCanProcess = false;
    String sURlRssNext = "";
    /**
     * Page number of the last page requested; it is incremented before each URL is built, so the
     * first request after creation asks for page 3.
     */
    int iCounter = 2;
    String data = "";
    int start = 0;
    private int pageCount = 0;
    private boolean loadingMore = false;
    /**
     * Cleared when a page parses to null or to an empty list; after that, no path in this class
     * starts another fetch.
     */
    private boolean bExecuteUrl = true;
    /**
     * Set by onScroll when the final row is on screen; onPostExecute reads it to decide whether to
     * rebuild the adapter or only notify it.
     */
    private boolean bIsLastPage = false;
    /**
     * Set only when internet was available in onCreateView; runThread starts its polling loop only
     * while this is still false.
     */
    private boolean bIsRssLoaded = false;

    public TopListFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.rss_list, container, false);
        findViewsById(rootView);
        // The prefetched page is merged into MyApp.getRSSDb() before the adapter is built over
        // that same list, so the first display already contains it.
        if (MyApp.getInternetState()) {
            bIsRssLoaded = true;
            LoadRemainingData(MyApp.getRss_DbNext());
            Log.i("internet", "Failed");
            rssListAdapter = new RSSAdapter(this.activity, MyApp.getRSSDb());
            rssListView.setAdapter(rssListAdapter);
            // Example: a new fragment moves iCounter from 2 to 3, so this request appends 3 to
            // TOP_LIST_URL_NEXTX.
            iCounter++;
            sURlRssNext = WebAggConstants.TOP_LIST_URL_NEXTX + iCounter;
            new GetEmpTaskTopListNextListItem().execute();
        }

        //Set focus
        rssListView.setFocusableInTouchMode(true);
        // Restores the first visible row saved by onItemClick, so the list keeps its place when
        // the user comes back from an article.
        rssListView.setSelection(MyApp.getiRSSPosition());
        rssListView.requestFocus();

        rssDAO = new RssDAO(activity);
        rssListView.setOnItemClickListener(this);



        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });

        rssListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int scrollState) {

                // This callback only logs when scrolling stops within one row of the end; fetching
                // is started in onScroll.
                int threshold = 1;
                int count = rssListView.getCount();

                if (scrollState == SCROLL_STATE_IDLE) {

                    if (rssListView.getLastVisiblePosition() >= count
                            - threshold  ) {
                        if(pageCount < 2) {
                            Log.i("Loading ", "loading more data");
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // lastInScreen is the index just past the last visible row, so it equals
                // totalItemCount when the final row is showing.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                bIsLastPage = false;
                Log.i("Loading ", "loading 2 more data");
                if (lastInScreen == totalItemCount) {
                    bIsLastPage = true;
                    if(!loadingMore){
                        start = lastInScreen -1;
                    }
                }

                    // Near the end of the list: load the next page
                    int iListCount = rssListView.getCount() - 15;
                    // A fetch starts when the row 15 from the end lies strictly inside the visible
                    // range. Example: with 40 rows, iListCount is 25; first visible 20 with 8
                    // visible gives lastInScreen 28, and 20 < 25 < 28. With fewer than 15 rows
                    // iListCount is negative, so this never fires.
                    if (iListCount > firstVisibleItem && iListCount < lastInScreen) {
                        Log.i("Loading", String.valueOf(lastInScreen));

                        // Scroll events arrive many times a second, so this check stops a fetch
                        // from starting while one is running or after paging has ended.
                        if (bCanProcess == false && bExecuteUrl) {
                            executeURLThread();
                        }
                    }
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * runOnUiThread only calls run() of the wrapping Thread, so no new thread starts. The flags
     * are checked again on the UI thread, and nothing happens once the fragment is detached.
     */
    private void executeURLThread() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (bCanProcess == false && bExecuteUrl) {
                            iCounter++;
                            sURlRssNext = WebAggConstants.TOP_LIST_URL_NEXTX + iCounter;
                            //Load Next page of data
                            new GetEmpTaskTopListNextListItem().execute();
                        }
                    } catch (Exception x) {
                        x.printStackTrace();
                    }
                }
            }));
        }
    }


    // Find Ids
    private void findViewsById(View rootView) {
        rssListView = (ListView) rootView.findViewById(R.id.rsslist);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.activity_main_swipe_refresh_layout);


    }

    /**
     * Appends each item, in order, to the shared MyApp.getRSSDb() list, then empties rssnew so the
     * same list object cannot add its items a second time. A null list only logs.
     */
    private void LoadRemainingData(ArrayList<RSSItem>rssnew)
    {
        Log.i("Error","Test1");
        if(rssnew !=null)
        {
            Log.i("Error",String.valueOf(rssnew.size()) );
            if(rssnew.size() > 0 )
            {
                for(int i=0;i < rssnew.size();i++)
                {
                    Log.i("Error", rssnew.get(i).getTitle() );
                    //Add this to Arraylist as well
                    MyApp.getRSSDb().add(rssnew.get(i));
                }
            }
            // Clear the memory of temp list
            rssnew.clear();

        }
        else
        {
            Log.i("Error","Test2");
        }

    }

    /**
     * Only hides the swipe spinner; no data is reloaded.
     */
    private void refreshContent() {

        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {

        try {
            // Saved here so that onCreateView can restore the scroll position later.
            int iVisiblePosition = rssListView.getFirstVisiblePosition();
            MyApp.setiRSSPosition(iVisiblePosition);

        RSSItem item = (RSSItem) l.getItemAtPosition(position);
            Bundle extras = new Bundle();
            extras.putString("TABID", "LIST");
            extras.putString("POS", String.valueOf(position));

        // WebNews receives the tapped position as a string, with an empty URL and an empty title.
        Intent i = new Intent(getActivity(),
                WebNews.class);
        i.putExtra("TABID", "RSS");
        i.putExtra("POS", String.valueOf(position));
        i.putExtra("URL", "");
        i.putExtra("TITLE", "");
        startActivity(i);
        } catch (Exception ex) {
            // Any exception here, including one from starting the activity, replaces the screen
            // with the error page.
            GotoErrorPage();
        }
    }
    /**
     * Swaps R.id.containerView for an ErrorFragment whose POS argument is "2". It dereferences
     * getActivity(), so the fragment must be attached.
     */
    private void GotoErrorPage()
    {
        Bundle extras = new Bundle();
        extras.putString("POS", "2");
        ErrorFragment detail = new ErrorFragment();
        detail.setArguments(extras);
        FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
        mFragmentManager.beginTransaction().replace(R.id.containerView,detail).commit();
    }


    /**
     * show() does not block, so the method returns before any button is pressed; choice changes
     * only when the user taps OK or Cancel.
     */
    public static void ShowMsgDialog(Context self, String title, String Msg)
    {
        AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(self);
        dlgAlert.setTitle(title);
        dlgAlert.setMessage(Msg);
        dlgAlert.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        choice = 0;
                    }
                });
        dlgAlert.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        choice = 1;

                    }
                });

        dlgAlert.show();
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);



    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Called only because onCreate calls setHasOptionsMenu(true).
        MenuInflater inflaters = getActivity().getMenuInflater();
        inflaters.inflate(R.menu.menu_main, menu);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so activity is already set when the adapter and DAO
        // are created there.
        activity = getActivity();
        rssDAO = new RssDAO(activity);
        setHasOptionsMenu(true);
    }
    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker
     * thread. The worker reads sURlRssNext, so the caller must set it before execute().
     */
    public class GetEmpTaskTopListNextListItem extends AsyncTask<Void, Void, ArrayList<RSSItem>> {
        ProgressDialog pDialog;
        ArrayList<RSSItem> rssList;
        @Override
        protected void onPreExecute() {
            bCanProcess = true;
            // Warns the user when no shared list exists yet.
            if(MyApp.getRSSDb() == null)
            {
                Toast.makeText(getContext(),WebAggConstants.MSG_CONTENT_LOADING,Toast.LENGTH_LONG).show();
            }
            super.onPreExecute();

        }

        @Override
        protected ArrayList<RSSItem> doInBackground(Void... arg0) {
             rssList = null;
            if (rssList == null) {
                WebRequest webreq = new WebRequest();
                String jsonStr = webreq.makeWebServiceCall(sURlRssNext,
                        WebRequest.GET);
                Log.d("Response566: ", "> " + jsonStr);
                // If the reply is null, rssList stays null; onPostExecute then appends nothing and
                // a toast plus the error page are shown.
                if (jsonStr != null) {
                    rssList = ParseJSONNextListItem(jsonStr);
                    // A malformed reply (null) and an empty page both end paging, because they
                    // clear bExecuteUrl.
                    if(rssList == null)
                    {
                        bExecuteUrl = false;
                    }
                    else if(rssList.size() == 0)
                    {
                        bExecuteUrl = false;
                    }
                }
                else
                {
                    // Toast and fragment transaction need the UI thread
                    Activity currentActivity = getActivity();
                    // Toasts and fragment transactions must run on the UI thread. If the fragment
                    // is already detached, they are skipped.
                    if (currentActivity != null) {
                        currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(),"Bad Internet Connection", Toast.LENGTH_LONG).show();
                                GotoErrorPage();
                            }
                        });
                    }
                }

                //Load into the static variable
                MyApp.setRss_DbNext(rssList);
            }


            return rssList;
        }

        @Override
        protected void onPostExecute(ArrayList<RSSItem> result) {
            super.onPostExecute(result);
            LoadRemainingData(result);

            // If the final row was visible, the adapter is rebuilt over the shared list and the
            // list scrolls one row past its old first row (first visible 30 leads to row 31 at the
            // top). Otherwise the existing adapter is only notified.
            if (bIsLastPage) {
                int currentPosition = rssListView.getFirstVisiblePosition();
                rssListAdapter = new RSSAdapter(activity, MyApp.getRSSDb());
                rssListView.setAdapter(rssListAdapter);
                rssListAdapter.notifyDataSetChanged();

                rssListView.setSelectionFromTop(currentPosition + 1, 0);
            } else {
                rssListAdapter.notifyDataSetChanged();
            }


            // Cleared last, so the next fetch can start only after this page has been merged.
            bCanProcess = false;
        }
    }
    /**
     * Reads the "posts" array and turns each object's id, title, url, pub_date, content and image
     * into an RSSItem. It returns null for null input or any JSONException, and an empty list for
     * an empty array. optString gives "" for a missing key, so a missing or non-numeric id makes
     * Integer.parseInt throw NumberFormatException, which this catch does not handle.
     */
    static ArrayList<RSSItem> ParseJSONNextListItem(String json) {
        ArrayList<RSSItem> rssList = new ArrayList<RSSItem>();
        if (json != null) {
            try {

                JSONObject jsonObj = new JSONObject(json);

                // Getting JSON Array node
                JSONArray posts = jsonObj.getJSONArray("posts");

                for (int i = 0; i < posts.length(); i++) {
                    JSONObject jsonChildNodeRss = posts.getJSONObject(i);
                    String id = jsonChildNodeRss.optString("id").toString();
                    String name = jsonChildNodeRss.optString("title").toString();
                    String url = jsonChildNodeRss.optString("url").toString();
                    String pubdate = jsonChildNodeRss.optString("pub_date").toString();
                    String rssdesc = jsonChildNodeRss.optString("content").toString();
                    String imageurl = jsonChildNodeRss.optString("image").toString();

                    RSSItem rssItem = new RSSItem();
                    rssItem.set_id(Integer.parseInt( id));
                    rssItem.setTitle( name);
                    rssItem.setDescription(rssdesc);
                    rssItem.set_imgurl( imageurl);
                    rssItem.setPubdate(pubdate);
                    rssItem.setLink(url);

                    rssList.add(rssItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Items parsed before the error are dropped, and the caller sees null.
                rssList = null;
            }

        } else {
            Log.e("ServiceHandler", "Couldn't get any data from the url");
            rssList = null;
        }
        return rssList;
    }
    /**
     * If internet was missing at creation, a background thread makes 1000 attempts, posting each
     * to the UI thread. On the UI thread each attempt requests the next page only when the flags
     * allow it.
     */
    private void runThread() {
        if(!bIsRssLoaded) {
            new Thread() {
                public void run() {
                    for (int i = 0; i < 1000; i++) {
                        try {
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (bCanProcess == false && bExecuteUrl) {
                                            iCounter++;
                                            sURlRssNext = WebAggConstants.TOP_LIST_URL_NEXTX + iCounter;
                                            new GetEmpTaskTopListNextListItem().execute();
                                        }
                                    }
                                });
                                // Pauses 300 ms between attempts while attached, so the loop runs
                                // for about 300 seconds.
                                Thread.sleep(300L);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.start();
        }
    }
}
