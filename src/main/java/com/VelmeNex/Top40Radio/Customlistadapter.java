/*
 * Builds each list row from two parallel arrays, so the row at a position shows appNames at that
 * index as its text and imageId at that index as its icon.
 */
package com.VelmeNex.Top40Radio;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

// ViewE's rows: the icon and name of each app
public class Customlistadapter extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] appNames;
    private final Integer[] imageId;

    public Customlistadapter(Activity context, String[] appNames, Integer[] imageId) {
        // The row count comes from appNames alone, so imageId needs at least as many entries or
        // getView throws ArrayIndexOutOfBoundsException for the extra rows.
        super(context, R.layout.list_single, appNames);
        this.context = context;
        this.appNames = appNames;
        this.imageId = imageId;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflating with parent but false attaches nothing and lets the list add the row, while
        // the row still gets parent-based layout parameters.
        View rowView = context.getLayoutInflater().inflate(R.layout.list_single, parent, false);
        ((TextView) rowView.findViewById(R.id.txt)).setText(appNames[position]);
        ((ImageView) rowView.findViewById(R.id.img)).setImageResource(imageId[position]);
        return rowView;
    }
}
