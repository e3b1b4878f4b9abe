/*
 * Reads extra POS as a decimal string and uses it as an index into MyApp's shared list, so the
 * list must still hold that row; row 12 opens the 13th recipe, whose title and link fill the
 * screen.
 */
package com.norlevex.company.lowcarbrecipes;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.norlevex.company.lowcarbrecipes.classes.RSSItem;

/**
 * Shows the recipe at extra POS of the shared list: its title as the screen's title, its page in
 * a WebView that fills the screen.
 */
public class WebNews extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        RSSItem item = MyApp.getRSSDb().get(Integer.parseInt(getIntent().getStringExtra("POS")));
        setTitle(item.getTitle());
        webView.loadUrl(item.getLink());
    }
}
