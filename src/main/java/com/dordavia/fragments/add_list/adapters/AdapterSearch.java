/*
 * Shows a list of search strings as FancyButton rows in a RecyclerView. Each bind stores the
 * string in the holder and sets it as the button text. Tapping the button passes that same string
 * to the AddListClickListener's onAddItem. The caller's list is kept by reference, so the caller's
 * later edits change what this adapter reads.
 */
package com.dordavia.fragments.add_list.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dordavia.R;
import com.dordavia.fragments.add_list.FragmentAddList;

import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import timber.log.Timber;

public class AdapterSearch extends RecyclerView.Adapter<AdapterSearch.ViewHolder> {

  private LayoutInflater inflater;
  private List<String> searches;
  private Activity activity;
  private FragmentAddList.AddListClickListener listener;

  public AdapterSearch(Activity activity, List<String> searches, FragmentAddList.AddListClickListener listener) {
    this.inflater = activity.getLayoutInflater();
    this.activity = activity;
    this.searches = searches;
    this.listener = listener;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = inflater.inflate(R.layout.item_searches, parent, false);
    return new ViewHolder(v, listener);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    // setItem must run before updateName, which writes the stored item to the button.
    holder.setItem(searches.get(position));
    holder.updateName();
  }

  @Override
  public int getItemCount() {
    // Logs the count on each call; RecyclerView calls getItemCount often, so this line repeats in
    // the log.
    Timber.d("searches : " + (searches != null ? searches.size() : 0));
    return searches != null ? searches.size() : 0;
  }

  /**
   * Static holder, so it gets the listener through its constructor instead of from the adapter.
   */
  public static class ViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.fb_name)
    FancyButton fbName;
    private String item;
    FragmentAddList.AddListClickListener listener;

    ViewHolder(View itemView, FragmentAddList.AddListClickListener listener) {
      super(itemView);
      this.listener = listener;
      ButterKnife.bind(this, itemView);
    }

    public void setItem(String item) {
      this.item = item;
    }

    public void updateName() {
      fbName.setText(item);
    }

    @OnClick(R.id.fb_name)
    public void onCategory() {
      // Sends the string from the most recent bind, so a recycled row reports the text it
      // currently shows.
      listener.onAddItem(item);
    }
  }
}
