/*
 * Connects the like/want/have row holder to its view. The three counters are looked up as
 * TextViews, and the container is looked up, cast and given a debounced listener that calls the
 * holder's onClick. unbind nulls those fields, removes the listener and throws if called twice.
 */
package com.dordavia.fragments.mall_home.list_new.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordavia.R;

public class ShoppingListAdapter_New$LWHItemViewHolder_ViewBinding implements Unbinder {
  private ShoppingListAdapter_New.LWHItemViewHolder target;

  /**
   * Stored so unbind can reach the view whose listener it must clear.
   */
  private View containerView;

  public ShoppingListAdapter_New$LWHItemViewHolder_ViewBinding(final ShoppingListAdapter_New.LWHItemViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.tvLike = Utils.findRequiredViewAsType(source, R.id.tv_lwh_like, "field 'tvLike'", TextView.class);
    target.tvWant = Utils.findRequiredViewAsType(source, R.id.tv_lwh_want, "field 'tvWant'", TextView.class);
    target.tvHave = Utils.findRequiredViewAsType(source, R.id.tv_lwh_have, "field 'tvHave'", TextView.class);
    // Only the container gets a listener; the three counters are plain fields.
    view = Utils.findRequiredView(source, R.id.lwhcontainer, "field 'lwhcontainer' and method 'onClick'");
    target.lwhcontainer = Utils.castView(view, R.id.lwhcontainer, "field 'lwhcontainer'", LinearLayout.class);
    containerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.onClick();

      }
    });
  }

  @Override
  public void unbind() {
    ShoppingListAdapter_New.LWHItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;
    target.tvLike = null;
    target.tvWant = null;
    target.tvHave = null;
    target.lwhcontainer = null;

    // Clearing the listener drops the closure that captures target.
    containerView.setOnClickListener(null);
    containerView = null;
  }
}
