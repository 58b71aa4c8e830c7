/*
 * Shows a list of ListItemDao keywords as rows, each with a check image, an arrow and a name.
 * onBindViewHolder gives a holder its item and position and then redraws it. The holder's click
 * handlers flip the item's selected flag in place and report to the listener. The list passed in
 * therefore holds the selection state that getSelectedItems reads back. setItemEnable turns both
 * click handlers on or off for every row.
 */
package com.dordavia.fragments.mall_home.list_new.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dordavia.fragments.add_list.models.ListItemDao;
import com.sylenia.pharmacy.R;

import java.util.ArrayList;
import java.util.List;

public class KeywordsRecyclerViewAdapter extends RecyclerView.Adapter<KeywordsRecyclerViewAdapter.KeywordViewHolder> {


    /**
     * The adapter holds the caller's list by reference, so selection toggles change the caller's
     * items.
     */
    private List<ListItemDao> keywords;
    KeywordItemActionListener listener;
    private Activity activity;
    /**
     * When this is false, taps on the check and the arrow do nothing, and the check images stay as
     * drawn.
     */
    private boolean isItemEnable = true;


    public KeywordsRecyclerViewAdapter(Activity activity, List<ListItemDao> items, KeywordItemActionListener listener) {
        this.activity = activity;
        this.keywords = items;
        this.listener = listener;

    }

    public void setItemEnable(boolean itemEnable) {
        isItemEnable = itemEnable;
    }

    public interface KeywordItemActionListener {

        public void onItemChecked(int position, boolean isChecked);

        public void onItemArrowClicked(int position, ListItemDao keyword);
    }

    @Override
    public KeywordsRecyclerViewAdapter.KeywordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies its layout params but leaves attaching
        // the row to the RecyclerView.
        View itemRow = activity.getLayoutInflater().inflate(R.layout.row_select, parent, false);
        return new KeywordViewHolder(itemRow);
    }

    @Override
    public void onBindViewHolder(KeywordsRecyclerViewAdapter.KeywordViewHolder holder, int position) {

        // The item must be set before updateViews runs, because updateViews reads it.
        holder.setItem(keywords.get(position));
        holder.setPosition(position);
        holder.updateViews();

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return keywords == null ? 0 : keywords.size();
    }

    public class KeywordViewHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.iv_select_item)
        ImageView ivSelectItem;
        @BindView(R.id.iv_select_arrow)
        ImageView ivSelectArrow;
        @BindView(R.id.tv_select_text)
        TextView tvSelectText;
        int position;
        private ListItemDao item;

        public KeywordViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }


        public void setItem(ListItemDao item) {
            this.item = item;
        }

        public void updateViews() {
            // An empty or null name leaves the text view's current text as it is.
            if (!TextUtils.isEmpty(item.getName())) {
                tvSelectText.setText(item.getName());
            }
            if (item.isSelected()) {
                ivSelectItem.setImageResource(R.drawable.uncheck_round);
            } else {
                ivSelectItem.setImageResource(R.drawable.uncheck);
            }
        }

        @OnClick(R.id.iv_select_item)
        public void onIvSelectItemClicked() {
            if (isItemEnable) {
                // The flag is toggled first and the image is redrawn from the new value. For
                // example, an unselected item becomes selected and gets uncheck_round, the same
                // image updateViews picks.
                item.setSelected(!item.isSelected());
                if (item.isSelected()) {
                    ivSelectItem.setImageResource(R.drawable.uncheck_round);
                } else {
                    ivSelectItem.setImageResource(R.drawable.uncheck);
                }

                // The position reported is the one stored when the row was bound.
                listener.onItemChecked(position, item.isSelected());
            }
        }

        @OnClick(R.id.iv_select_arrow)
        public void onIvSelectArrowClicked() {
            if (isItemEnable) {
                listener.onItemArrowClicked(position, item);
            }
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Returns a new list holding the selected items in list order; they are the same instances
     * held in keywords.
     */
    public List<ListItemDao> getSelectedItems() {

        List<ListItemDao> newKeywords = new ArrayList<>();
        for (ListItemDao keyword : keywords) {
            if (keyword.isSelected()) {
                newKeywords.add(keyword);
            }
        }
        return newKeywords;
    }

}
