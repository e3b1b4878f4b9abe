/*
 * Shows each item in the platform's two-line layout: the base ArrayAdapter inflates or reuses the
 * row and fills text1 from the item, then getView overwrites text1 with the title and sets text2
 * to the date.
 */
package com.norlevex.company.lowcarbrecipes.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norlevex.company.lowcarbrecipes.classes.RSSItem;

import java.util.ArrayList;

/**
 * One row an item, its title above its publication date. The adapter reads the list it is given,
 * so items added to that list show after notifyDataSetChanged.
 */
public class RSSAdapter extends ArrayAdapter<RSSItem> {

    public RSSAdapter(Activity activity, ArrayList<RSSItem> items) {
        super(activity, android.R.layout.simple_list_item_2, android.R.id.text1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Passing convertView on lets the base class reuse a scrolled-off row instead of inflating
        // a new one.
        View row = super.getView(position, convertView, parent);
        RSSItem item = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(item.getTitle());
        ((TextView) row.findViewById(android.R.id.text2)).setText(item.getPubdate());
        return row;
    }
}
