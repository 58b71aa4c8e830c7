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

/**
 * Binds the search fragment's views and handlers, and undoes all of it in unbind.
 */
public class FragmentShoppingListForSearch_ViewBinding implements Unbinder {
  private FragmentShoppingListForSearch target;

  /**
   * The views that get listeners are kept so unbind can detach those listeners later.
   */
  private View edSearchView;

  private View viewClickedView;

  private View searchViewClickedView;

  public FragmentShoppingListForSearch_ViewBinding(final FragmentShoppingListForSearch target,
      View source) {
    this.target = target;

    target.tvNoSearchResults = Utils.a(source, R.id.tvNoSearchResults, "field 'tvNoSearchResults'", TextView.class);
    // edSearch is a required view, and its editor actions go to the fragment's onSearchListClicked
    // result.
    View edSearchRaw = Utils.findRequiredView(source, R.id.edSearch, "field 'edSearch' and method 'onSearchListClicked'");
    target.edSearch = Utils.b(edSearchRaw, R.id.edSearch, "field 'edSearch'", EditText.class);
    edSearchView = edSearchRaw;
    ((TextView) edSearchRaw).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onSearchListClicked(p0, p1, p2);
      }
    });
    target.llListSearchContainer = Utils.a(source, R.id.llListSearchContainer, "field 'llListSearchContainer'", RelativeLayout.class);
    target.llListActionContainer = Utils.a(source, R.id.llListActionContainer, "field 'llListActionContainer'", LinearLayout.class);
    target.llListScanReceiptContainer = Utils.a(source, R.id.llListScanReceiptContainer, "field 'llListScanReceiptContainer'", LinearLayout.class);
    target.llListHelperContainer = Utils.a(source, R.id.llListHelperContainer, "field 'llListHelperContainer'", LinearLayout.class);
    target.llListAddContainer = Utils.a(source, R.id.llListAddContainer, "field 'llListAddContainer'", LinearLayout.class);
    View view = Utils.findRequiredView(source, R.id.scan_receipt_close, "method 'onViewClicked'");
    viewClickedView = view;
    // The close button and the search icon both use debounced click listeners.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSearchViw, "method 'onSearchViewClicked'");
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
    // A second unbind throws because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared first, so the bindings are marked released before fields and listeners are
    // reset.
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
