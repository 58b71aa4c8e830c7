/*
 * Binds a normal shopping-list row holder to its inflated row, resolving thirteen views into
 * holder fields. Six of them get debounced click listeners that forward to the holder's handlers:
 * add to cart, schedule, deschedule, rename, delete and the row body. Those six views are also
 * kept here. unbind must follow the constructor exactly once; it nulls the holder fields, then
 * detaches the six listeners through the kept references.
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

public class ShoppingListAdapter_New$NormalListItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder receiving the views; unbind sets it to null so that a second call is rejected.
   */
  private ShoppingListAdapter_New.NormalListItemViewHolder target;

  /**
   * Each of these six fields mirrors one holder view that has a click listener, so unbind can
   * detach it even after the holder's own fields are nulled.
   */
  private View addToCartView;
  private View scheduleView;
  private View descheduleView;
  private View renameView;
  private View deleteView;
  private View listItemView;

  public ShoppingListAdapter_New$NormalListItemViewHolder_ViewBinding(final ShoppingListAdapter_New.NormalListItemViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
    // These ids must name views in the normal row layout, or
    // findRequiredView fails.
    view = Utils.findRequiredView(source, R.id.tv_add_to_cart, "field 'tvAddToCart' and method 'onAddToCart'");
    target.tvAddToCart = Utils.castView(view, R.id.tv_add_to_cart, "field 'tvAddToCart'", AutofitTextView.class);
    addToCartView = view;
    // A second tap that arrives before the debounced listener's posted re-enable runs is ignored,
    // so a quick double tap calls onAddToCart once.
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.onAddToCart();

      }
    });
    // Unlike the other row bindings, schedule is clickable here and calls OnScheduleClick.
    view = Utils.findRequiredView(source, R.id.tv_schedule, "field 'tvSchedule' and method 'OnScheduleClick'");
    target.tvSchedule = Utils.castView(view, R.id.tv_schedule, "field 'tvSchedule'", AutofitTextView.class);
    scheduleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.OnScheduleClick();

      }
    });
    // Deschedule needs its own listener because the holder shows it next to schedule while a
    // schedule is active.
    view = Utils.findRequiredView(source, R.id.tv_deschedule, "field 'tvDeschedule' and method 'OnDeScheduleClick'");
    target.tvDeschedule = Utils.castView(view, R.id.tv_deschedule, "field 'tvDeschedule'", AutofitTextView.class);
    descheduleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.OnDeScheduleClick();

      }
    });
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
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_wish_list_item, "field 'tvTitle'", TextView.class);
    target.tvTextSchedule = Utils.findRequiredViewAsType(source, R.id.tv_text_schedule, "field 'tvTextSchedule'", TextView.class);
    target.tvItemCount = Utils.findRequiredViewAsType(source, R.id.tv_itemcount, "field 'tvItemCount'", TextView.class);
    target.tvItemUpdate = Utils.findRequiredViewAsType(source, R.id.tv_item_update, "field 'tvItemUpdate'", TextView.class);
    // The whole row body opens the list; this is a separate view from ll_container, which the
    // holder returns as its swipe view.
    view = Utils.findRequiredView(source, R.id.rl_item, "field 'rlItem' and method 'onListItemClicked'");
    target.rlItem = Utils.castView(view, R.id.rl_item, "field 'rlItem'", RelativeLayout.class);
    listItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.onListItemClicked();

      }
    });
    // circle is bound as a plain View because the holder only toggles its visibility.
    target.circle = Utils.findRequiredView(source, R.id.circle, "field 'circle'");
    // tvPending sits alongside circle; the holder shows or hides both from the bean's receipt
    // data.
    target.tvPending = Utils.findRequiredViewAsType(source, R.id.tv_pending, "field 'tvPending'", TextView.class);
  }

  @Override
  public void unbind() {
    ShoppingListAdapter_New.NormalListItemViewHolder target = this.target;
    // Throws rather than repeating the cleanup, because the holder fields are already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;
    target.llContainer = null;
    target.tvAddToCart = null;
    target.tvSchedule = null;
    target.tvDeschedule = null;
    target.tvRename = null;
    target.tvDelete = null;
    target.tvTitle = null;
    target.tvTextSchedule = null;
    target.tvItemCount = null;
    target.tvItemUpdate = null;
    target.rlItem = null;
    target.circle = null;
    target.tvPending = null;

    // Each cleared listener held target in its closure, so after this the views no longer
    // reference the holder.
    addToCartView.setOnClickListener(null);
    addToCartView = null;
    scheduleView.setOnClickListener(null);
    scheduleView = null;
    descheduleView.setOnClickListener(null);
    descheduleView = null;
    renameView.setOnClickListener(null);
    renameView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    listItemView.setOnClickListener(null);
    listItemView = null;
  }
}
