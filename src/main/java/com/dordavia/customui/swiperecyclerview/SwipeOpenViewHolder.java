/*
 * Contract for a swipe-open list row: the view to move, its open and close offsets, open and close
 * callbacks, and its holder.
 */
package com.dordavia.customui.swiperecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface SwipeOpenViewHolder {

	View getSwipeView();

	float getOpenOffset();

	float getCloseOffset();

	void onSwipeOpen();

	void onSwipeClose();

	/** Get the {@link RecyclerView.ViewHolder} behind this item. */
	RecyclerView.ViewHolder getViewHolder();

}
