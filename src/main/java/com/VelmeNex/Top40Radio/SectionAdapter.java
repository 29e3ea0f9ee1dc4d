/*
 * Flattens a sectioned list into the single range of positions a ListView expects. Subclasses
 * report sections, rows and optional headers, and each BaseAdapter call maps its position back to
 * a section and row through locate. Headers take view types from 1 upward and rows take type 0.
 * Headers are disabled and filtered out of clicks, so only rows reach onRowItemClick. Every lookup
 * walks the sections from the first one, so its cost grows with the position.
 */
package com.VelmeNex.Top40Radio;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

// Lays the sections out as one list, each section's header before its rows
public abstract class SectionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    public abstract int numberOfSections();

    public abstract int numberOfRows(int section);

    public abstract boolean hasSectionHeaderView(int section);

    public abstract View getRowView(int section, int row, View convertView, ViewGroup parent);

    public abstract Object getRowItem(int section, int row);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    public abstract int getSectionHeaderViewTypeCount();

    public abstract int getSectionHeaderItemViewType(int section);

    /**
     * Does nothing by default; a subclass overrides it to act on a row tap, with row counted from
     * zero inside its section.
     */
    public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
    }

    // {section, row} of a list position; row -1 is the section's header
    private int[] locate(int position) {
        // Example with two sections, each with a header and 2 rows: position 4 loses 1 for header
        // 0 (3), then 2 for its rows (1), then 1 for header 1 (0), giving {1, 0}. There is no end
        // check, so position must be below getCount.
        int section = 0;
        while (true) {
            if (hasSectionHeaderView(section)) {
                if (position == 0) return new int[] {section, -1};
                position--;
            }
            if (position < numberOfRows(section)) return new int[] {section, position};
            position -= numberOfRows(section);
            section++;
        }
    }

    @Override
    public int getCount() {
        int count = 0;
        // Counts one extra position for every section that has a header.
        for (int section = 0; section < numberOfSections(); section++) {
            count += numberOfRows(section) + (hasSectionHeaderView(section) ? 1 : 0);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int[] at = locate(position);
        return at[1] < 0 ? null : getRowItem(at[0], at[1]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 for all rows plus the headers' own types, which getItemViewType shifts above 0.
        return 1 + getSectionHeaderViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        return at[1] < 0 ? 1 + getSectionHeaderItemViewType(at[0]) : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header positions report false, so the list treats them as not clickable.
        return locate(position)[1] >= 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] at = locate(position);
        return at[1] < 0 ? getSectionHeaderView(at[0], convertView, parent) : getRowView(at[0], at[1], convertView, parent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int[] at = locate(position);
        // Header taps are dropped here as well, and the row index passed on excludes the header.
        if (at[1] >= 0) onRowItemClick(parent, view, at[0], at[1], id);
    }
}
