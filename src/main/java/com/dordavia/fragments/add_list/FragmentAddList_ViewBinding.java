/*
 * Binds FragmentAddList's views and click handler with ButterKnife. The constructor looks up the
 * text field, list, button and progress bar in source and fails if one is missing or of the wrong
 * type. It wires the button to onBtnSelectItemsClicked, and unbind reverses all of this.
 */
package com.dordavia.fragments.add_list;

import com.dordavia.malls.R;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FragmentAddList_ViewBinding implements Unbinder {
  private FragmentAddList target;

  /**
   * Kept so that unbind can remove the click listener from the button.
   */
  private View view2131296454;

  public FragmentAddList_ViewBinding(final FragmentAddList target, View source) {
    this.target = target;

    View view;
    target.edAddList = Utils.findRequiredViewAsType(source, R.id.ed_add_list, "field 'edAddList'", AutoCompleteTextView.class);
    target.rvAddList = Utils.findRequiredViewAsType(source, R.id.rv_add_lists, "field 'rvAddList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_select_items, "field 'btnSelectItems' and method 'onBtnSelectItemsClicked'");
    target.btnSelectItems = Utils.castView(view, R.id.btn_select_items, "field 'btnSelectItems'", Button.class);
    view2131296454 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View v
      ) {
        target.onBtnSelectItemsClicked();
      }
    });
    // rl_progress_container must be a ProgressBar in the layout, or binding throws.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.rl_progress_container, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    FragmentAddList target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edAddList = null;
    target.rvAddList = null;
    target.btnSelectItems = null;
    target.progressBar = null;

    view2131296454.setOnClickListener(null);
    view2131296454 = null;
  }
}
