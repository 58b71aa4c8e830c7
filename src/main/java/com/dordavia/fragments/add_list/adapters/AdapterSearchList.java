/*
 * Drives a filterable list of ListName rows using two private copies of the input. datasrcAll
 * keeps the full set and datasrc holds what is shown; getCount and getView read only datasrc. The
 * filter keeps names that start with the typed text, ignoring case, then rebuilds datasrc with a
 * header entry at index 0. getView renders position 0 as the header and makes every later row
 * clickable, reporting its ListName to the AddListClickListener.
 */
package com.dordavia.fragments.add_list.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordavia.R;
import com.dordavia.fragments.add_list.FragmentAddList;
import com.dordavia.fragments.add_list.models.ListName;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class AdapterSearchList extends ArrayAdapter {
  private Activity activity;
  private int resId;
  private LayoutInflater layoutInflater;
  private List<ListName> datasrc;
  private List<ListName> datasrcAll;
  private FragmentAddList.AddListClickListener listener;

  public AdapterSearchList(Activity activity, int resId, List<ListName> lists, FragmentAddList.AddListClickListener listener) {
    super(activity, resId, lists);
    // Both are new copies, so later edits to the caller's list don't reach this adapter, and
    // filtering can clear datasrc without losing the full set kept in datasrcAll.
    this.datasrc = new ArrayList<>(lists);
    this.datasrcAll = new ArrayList<>(lists);
    this.resId = resId;
    this.activity = activity;
    this.layoutInflater = activity.getLayoutInflater();
    this.listener = listener;
  }

  @Override
  public int getCount() {
    return datasrc == null ? 0 : datasrc.size();
  }

  @Override
  public Object getItem(int i) {
     return getListName(i);
  }

  @Override
  public long getItemId(int i) {
    return 0;
  }

  @Override
  public View getView(int i, View view, ViewGroup viewGroup) {

    ViewHolder holder;
    // Captured as final so each row's click handler reports the entry bound at this call.
    final ListName list = datasrc.get(i);

    // A view is inflated only when none is recycled; the holder kept in the tag spares repeated
    // findViewById calls on reuse.
    if (view == null) {
      holder = new ViewHolder();
      view = layoutInflater.inflate(resId, null);
      holder.container = (RelativeLayout) view.findViewById(R.id.container);
      holder.header = (RelativeLayout) view.findViewById(R.id.header);
      holder.name = (TextView) view.findViewById(R.id.tv_name);
      holder.count = (TextView) view.findViewById(R.id.tv_count);
      view.setTag(holder);
    } else {
      holder = (ViewHolder) view.getTag();
    }

    // Position 0 is drawn as the header whatever entry is there, which matches the header that
    // publishResults inserts at index 0.
    if(i == 0) {
      holder.container.setVisibility(View.GONE);
      holder.header.setVisibility(View.VISIBLE);
    } else {
      holder.container.setVisibility(View.VISIBLE);
      // A new listener replaces any earlier one on a recycled view.
      holder.container.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          listener.onListNameClicked(list);
        }
      });

      holder.header.setVisibility(View.GONE);
    }

    // Appending "" turns both values into strings, so a null name shows as "null" and a numeric
    // count is never taken as a string resource id.
    holder.name.setText(list.getListName() + "");
    holder.count.setText(list.getListCount() + "");
    return view;
  }

  @Override
  public Filter getFilter() {
    return new Filter() {

      @Override
      protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();
        List<ListName> listNames = new ArrayList<>();
        Timber.d("constraint : " + constraint);
        // A null constraint matches nothing and leaves the results empty with count 0, which
        // publishResults treats as a reset to the full list.
        if (constraint != null) {
          for (ListName listName : datasrcAll) {
            // Prefix match ignoring case: typing "gr" matches "Groceries" but not "Big groceries".
            if (listName.getListName().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
              Timber.d("list-name : " + constraint);
              listNames.add(listName);
            }
          }

          Timber.d("listNames count : " + listNames.size());
          filterResults.values = listNames;
          filterResults.count = listNames.size();
        }
        return filterResults;
      }

      @SuppressWarnings("unchecked")
      @Override
      protected void publishResults(CharSequence constraint, FilterResults results) {
        // datasrc is emptied first, so when a non-null constraint matches nothing the list stays
        // empty and gets no header.
        datasrc.clear();
        Timber.d("publishResults:results count: " + results.count);
        if (results != null && results.count > 0) {
          for (Object object : (List<?>) results.values) {
            if (object instanceof ListName) {
              ListName listName = (ListName) object;
              Timber.d("publishResults : " + listName.toString());
              datasrc.add(listName);
            }
          }

          // header row shown at the top of the list
          ListName listNameHdr = new ListName("My Lists", 0, "" ,"" , "", null, "");
          // The header is added only when there are matches, at index 0 where getView expects it;
          // two matches give a datasrc of three entries.
          datasrc.add(0, listNameHdr);

          notifyDataSetChanged();
        } else if (constraint == null) {
          // no filter, add entire original list back in
          datasrc.addAll(datasrcAll);
          notifyDataSetInvalidated();
        }
      }

      @Override
      public CharSequence convertResultToString(Object resultValue) {
        Timber.d("convertResultToString : " + resultValue);
        // Converts a picked result to its list name; a null result gives null.
        if (resultValue != null)
          return ((ListName) resultValue).getListName();
        return null;
      }
    };
  }

  public ListName getListName(int i) {
    return  null;
  }

  public static class ViewHolder {
    public RelativeLayout container;
    public RelativeLayout header;
    public TextView name;
    public TextView count;
  }
}
