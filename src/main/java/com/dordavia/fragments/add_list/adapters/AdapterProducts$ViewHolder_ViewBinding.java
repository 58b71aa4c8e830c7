/*
 * Connects an AdapterProducts.ViewHolder to its row view. Ten view fields are filled from required
 * lookups. Four of those views, the add image, the minus and plus labels and the quantity
 * container, get debounced click handlers that call the matching holder method. unbind clears all
 * ten fields and the four listeners, and throws on a second call because target is nulled on the
 * first.
 */
package com.dordavia.fragments.add_list.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordavia.R;

public class AdapterProducts$ViewHolder_ViewBinding implements Unbinder {
  private AdapterProducts.ViewHolder target;

  /**
   * These four fields keep the clickable views so unbind can detach the listeners; each is set in
   * the constructor right after its view is found.
   */
  private View view2131296947;

  private View view2131298014;

  private View view2131297886;

  private View view2131297164;

  public AdapterProducts$ViewHolder_ViewBinding(final AdapterProducts.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tvMsg'", TextView.class);
    // A view that is both a field and a click target is found once untyped, cast for the field,
    // and the same reference is then reused for the listener.
    view = Utils.findRequiredView(source, R.id.iv_item, "field 'ivItem' and method 'onAddProductClicked'");
    target.ivItem = Utils.castView(view, R.id.iv_item, "field 'ivItem'", ImageView.class);
    view2131296947 = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself, so rapid taps
    // on the add image don't each trigger onAddProductClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddProductClicked();
      }
    });
    target.ivProductItem = Utils.findRequiredViewAsType(source, R.id.iv_product_item, "field 'ivProductItem'", ImageView.class);
    target.tvProductPrice = Utils.findRequiredViewAsType(source, R.id.tv_product_price, "field 'tvProductPrice'", TextView.class);
    target.tvProductName = Utils.findRequiredViewAsType(source, R.id.tv_product_name, "field 'tvProductName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_minus, "field 'tvMinus' and method 'onTvMinusClicked'");
    target.tvMinus = Utils.castView(view, R.id.tv_minus, "field 'tvMinus'", TextView.class);
    view2131298014 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvMinusClicked();
      }
    });
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_add, "field 'tvAdd' and method 'onTvAddClicked'");
    target.tvAdd = Utils.castView(view, R.id.tv_add, "field 'tvAdd'", TextView.class);
    view2131297886 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvAddClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_quantity, "field 'llQuantity' and method 'onLlQuantityClicked'");
    target.llQuantity = Utils.castView(view, R.id.ll_quantity, "field 'llQuantity'", LinearLayout.class);
    view2131297164 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlQuantityClicked();
      }
    });
    target.tvMallName = Utils.findRequiredViewAsType(source, R.id.tv_mallName, "field 'tvMallName'", TextView.class);
  }

  @Override
  public void unbind() {
    AdapterProducts.ViewHolder target = this.target;
    // target is nulled right after this check, so only the first unbind call gets past it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMsg = null;
    target.ivItem = null;
    target.ivProductItem = null;
    target.tvProductPrice = null;
    target.tvProductName = null;
    target.tvMinus = null;
    target.tvNum = null;
    target.tvAdd = null;
    target.llQuantity = null;
    target.tvMallName = null;

    // Listeners are removed through the stored views rather than target's fields, because those
    // fields were nulled just above.
    view2131296947.setOnClickListener(null);
    view2131296947 = null;
    view2131298014.setOnClickListener(null);
    view2131298014 = null;
    view2131297886.setOnClickListener(null);
    view2131297886 = null;
    view2131297164.setOnClickListener(null);
    view2131297164 = null;
  }
}
