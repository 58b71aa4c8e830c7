package com.dordavia.wheel.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the items of a WheelView.
 */
public interface WheelViewAdapter {

    int getItemsCount();

    /** The view of item index, reusing convertView when it is not null. */
    View getItem(int index, View convertView, ViewGroup parent);

    /** The view of a blank position above the first or below the last item. */
    View getEmptyItem(View convertView, ViewGroup parent);
}
