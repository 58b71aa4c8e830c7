/*
 * ViewPager whose swiping can be switched off through setPagingEnabled; with paging off it neither
 * handles nor intercepts touches, so child views still receive them.
 */
package com.sylenia.pharmacy.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
	private boolean pagingEnabled = true;


	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Disabling only blocks user swipes; setCurrentItem is not overridden, so code can still
		// change pages.
		return this.pagingEnabled ? super.onTouchEvent(event) : false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return this.pagingEnabled ? super.onInterceptTouchEvent(event) : false;
	}

	public void setPagingEnabled(boolean enabled) {
		this.pagingEnabled = enabled;
	}

}
