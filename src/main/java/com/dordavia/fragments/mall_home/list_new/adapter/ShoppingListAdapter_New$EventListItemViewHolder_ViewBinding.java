/*
 * Wires an event row holder to its inflated row. It resolves seven views by id into the holder's
 * fields and attaches debounced click listeners to four of them: add to cart, rename, delete and
 * the row container. Each listener forwards to the holder's handler method. The clickable views
 * are also stored here, so unbind can clear their listeners after nulling the holder's fields.
 * Every id must exist in the row layout, because a missing id makes the lookup throw, and unbind
 * may be called only once.
 */
package com.dordavia.fragments.mall_home.list_new.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordavia.R;

import me.grantland.widget.AutofitTextView;

public class ShoppingListAdapter_New$EventListItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind checks it to reject a repeated call.
   */
  private ShoppingListAdapter_New.EventListItemViewHolder target;

  private View addToCartView;
  private View renameView;
  private View deleteView;
  private View eventItemView;

  public ShoppingListAdapter_New$EventListItemViewHolder_ViewBinding(final ShoppingListAdapter_New.EventListItemViewHolder target,
      View source) {
    this.target = target;

    View view;
    // Views without a handler use the combined find-and-cast call; clickable ones are fetched
    // first as a plain View so the same object can also receive a listener.
    target.tvSchedule = Utils.findRequiredViewAsType(source, R.id.tv_schedule, "field 'tvSchedule'", AutofitTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_add_to_cart, "field 'tvAddToCart' and method 'onAddToCartClicked'");
    target.tvAddToCart = Utils.castView(view, R.id.tv_add_to_cart, "field 'tvAddToCart'", AutofitTextView.class);
    addToCartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.onAddToCartClicked();

      }
    });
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
    target.ivBanner = Utils.findRequiredViewAsType(source, R.id.bash_event_banner, "field 'ivBanner'", ImageView.class);
    // The row container's click goes to onViewClicked, which the holder reports as an event click
    // rather than a recommended-list click.
    view = Utils.findRequiredView(source, R.id.rl_event_item, "field 'rlEventItem' and method 'onViewClicked'");
    target.rlEventItem = Utils.castView(view, R.id.rl_event_item, "field 'rlEventItem'", RelativeLayout.class);
    eventItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.onViewClicked();

      }
    });
  }

  @Override
  public void unbind() {
    ShoppingListAdapter_New.EventListItemViewHolder target = this.target;
    // A second call throws because the first one already set this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;
    target.tvSchedule = null;
    target.tvAddToCart = null;
    target.tvDeschedule = null;
    target.tvRename = null;
    target.tvDelete = null;
    target.ivBanner = null;
    target.rlEventItem = null;

    // Removing each listener drops the reference to the holder that its closure captured.
    addToCartView.setOnClickListener(null);
    addToCartView = null;
    renameView.setOnClickListener(null);
    renameView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    eventItemView.setOnClickListener(null);
    eventItemView = null;
  }
}
