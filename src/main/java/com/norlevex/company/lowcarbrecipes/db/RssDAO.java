/*
 * Keeps the Context it is constructed with in a final field for the object's lifetime.
 */
package com.norlevex.company.lowcarbrecipes.db;

import android.content.Context;

/**
 * Access to the recipes kept on the device, through the context it is made with.
 */
public class RssDAO {
    private final Context context;

    public RssDAO(Context context) {
        this.context = context;
    }
}
