/*
 * Connects a keyword row's views to its holder. It finds the two image views and the text view by
 * id in the row, stores them in the holder's fields, and routes clicks on the two images to the
 * holder's two click handlers. The constructor must run before those handlers touch any view, and
 * unbind reverses all of it once.
 */
package com.dordavia.fragments.mall_home.list_new.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sylenia.pharmacy.R;

public class KeywordsRecyclerViewAdapter$KeywordViewHolder_ViewBinding implements Unbinder {
  private KeywordsRecyclerViewAdapter.KeywordViewHolder target;

  /**
   * Kept so unbind can remove the click listener from the same view it was set on.
   */
  private View selectItemView;
  private View selectArrowView;

  public KeywordsRecyclerViewAdapter$KeywordViewHolder_ViewBinding(final KeywordsRecyclerViewAdapter.KeywordViewHolder target,
      View source) {
    this.target = target;

    View view;
    // If the row lacks this id, the lookup fails with an error that names the field and the
    // handler.
    view = Utils.findRequiredView(source, R.id.iv_select_item, "field 'ivSelectItem' and method 'onIvSelectItemClicked'");
    target.ivSelectItem = Utils.castView(view, R.id.iv_select_item, "field 'ivSelectItem'", ImageView.class);
    selectItemView = view;
    // The debouncing listener ignores repeat taps that arrive in quick succession, so a fast
    // double tap toggles selection once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIvSelectItemClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_select_arrow, "field 'ivSelectArrow' and method 'onIvSelectArrowClicked'");
    target.ivSelectArrow = Utils.castView(view, R.id.iv_select_arrow, "field 'ivSelectArrow'", ImageView.class);
    selectArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIvSelectArrowClicked();
      }
    });
    target.tvSelectText = Utils.findRequiredViewAsType(source, R.id.tv_select_text, "field 'tvSelectText'", TextView.class);
  }

  @Override
  public void unbind() {
    KeywordsRecyclerViewAdapter.KeywordViewHolder target = this.target;
    // The first unbind clears target, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSelectItem = null;
    target.ivSelectArrow = null;
    target.tvSelectText = null;

    // Removing the listeners stops the row views from holding a reference to the holder.
    selectItemView.setOnClickListener(null);
    selectItemView = null;
    selectArrowView.setOnClickListener(null);
    selectArrowView = null;
  }
}
