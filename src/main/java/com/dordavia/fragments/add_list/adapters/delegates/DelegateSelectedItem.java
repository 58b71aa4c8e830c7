/*
 * Renders a selectable list entry. It handles positions holding a ListItemDao and shows the item's
 * name, plus a check or uncheck icon from its selected flag. Toggles and arrow taps go to the
 * listener along with the position captured at bind time. The holder's view fields are filled by
 * ButterKnife.bind in its constructor. A toggle flips the flag on the ListItemDao itself, so the
 * new state survives a later rebind.
 */
package com.dordavia.fragments.add_list.adapters.delegates;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dordavia.fragments.add_list.FragmentAddList;
import com.dordavia.fragments.add_list.adapters.adapter_delegate.AdapterDelegate;
import com.dordavia.fragments.add_list.models.ListItemDao;
import com.sylenia.pharmacy.R;

import java.util.List;

import timber.log.Timber;

public class DelegateSelectedItem extends AdapterDelegate<List<Object>>
{
    private LayoutInflater inflater;
    private Activity activity;
    private FragmentAddList.AddListClickListener listener;

    public DelegateSelectedItem(Activity activity, FragmentAddList.AddListClickListener listener)
    {
        inflater = activity.getLayoutInflater();
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(List<Object> items, int position)
    {
        return items.get(position) instanceof ListItemDao;
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent)
    {
        return new SelectedCategoryViewHolder(inflater.inflate(R.layout.item_add_list_selected_item, parent,
                false));
    }

    @Override
    protected void bindViewHolder(List<Object> items, int position, RecyclerView.ViewHolder holder,
            List<Object> payloads)
    {
        // Logs the size of the whole backing list at debug level on every bind.
        Timber.d("DelegateSelectedItem : items : " + items.size());
        SelectedCategoryViewHolder selectedCategoryViewHolder = (SelectedCategoryViewHolder) holder;
        selectedCategoryViewHolder.setItem((ListItemDao) items.get(position));
        // Callbacks report this stored value, the position as of the last bind, not a live lookup.
        selectedCategoryViewHolder.setPosition(position);
        selectedCategoryViewHolder.bind();
    }

    public class SelectedCategoryViewHolder extends RecyclerView.ViewHolder
    {
        @BindView (R.id.iv_select_item)
        ImageView ivSelectItem;
        @BindView (R.id.tv_select_text)
        TextView tvSelectText;
        @BindView (R.id.iv_select_arrow)
        ImageView ivSelectArrow;
        private ListItemDao item;
        int position;

        public SelectedCategoryViewHolder(View itemView)
        {
            super(itemView);
            // Fills the annotated view fields and connects the two icon click handlers.
            ButterKnife.bind(this, itemView);
        }

        public void setItem(ListItemDao item)
        {
            this.item = item;
        }

        public void bind()
        {
            // An empty or null name skips setText, leaving whatever text the view already holds.
            if (!TextUtils.isEmpty(item.getName()))
                tvSelectText.setText(item.getName());

            if (item.isSelected())
            {
                ivSelectItem.setImageResource(R.drawable.check);
            } else
            {
                ivSelectItem.setImageResource(R.drawable.uncheck);
            }

        }

        @OnClick (R.id.iv_select_item)
        public void onIvSelectItemClicked()
        {
            // The flag is flipped on the model first, and then only the icon is updated, without
            // rebinding the row. For example, an unselected item that is tapped becomes selected
            // and shows the check icon.
            item.setSelected(!item.isSelected());

            if (item.isSelected())
            {
                ivSelectItem.setImageResource(R.drawable.check);
            } else
            {
                ivSelectItem.setImageResource(R.drawable.uncheck);
            }

            // Runs after the flip, so the second argument is the new state, true in the example
            // above.
            listener.onItemChecked(position, item.isSelected());
        }

        @OnClick (R.id.iv_select_arrow)
        public void onIvSelectArrowClicked()
        {
            // Sends the item itself along with the stored position, and its selection state is
            // left unchanged.
            listener.onKeywordSelected(position, item);
        }

        public void setPosition(int position)
        {
            this.position = position;
        }
    }
}
