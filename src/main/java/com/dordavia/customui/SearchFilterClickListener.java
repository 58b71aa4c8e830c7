/*
 * Callback reporting the position of the filter the user selected.
 */
package com.dordavia.customui;

public interface SearchFilterClickListener {
    void onFilterSelected(int position);
}
