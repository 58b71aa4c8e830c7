/*
 * Adapts item views for a parent that must be a CoverFlow, which supplies the reflection gap and
 * ratio. On reuse, the old inner view is taken out of its wrapper and offered to the subclass
 * again, then added back to the wrapper. The wrapper takes the inner view's layout parameters, so
 * any size a subclass sets on its view also sizes the wrapper.
 */
package com.dordavia.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dordavia.customui.CoverFlow;
import com.dordavia.customui.CoverFlowItemWrapper;

/**
 * Wraps each item from getCoverFlowItem in a CoverFlowItemWrapper that draws its reflection.
 * getView is final, so subclasses only supply the inner view.
 */
public abstract class CoverFlowBaseAdapter extends BaseAdapter {

  /**
   * @see android.widget.Adapter#getView(int, android.view.View,
   *      android.view.ViewGroup)
   */
	@Override
  public final View getView(int position, View convertView, ViewGroup parent) {
		
		View coverFlowItem = null;
		CoverFlowItemWrapper coverFlowItemWrapper = null;

		// The parent is cast without a check, so using this adapter with any other parent throws
		// ClassCastException.
		CoverFlow coverFlow = (CoverFlow) parent;

		if (convertView != null) {
			coverFlowItemWrapper = (CoverFlowItemWrapper) convertView;
			// The first child is the inner view made by the subclass; it is detached next because
			// addView would throw on a view that still has a parent.
			coverFlowItem = coverFlowItemWrapper.getChildAt(0);
			coverFlowItemWrapper.removeAllViews();
		} else {
			coverFlowItemWrapper = new CoverFlowItemWrapper(parent.getContext());
		}

		// Null is passed on the first use, so the subclass inflates a new view.
		coverFlowItem = getCoverFlowItem(position, coverFlowItem, parent);

		if (coverFlowItem == null) {
			throw (new NullPointerException(
					"getCoverFlowItem() was expected to return a view, but null was returned."));
		}

		coverFlowItemWrapper.setReflectionEnabled(true);
		// Gap and ratio are read from the CoverFlow on every bind, so reused wrappers follow its
		// current settings.
		coverFlowItemWrapper.setReflectionGap(coverFlow.getReflectionGap());
		coverFlowItemWrapper.setReflectionRatio(coverFlow.getReflectionRatio());
		coverFlowItemWrapper.addView(coverFlowItem);
		// Copying the inner view's layout parameters lets, for example, the Gallery.LayoutParams
		// set by CoverFlowAdapter decide the wrapper's size.
		coverFlowItemWrapper.setLayoutParams(coverFlowItem.getLayoutParams());

		return coverFlowItemWrapper;
	}

	public abstract View getCoverFlowItem(int position, View convertView,
			ViewGroup parent);
}
