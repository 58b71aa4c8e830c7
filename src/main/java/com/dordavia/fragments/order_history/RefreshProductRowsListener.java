/*
 * When the dialog closes, walks the owner's product rows and calls slideDelayed(true) on the first
 * row whose swipe is enabled, then stops. Every child is cast to SwipeLayout, so the container
 * must hold only such rows, and owner must be set first.
 */
package com.dordavia.fragments.order_history;

import android.content.DialogInterface;
import android.view.View;

import com.dordavia.customui.SwipeLayout;

class RefreshProductRowsListener implements DialogInterface.OnDismissListener {
    UiOrderHistoryViewItem owner;

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (owner.llProductContainer != null) {
            if (owner.llProductContainer.getChildCount() > 0) {
                for (int i = 0; i < owner.llProductContainer.getChildCount(); i++) {
                    View subRow = owner.llProductContainer.getChildAt(i);
                    SwipeLayout swipeLayout = (SwipeLayout) subRow;
                    if (swipeLayout.isSwipeEnabled()) {
                        swipeLayout.slideDelayed(true);
                        break;
                    }
                }
            }
        }
    }
}
