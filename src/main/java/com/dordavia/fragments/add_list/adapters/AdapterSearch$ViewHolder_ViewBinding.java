/*
 * Binds an AdapterSearch.ViewHolder to its row. The fb_name view is found, cast to FancyButton for
 * the fbName field, and given a debounced click handler that calls onCategory. unbind clears the
 * field and the listener once, and a second call throws because target is already null.
 */
package com.dordavia.fragments.add_list.adapters;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordavia.R;

import mehdi.sakout.fancybuttons.FancyButton;

public class AdapterSearch$ViewHolder_ViewBinding implements Unbinder {
  private AdapterSearch.ViewHolder target;

  /**
   * Kept so unbind can remove the click listener.
   */
  private View view2131296799;

  public AdapterSearch$ViewHolder_ViewBinding(final AdapterSearch.ViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fb_name, "field 'fbName' and method 'onCategory'");
    target.fbName = Utils.castView(view, R.id.fb_name, "field 'fbName'", FancyButton.class);
    view2131296799 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCategory();
      }
    });
  }

  @Override
  public void unbind() {
    AdapterSearch.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fbName = null;

    view2131296799.setOnClickListener(null);
    view2131296799 = null;
  }
}
