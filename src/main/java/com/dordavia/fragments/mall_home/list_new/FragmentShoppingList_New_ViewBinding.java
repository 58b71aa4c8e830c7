/*
 * Looks up the views of a FragmentShoppingList_New layout, stores them in the fragment's fields,
 * and routes the fragment's click and search-field editor actions to its handler methods,
 * following Butter Knife's Unbinder contract. The constructor resolves each view by resource id
 * inside the source view. It also keeps its own reference to every view that gets a listener.
 * unbind() may run only once: it clears the fragment's fields, then detaches each listener, and a
 * second call throws IllegalStateException.
 */
package com.dordavia.fragments.mall_home.list_new;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordavia.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FragmentShoppingList_New_ViewBinding implements Unbinder {
  /**
   * Fragment being bound. unbind sets it to null, which is how a repeated unbind is detected.
   */
  private FragmentShoppingList_New target;

  /**
   * These view fields hold only the views that received listeners, so unbind can still reach them
   * after the fragment's own fields are nulled.
   */
  private View viewTvScanReceipt;

  private View viewTvCreateList;

  private View viewIvSearch;

  private View viewTvListHelper;

  private View viewLlSearchContainer;

  private View viewEdSearch;

  public FragmentShoppingList_New_ViewBinding(final FragmentShoppingList_New target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout. The description string names
    // the field and method in that error message.
    view = Utils.findRequiredView(source, R.id.tv_scan_receipt, "field 'tvScanReceipt' and method 'onTvScanReceiptClicked'");
    target.tvScanReceipt = Utils.castView(view, R.id.tv_scan_receipt, "field 'tvScanReceipt'", TextView.class);
    viewTvScanReceipt = view;
    // Butter Knife's debouncing listener ignores taps that arrive while a previous debounced click
    // is still being handled, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvScanReceiptClicked();
      }
    });
    target.llScanReceiptContainer = Utils.findRequiredViewAsType(source, R.id.ll_scan_receipt_container, "field 'llScanReceiptContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_list_helper, "field 'tvListHelper' and method 'onTvListHelperClicked'");
    target.tvListHelper = Utils.castView(view, R.id.tv_list_helper, "field 'tvListHelper'", TextView.class);
    viewTvListHelper = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvListHelperClicked();
      }
    });
    target.llListHelperContainer = Utils.findRequiredViewAsType(source, R.id.ll_list_helper_container, "field 'llListHelperContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_create_list, "field 'tvCreateList' and method 'onTvCreateListClicked'");
    target.tvCreateList = Utils.castView(view, R.id.tv_create_list, "field 'tvCreateList'", TextView.class);
    viewTvCreateList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvCreateListClicked();
      }
    });
    target.llCreateListContainer = Utils.findRequiredViewAsType(source, R.id.ll_create_list_container, "field 'llCreateListContainer'", LinearLayout.class);
    // Bound as a plain View, so unlike its neighbours no type cast is checked.
    target.actionContainerBorder = Utils.findRequiredView(source, R.id.action_container_border, "field 'actionContainerBorder'");
    target.llListActionContainer = Utils.findRequiredViewAsType(source, R.id.ll_list_action_container, "field 'llListActionContainer'", LinearLayout.class);
    target.rvShoppingList = Utils.findRequiredViewAsType(source, R.id.rv_shopping_list, "field 'rvShoppingList'", RecyclerView.class);
    target.tvListSearchResult = Utils.findRequiredViewAsType(source, R.id.tv_list_search_result, "field 'tvListSearchResult'", TextView.class);
    // The search field gets an editor-action listener instead of a click listener, which is why it
    // is looked up first and cast separately.
    view = Utils.findRequiredView(source, R.id.ed_search, "field 'edSearch' and method 'onSearchListClicked'");
    target.edSearch = Utils.castView(view, R.id.ed_search, "field 'edSearch'", EditText.class);
    viewEdSearch = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // The fragment's boolean is returned as is; true tells the TextView the action was
        // consumed.
        return target.onSearchListClicked(p0, p1, p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_search_container, "field 'llSearchContainer' and method 'onViewClicked'");
    target.llSearchContainer = Utils.castView(view, R.id.ll_search_container, "field 'llSearchContainer'", RelativeLayout.class);
    viewLlSearchContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.llListSearchContainer = Utils.findRequiredViewAsType(source, R.id.ll_list_search_container, "field 'llListSearchContainer'", RelativeLayout.class);
    // iv_search has a handler but no field in the fragment, so only its listener is wired and only
    // viewIvSearch keeps the view.
    view = Utils.findRequiredView(source, R.id.iv_search, "method 'onSearchViewClicked'");
    viewIvSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FragmentShoppingList_New target = this.target;
    // Guards against a second unbind, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvScanReceipt = null;
    target.llScanReceiptContainer = null;
    target.tvListHelper = null;
    target.llListHelperContainer = null;
    target.tvCreateList = null;
    target.llCreateListContainer = null;
    target.actionContainerBorder = null;
    target.llListActionContainer = null;
    target.rvShoppingList = null;
    target.tvListSearchResult = null;
    target.edSearch = null;
    target.llSearchContainer = null;
    target.llListSearchContainer = null;

    // Removing the listeners drops the anonymous listeners that capture the fragment, so the views
    // no longer keep it reachable.
    viewTvScanReceipt.setOnClickListener(null);
    viewTvScanReceipt = null;
    viewTvListHelper.setOnClickListener(null);
    viewTvListHelper = null;
    viewTvCreateList.setOnClickListener(null);
    viewTvCreateList = null;
    ((TextView) viewEdSearch).setOnEditorActionListener(null);
    viewEdSearch = null;
    viewLlSearchContainer.setOnClickListener(null);
    viewLlSearchContainer = null;
    viewIvSearch.setOnClickListener(null);
    viewIvSearch = null;
  }
}
