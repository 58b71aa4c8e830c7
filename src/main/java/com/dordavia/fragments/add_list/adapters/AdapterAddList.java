/*
 * Builds the add-list screen's RecyclerView adapter from one mixed List<Object>. It registers four
 * delegates with the inherited delegatesManager, and all of them share the same activity and
 * AddListClickListener, so clicks from any row type reach one listener.
 */
package com.dordavia.fragments.add_list.adapters;

import android.app.Activity;

import com.dordavia.fragments.add_list.FragmentAddList;
import com.dordavia.fragments.add_list.adapters.adapter_delegate.ListDelegationAdapter;
import com.dordavia.fragments.add_list.adapters.delegates.DelegateAddItem;
import com.dordavia.fragments.add_list.adapters.delegates.DelegateScheduleList;
import com.dordavia.fragments.add_list.adapters.delegates.DelegateSearch;
import com.dordavia.fragments.add_list.adapters.delegates.DelegateSelectedItem;

import java.util.List;

public class AdapterAddList extends ListDelegationAdapter<List<Object>> {

  public AdapterAddList(Activity activity, List<Object> items, FragmentAddList.AddListClickListener listener) {
    delegatesManager.addDelegate(new DelegateSearch(activity, listener));
    delegatesManager.addDelegate(new DelegateScheduleList(activity, listener));
    delegatesManager.addDelegate(new DelegateAddItem(activity, listener));
    delegatesManager.addDelegate(new DelegateSelectedItem(activity, listener));
    // Items are assigned only after all four delegates are registered.
    setItems(items);
  }
}
