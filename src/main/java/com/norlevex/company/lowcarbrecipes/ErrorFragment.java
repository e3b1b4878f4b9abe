/*
 * Builds its view in code rather than from a layout: one TextView, made with the host activity as
 * context and holding the load-error message, is returned as the fragment's whole view and so
 * fills containerView.
 */
package com.norlevex.company.lowcarbrecipes;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shown in containerView when the recipes could not be loaded.
 */
public class ErrorFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        TextView message = new TextView(getActivity());
        message.setText(WebAggConstants.MSG_LOAD_ERROR);
        return message;
    }
}
