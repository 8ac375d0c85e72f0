/*
 * Shows each string of the given list as one row, using the platform's single-line text item
 * layout.
 */
package com.velvidex.earningstar.Adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class HomeItemAdapter extends ArrayAdapter<String> {

    public HomeItemAdapter(Context context, ArrayList<String> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
