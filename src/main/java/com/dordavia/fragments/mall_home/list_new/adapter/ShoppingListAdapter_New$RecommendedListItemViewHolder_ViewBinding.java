/*
 * Binds a recommended-list row holder to its inflated row. Ten views are resolved into holder
 * fields. Add to cart, rename, delete and the row container also get debounced click listeners
 * that call the holder's handlers. Those four views are kept in fields so unbind can detach their
 * listeners after it nulls the holder's fields. The order is: construct once, then unbind at most
 * once; every id must exist in the layout, or the lookup throws.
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

public class ShoppingListAdapter_New$RecommendedListItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null means the row is already unbound.
   */
  private ShoppingListAdapter_New.RecommendedListItemViewHolder target;

  private View addToCartView;
  private View renameView;
  private View deleteView;
  private View recommendedListView;

  public ShoppingListAdapter_New$RecommendedListItemViewHolder_ViewBinding(final ShoppingListAdapter_New.RecommendedListItemViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
    // Schedule is bound without a listener; the holder has no handler for taps on it.
    target.tvSchedule = Utils.findRequiredViewAsType(source, R.id.tv_schedule, "field 'tvSchedule'", AutofitTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_add_to_cart, "field 'tvAddToCart' and method 'onAddToCartClicked'");
    target.tvAddToCart = Utils.castView(view, R.id.tv_add_to_cart, "field 'tvAddToCart'", AutofitTextView.class);
    addToCartView = view;
    // A tap that arrives before the debounced listener's posted re-enable runs is dropped, so a
    // quick double tap calls onAddToCartClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.onAddToCartClicked();

      }
    });
    target.tvDeschedule = Utils.findRequiredViewAsType(source, R.id.tv_deschedule, "field 'tvDeschedule'", AutofitTextView.class);
    // Rename and delete forward to the holder, which passes its RecommendedListBean to the
    // recommended-list callbacks rather than the normal-list ones.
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
    target.tvListName = Utils.findRequiredViewAsType(source, R.id.tv_list_name, "field 'tvListName'", TextView.class);
    target.tvItemCount = Utils.findRequiredViewAsType(source, R.id.tv_itemcount, "field 'tvItemCount'", TextView.class);
    target.tvItemUpdate = Utils.findRequiredViewAsType(source, R.id.tv_item_update, "field 'tvItemUpdate'", TextView.class);
    // Tapping the row container calls onViewClicked, which reports the row's item as a
    // recommended-list click.
    view = Utils.findRequiredView(source, R.id.rl_recommended_list, "field 'rlRecommendedList' and method 'onViewClicked'");
    target.rlRecommendedList = Utils.castView(view, R.id.rl_recommended_list, "field 'rlRecommendedList'", RelativeLayout.class);
    recommendedListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.onViewClicked();

      }
    });
  }

  @Override
  public void unbind() {
    ShoppingListAdapter_New.RecommendedListItemViewHolder target = this.target;
    // A repeated unbind is an error, because the first call already set this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;
    target.llContainer = null;
    target.tvSchedule = null;
    target.tvAddToCart = null;
    target.tvDeschedule = null;
    target.tvRename = null;
    target.tvDelete = null;
    target.tvListName = null;
    target.tvItemCount = null;
    target.tvItemUpdate = null;
    target.rlRecommendedList = null;

    // Detaching the listeners removes the references that the views held to the holder through the
    // listener closures.
    addToCartView.setOnClickListener(null);
    addToCartView = null;
    renameView.setOnClickListener(null);
    renameView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    recommendedListView.setOnClickListener(null);
    recommendedListView = null;
  }
}
