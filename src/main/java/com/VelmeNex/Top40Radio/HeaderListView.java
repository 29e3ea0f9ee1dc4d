package com.VelmeNex.Top40Radio;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

// The station list of the splash layout: a ListView that shows a SectionAdapter's headers and rows
public class HeaderListView extends FrameLayout {
    private final ListView listView;

    public HeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ListView getListView() {
        return listView;
    }

    public void setAdapter(SectionAdapter adapter) {
        listView.setAdapter(adapter);
        // The adapter also takes the clicks, so it can turn a list position into a section and row
        // and drop header taps.
        listView.setOnItemClickListener(adapter);
    }
}
