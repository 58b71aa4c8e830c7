/*
 * RecyclerView adapter that shows keyword strings, one per row. A single click listener is
 * attached to every row's root view. The listener receives only the view, so callers map the row's
 * position back to its text with getKeyword. The list is held by reference, not copied.
 */
package com.dordavia.fragments.mall_home.list_new;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordavia.R;

import java.util.ArrayList;

public class ListKeywordsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private ArrayList<String> objects = null;
    private View.OnClickListener onClickListener = null;

    public ListKeywordsAdapter(Context context, ArrayList<String> dataSet, View.OnClickListener onClickListener) {
        this.objects = dataSet;
        this.onClickListener = onClickListener;
        mContext = context;
    }

    public String getKeyword(int position){
        return objects.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_keyword_selection, parent, false);
        // The same listener instance goes on every holder's root view.
        return new ViewHolderListItem(view, onClickListener);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, int position) {
        // onCreateViewHolder creates only ViewHolderListItem, so this check always passes here.
        if (holder1 instanceof ViewHolderListItem) {
            String keyword = objects.get(position);
            ((ViewHolderListItem) holder1).tvItemLine1.setText(keyword);
        }
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    public static class ViewHolderListItem extends RecyclerView.ViewHolder {

        private TextView tvItemLine1 = null;
        private TextView tvItemLine2 = null;
        private TextView tvItemCount;

        public ViewHolderListItem(View view, View.OnClickListener onClickListener) {
            super(view);
            tvItemLine1 = (TextView) view.findViewById(R.id.tv_item_line1);
            view.setOnClickListener(onClickListener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Giving every position its own view type stops RecyclerView from reusing a holder across
        // positions, so one holder is inflated per distinct position.
        return position;
    }

}
