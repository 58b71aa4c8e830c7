/*
 * Wires a FragmentSelectItems instance to its inflated layout. The constructor looks up four
 * required views by id and stores them in the fragment's fields, then gives the back arrow a
 * debounced click handler that calls onViewClicked. unbind undoes this by nulling those fields and
 * detaching the listener, and it works only once per binding because a second call finds target
 * null and throws.
 */
package com.dordavia.fragments.add_list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordavia.R;

public class FragmentSelectItems_ViewBinding implements Unbinder {
  private FragmentSelectItems target;

  /**
   * Keeps the back-arrow view so unbind can remove the click listener set on it.
   */
  private View view2131297095;

  public FragmentSelectItems_ViewBinding(final FragmentSelectItems target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the field, if the id is missing from source or the view
    // has another type, so a layout mismatch shows up here rather than as a later null.
    target.tvStoresFilter = Utils.findRequiredViewAsType(source, R.id.fr_sel_item_tv_stores, "field 'tvStoresFilter'", TextView.class);
    target.llAllStoreContainer = Utils.findRequiredViewAsType(source, R.id.fr_sel_item_ll_allstores_container, "field 'llAllStoreContainer'", LinearLayout.class);
    target.rvAddList = Utils.findRequiredViewAsType(source, R.id.fr_sel_item_rv_add_list, "field 'rvAddList'", RecyclerView.class);
    target.rlProgressContainer = Utils.findRequiredViewAsType(source, R.id.progress_container, "field 'rlProgressContainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.back_arrow, "method 'onViewClicked'");
    view2131297095 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FragmentSelectItems target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind call fail the check above.
    this.target = null;

    target.tvStoresFilter = null;
    target.llAllStoreContainer = null;
    target.rvAddList = null;
    target.rlProgressContainer = null;

    view2131297095.setOnClickListener(null);
    view2131297095 = null;
  }
}
