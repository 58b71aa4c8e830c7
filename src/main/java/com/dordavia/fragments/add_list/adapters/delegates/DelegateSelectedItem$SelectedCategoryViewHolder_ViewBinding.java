/*
 * Connects a SelectedCategoryViewHolder to its layout. The constructor finds the check icon, arrow
 * icon and text view in the source view and stores them in the holder's fields. It routes clicks
 * on the two icons to the holder's handlers through debouncing listeners. unbind reverses this
 * once, nulling the holder's fields and detaching the click listeners. The two kept view
 * references exist so unbind can still reach the views after the holder's fields are cleared.
 */
package com.dordavia.fragments.add_list.adapters.delegates;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sylenia.pharmacy.R;

public class DelegateSelectedItem$SelectedCategoryViewHolder_ViewBinding implements Unbinder
{
  private DelegateSelectedItem.SelectedCategoryViewHolder target;
  private View selectItemView;
  private View selectArrowView;

  public DelegateSelectedItem$SelectedCategoryViewHolder_ViewBinding(
      final DelegateSelectedItem.SelectedCategoryViewHolder target, View source)
  {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent. The description string names the field and
    // method so the error message shows which binding failed.
    view = Utils.findRequiredView(source, R.id.iv_select_item, "field 'ivSelectItem' and method 'onIvSelectItemClicked'");
    target.ivSelectItem = Utils.castView(view, R.id.iv_select_item, "field 'ivSelectItem'", ImageView.class);
    selectItemView = view;
    // The debouncing listener folds rapid repeated clicks into one, so a double tap does not flip
    // the selection twice.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.onIvSelectItemClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_select_arrow, "field 'ivSelectArrow' and method 'onIvSelectArrowClicked'");
    target.ivSelectArrow = Utils.castView(view, R.id.iv_select_arrow, "field 'ivSelectArrow'", ImageView.class);
    selectArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.onIvSelectArrowClicked();
      }
    });
    target.tvSelectText = Utils.findRequiredViewAsType(source, R.id.tv_select_text, "field 'tvSelectText'", TextView.class);
  }

  @Override
  public void unbind()
  {
    DelegateSelectedItem.SelectedCategoryViewHolder target = this.target;
    // A second unbind throws instead of silently doing nothing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSelectItem = null;
    target.ivSelectArrow = null;
    target.tvSelectText = null;

    // These views are the same objects as the holder's icon fields. The fields are already null at
    // this point, so the kept references are the only way to clear the listeners.
    selectItemView.setOnClickListener(null);
    selectItemView = null;
    selectArrowView.setOnClickListener(null);
    selectArrowView = null;
  }
}
