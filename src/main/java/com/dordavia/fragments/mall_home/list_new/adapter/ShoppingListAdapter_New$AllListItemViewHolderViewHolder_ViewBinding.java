/*
 * Binds an "all lists" row holder to its inflated row. Each step looks up a required view by id
 * and casts it to the type of the holder's field. Four of the eight views also get a debounced
 * click listener that calls the matching holder method. The constructor needs a row layout that
 * contains every id, and unbind reverses it and may run only once afterwards. The four clickable
 * views are kept in fields here so unbind can detach their listeners.
 */
package com.dordavia.fragments.mall_home.list_new.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordavia.R;

import me.grantland.widget.AutofitTextView;

public class ShoppingListAdapter_New$AllListItemViewHolderViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being populated; unbind sets it to null, which is how a second unbind call is detected.
   */
  private ShoppingListAdapter_New.AllListItemViewHolderViewHolder target;

  /**
   * Kept only so unbind can remove the listener from the same view it was attached to.
   */
  private View rlAllView;
  private View addToCartView;
  private View renameView;
  private View deleteView;

  public ShoppingListAdapter_New$AllListItemViewHolderViewHolder_ViewBinding(final ShoppingListAdapter_New.AllListItemViewHolderViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.tvItemCount = Utils.findRequiredViewAsType(source, R.id.tv_itemcount, "field 'tvItemCount'", TextView.class);
    // One lookup serves both the field and the click handler; the description string only appears
    // in the exception thrown when the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.rl_all, "field 'rlAll' and method 'onViewClicked'");
    target.rlAll = Utils.castView(view, R.id.rl_all, "field 'rlAll'", RelativeLayout.class);
    rlAllView = view;
    // A tap that arrives before the listener's posted re-enable runs is ignored, so a fast double
    // tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.onViewClicked();

      }
    });
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_add_to_cart, "field 'tvAddToCart' and method 'onAddToCartClicked'");
    target.tvAddToCart = Utils.castView(view, R.id.tv_add_to_cart, "field 'tvAddToCart'", AutofitTextView.class);
    addToCartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.onAddToCartClicked();

      }
    });
    // Schedule and deschedule are bound as fields only; this row gives them no click handler.
    target.tvSchedule = Utils.findRequiredViewAsType(source, R.id.tv_schedule, "field 'tvSchedule'", AutofitTextView.class);
    target.tvDeschedule = Utils.findRequiredViewAsType(source, R.id.tv_deschedule, "field 'tvDeschedule'", AutofitTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_rename, "field 'tvRename' and method 'onRenameClicked'");
    target.tvRename = Utils.castView(view, R.id.tv_rename, "field 'tvRename'", AutofitTextView.class);
    renameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.onRenameClicked();

      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'onDeleteClicked'");
    target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", AutofitTextView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.onDeleteClicked();

      }
    });
  }

  @Override
  public void unbind() {
    ShoppingListAdapter_New.AllListItemViewHolderViewHolder target = this.target;
    // A second unbind throws instead of returning quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;
    target.tvItemCount = null;
    target.rlAll = null;
    target.llContainer = null;
    target.tvAddToCart = null;
    target.tvSchedule = null;
    target.tvDeschedule = null;
    target.tvRename = null;
    target.tvDelete = null;

    // Each anonymous listener captures target, so detaching them stops these views from
    // referencing the holder.
    rlAllView.setOnClickListener(null);
    rlAllView = null;
    addToCartView.setOnClickListener(null);
    addToCartView = null;
    renameView.setOnClickListener(null);
    renameView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
