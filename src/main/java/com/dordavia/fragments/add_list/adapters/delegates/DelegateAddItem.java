/*
 * Renders the text-entry row. It handles positions that hold an AddItemDao and inflates an edit
 * field next to an icon. When the user presses the keyboard's done action, text of at least three
 * characters goes to the listener; the field is then cleared and the keyboard hidden. Shorter text
 * shows a toast instead. The item's state sets the icon and whether the field accepts input.
 */
package com.dordavia.fragments.add_list.adapters.delegates;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordavia.fragments.add_list.FragmentAddList;
import com.dordavia.fragments.add_list.adapters.adapter_delegate.AdapterDelegate;
import com.dordavia.fragments.add_list.models.AddItemDao;
import com.dordavia.util.UiUtil;
import com.sylenia.pharmacy.R;

import java.util.List;

public class DelegateAddItem extends AdapterDelegate<List<Object>>
{
    private LayoutInflater inflater;
    private FragmentAddList.AddListClickListener listener;
    private Activity activity;

    public DelegateAddItem(Activity activity, FragmentAddList.AddListClickListener listener)
    {
        inflater = activity.getLayoutInflater();
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(List<Object> items, int position)
    {
        return items.get(position) instanceof AddItemDao;
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent)
    {
        return new DelegateAddItemViewHolder(inflater.inflate(R.layout.item_add_list_add_item, parent,
                false));
    }

    @Override
    protected void bindViewHolder(List<Object> items, int position,
            RecyclerView.ViewHolder holder, List<Object> payloads)
    {
        // The cast relies on the holder having come from this delegate's createViewHolder.
        DelegateAddItemViewHolder addListViewHolder = (DelegateAddItemViewHolder) holder;
        addListViewHolder.setItem((AddItemDao) items.get(position));
        addListViewHolder.bind();
    }

    public class DelegateAddItemViewHolder extends RecyclerView.ViewHolder
    {
        EditText edAddItem;
        AddItemDao item;
        ImageView ivIcon;

        public DelegateAddItemViewHolder(View itemView)
        {
            super(itemView);
            edAddItem = (EditText) itemView.findViewById(R.id.ed_add_item);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
        }

        public void setItem(AddItemDao item)
        {
            this.item = item;
        }

        public void bind()
        {
            if(item.getState())
                ivIcon.setImageResource(R.drawable.ic_add_item_active);
            else
                ivIcon.setImageResource(R.drawable.ic_add_item_inactive);

            // With the state off, the field is disabled, so the done action below cannot be
            // reached from it.
            edAddItem.setEnabled(item.getState());

            // Each bind replaces any listener set before, so a recycled holder keeps exactly one.
            edAddItem.setOnEditorActionListener(new TextView.OnEditorActionListener()
            {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
                {
                    if (actionId == EditorInfo.IME_ACTION_DONE)
                    {
                        // Both conditions must hold. For example, "ab" has length 2 and shows the
                        // minimum-length toast, while "milk" has length 4 and is passed on.
                        if (!TextUtils.isEmpty(edAddItem.getText()) &&
                                edAddItem.getText().length() >= 3)
                        {
                            listener.onAddItem(edAddItem.getText().toString());
                            // Clearing happens after the callback, so the listener receives the
                            // full text before the field empties.
                            edAddItem.getText().clear();
                            InputMethodManager imm = (InputMethodManager) textView
                                    .getContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                        } else
                            UiUtil.showLongToast(activity, activity.getString(R.string.add_item_min_length));

                        // The done action is consumed whether or not the text was accepted, so the
                        // default done handling never runs for it. Every other action returns
                        // false and falls through.
                        return true;
                    }
                    return false;
                }
            });
        }
    }
}
