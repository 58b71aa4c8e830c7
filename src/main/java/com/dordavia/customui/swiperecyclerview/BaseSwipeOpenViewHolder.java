/*
 * Abstract RecyclerView holder that satisfies SwipeOpenViewHolder by returning itself as its view
 * holder and ignoring open and close events, leaving the view and offsets to subclasses.
 */
package com.dordavia.customui.swiperecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseSwipeOpenViewHolder extends RecyclerView.ViewHolder implements SwipeOpenViewHolder {

	protected BaseSwipeOpenViewHolder(View itemView) {
		super(itemView);
	}

	@Override
	public RecyclerView.ViewHolder getViewHolder() {
		return this;
	}

	@Override
	public void onSwipeOpen() {
	}

	@Override
	public void onSwipeClose() {
	}

}
