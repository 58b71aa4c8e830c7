/*
 * Binds views of a search layout to FragmentShoppingListForSearch fields and routes the search
 * field's editor actions and two image clicks to the fragment's methods. The constructor keeps
 * each view that gets a listener, so unbind can detach them later, and unbind nulls every bound
 * field so the fragment stops holding the views. A binding can be unbound only once.
 */
package com.dordavia.fragments.mall_home.list_new;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordavia.malls.R;

public class FragmentShoppingListForSearch_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which is how a second unbind call is detected.
   */
  private FragmentShoppingListForSearch target;

  /**
   * Kept only so unbind can remove the listener set on this view.
   */
  private View edSearchView;

  private View viewClickedView;

  private View searchViewClickedView;

  /**
   * Each required lookup throws when the id is missing from source, naming the field or method
   * given in its description string.
   */
  public FragmentShoppingListForSearch_ViewBinding(final FragmentShoppingListForSearch target,
      View source) {
    this.target = target;

    target.tvNoSearchResults = Utils.findRequiredViewAsType(source, R.id.tv_no_items, "field 'tvNoSearchResults'", TextView.class);
    View edSearchRaw = Utils.findRequiredView(source, R.id.ed_search, "field 'edSearch' and method 'onSearchListClicked'");
    target.edSearch = Utils.castView(edSearchRaw, R.id.ed_search, "field 'edSearch'", EditText.class);
    edSearchView = edSearchRaw;
    ((TextView) edSearchRaw).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onSearchListClicked(p0, p1, p2);
      }
    });
    target.llListSearchContainer = Utils.findRequiredViewAsType(source, R.id.ll_list_search_container, "field 'llListSearchContainer'", RelativeLayout.class);
    target.llListActionContainer = Utils.findRequiredViewAsType(source, R.id.ll_list_action_container, "field 'llListActionContainer'", LinearLayout.class);
    target.llListScanReceiptContainer = Utils.findRequiredViewAsType(source, R.id.ll_list_scan_reciept_container, "field 'llListScanReceiptContainer'", LinearLayout.class);
    target.llListHelperContainer = Utils.findRequiredViewAsType(source, R.id.ll_list_helper_container, "field 'llListHelperContainer'", LinearLayout.class);
    target.llListAddContainer = Utils.findRequiredViewAsType(source, R.id.ll_list_add_container, "field 'llListAddContainer'", LinearLayout.class);
    View view = Utils.findRequiredView(source, R.id.img_view_delete_search, "method 'onViewClicked'");
    viewClickedView = view;
    // The debouncing listener drops further clicks until the main thread runs the reset it posts
    // after the first one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_close_search, "method 'onSearchViewClicked'");
    searchViewClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FragmentShoppingListForSearch target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNoSearchResults = null;
    target.edSearch = null;
    target.llListSearchContainer = null;
    target.llListActionContainer = null;
    target.llListScanReceiptContainer = null;
    target.llListHelperContainer = null;
    target.llListAddContainer = null;

    ((TextView) edSearchView).setOnEditorActionListener(null);
    edSearchView = null;
    viewClickedView.setOnClickListener(null);
    viewClickedView = null;
    searchViewClickedView.setOnClickListener(null);
    searchViewClickedView = null;
  }
}
