/*
 * Feeds the select-items RecyclerView from a mixed List<Object>. It registers a single
 * DelegateSelectItems that shares the activity and SelectItemClickListener, then sets the items.
 */
package com.dordavia.fragments.add_list.adapters;

import android.app.Activity;

import com.dordavia.fragments.add_list.FragmentSelectItems;
import com.dordavia.fragments.add_list.adapters.adapter_delegate.ListDelegationAdapter;
import com.dordavia.fragments.add_list.adapters.delegates.DelegateSelectItems;

import java.util.List;

public class AdapterSelectItems extends ListDelegationAdapter<List<Object>> {

  public AdapterSelectItems(Activity activity, List<Object> items, FragmentSelectItems.SelectItemClickListener listener) {
    delegatesManager.addDelegate(new DelegateSelectItems(activity, listener));
    setItems(items);
  }
}
