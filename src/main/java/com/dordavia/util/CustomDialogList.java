/*
 * Shows a non-cancelable single-choice dialog over a list of SortingOption items and exposes the
 * option the user tapped through getSelectedOption. The inner adapter draws each row. On a tap it
 * writes the dialog's selectedOption and selectedName directly, then redraws every row so the tick
 * and red text move to the row whose key matches selectedName, ignoring case. The clear button
 * empties the selection and closes; the view with id filterTitle only closes, keeping whatever was
 * tapped.
 */
package com.dordavia.util;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordavia.data_objects.response.SortingOption;
import com.dordavia.malls.R;
import com.dordavia.malls.RelayApplication;

import java.util.List;

/**
 * Custom Dialog for SingleSelection List
 */
public class CustomDialogList extends Dialog implements View.OnClickListener {
    /**
     * Null until a row is tapped, and reset to null by the clear button, so callers must handle
     * null after dismissal.
     */
    private SortingOption selectedOption;
    /**
     * Key of the highlighted option; it is compared with each row's key on every bind, so it must
     * not be null when the list is shown.
     */
    private String selectedName;
    private TextView titleView;
    private TextView closeButton;
    private ImageView clearButton;
    private RecyclerView optionList;
    private OptionAdapter adapter;
    private List<SortingOption> options;

    public interface CustomItemClickListener {
        public void onItemClick(View v, int position);
    }

    /**
     * Also records the tapped option; the row's own click handler sets the same value right after
     * calling this.
     */
    private CustomItemClickListener itemClickListener = new CustomItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            selectedOption = options.get(position);
        }
    };

    public CustomDialogList(Context context, List<SortingOption> optionList, String name) {
        super(context);
        this.options = optionList;
        this.selectedName = name;
        // Built in the constructor so the views and list exist before show() is called.
        initView();
    }

    private void initView() {
        // Requesting no title must come before setContentView, or the window feature request
        // fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_custom_single_selection);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Back presses and outside taps do not dismiss, so the dialog closes only through onClick.
        setCancelable(false);
        titleView = (TextView) findViewById(R.id.filterTitle);
        titleView.setTypeface(RelayApplication.robotoMedium);
        // Uses the same id as titleView, so taps on that view reach the filterTitle case in
        // onClick.
        closeButton = (TextView) findViewById(R.id.filterTitle);
        closeButton.setTypeface(RelayApplication.robotoMedium);
        closeButton.setOnClickListener(this);
        clearButton = (ImageView) findViewById(R.id.clearButton);
        clearButton.setOnClickListener(this);
        optionList = (RecyclerView) findViewById(R.id.recyclerOptions);

        adapter = new OptionAdapter(options, itemClickListener);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext().getApplicationContext());
        optionList.setLayoutManager(mLayoutManager);
        optionList.setItemAnimator(new DefaultItemAnimator());
        // 1: vertical list divider
        optionList.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        optionList.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clearButton:
                // Clearing before dismiss means getSelectedOption returns null to whoever reads it
                // on dismissal.
                selectedOption = null;
                dismiss();
                break;
            case R.id.filterTitle:
                dismiss();
                break;
        }
    }

    public SortingOption getSelectedOption() {
        return selectedOption;
    }

    /**
     * Holds the same list instance as the dialog, so positions here also index the dialog's
     * options.
     */
    public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.MyViewHolder> {
        private CustomItemClickListener listener;
        private List<SortingOption> options;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.optionName)
            TextView optionName;
            @BindView(R.id.selectTick)
            ImageView selectTick;

            public MyViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
                optionName.setTypeface(RelayApplication.robotoRegular);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onItemClick(v, getAdapterPosition());
                        // Updates the dialog's state directly. selectedName then drives which row
                        // onBindViewHolder highlights: tapping a row keyed "price" leaves every
                        // other row grey on the full redraw.
                        selectedOption = options.get(getAdapterPosition());
                        selectedName = selectedOption.getKey();
                        // A full refresh is needed because the row ticked before, anywhere in the
                        // list, must also be redrawn unticked.
                        notifyDataSetChanged();
                    }
                });
            }
        }


        public OptionAdapter(List<SortingOption> list, CustomItemClickListener listener) {
            this.options = list;
            this.listener = listener;
        }

        @Override
        public OptionAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_layout_custom_dialog_list, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            SortingOption option = options.get(position);
            // Case is ignored, so a name "Price" matches an option keyed "price".
            if (selectedName.equalsIgnoreCase(option.getKey())) {
                holder.selectTick.setVisibility(View.VISIBLE);
                holder.optionName.setTextColor(ContextCompat.getColor(getContext(), R.color.rel_torohead_red));
            } else {
                // INVISIBLE rather than GONE keeps the tick's space, so names stay aligned whether
                // or not they are selected.
                holder.selectTick.setVisibility(View.INVISIBLE);
                holder.optionName.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_text_color));
            }

            // Shows the option's value, while selection matching uses its key.
            holder.optionName.setText(option.getValue());
        }

        @Override
        public int getItemCount() {
            return options.size();
        }
    }
}
