/*
 * Lists the user's insurance cards, each row with a radio button, and keeps one chosen index in
 * selectedPosition. At bind time both the row and its radio button are tagged with the row
 * position, and they share one click handler. That handler stores the position and rebinds every
 * row, so only the chosen radio stays checked. Callers read the choice with getSelectedPosition,
 * an index into the list last passed in; updateList swaps the list and resets the choice to -1.
 */
package com.sylenia.pharmacy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.response.insurance.InsuranceDetails;

import java.util.List;

/**
 * Single-choice list of the user's insurance cards. A tap on a row or its radio button selects
 * it; getSelectedPosition returns -1 until then.
 */
public class InsuranceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<InsuranceDetails> insurances;
    /**
     * An index into insurances, or -1 while nothing is chosen.
     */
    private int selectedPosition = -1;

    public InsuranceListAdapter(Context context, List<InsuranceDetails> insurances) {
        this.context = context;
        this.insurances = insurances;
    }

    /**
     * A result of -1 means no choice, so check it before using it as an index into the list.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Shows a fresh list and clears the selection.
     */
    public void updateList(List<InsuranceDetails> insurances) {
        this.insurances = insurances;
        // Reset because the old index would point at a different card in the new list, or past its
        // end.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_insurance, parent, false);
        return new InsuranceHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof InsuranceHolder) {
            InsuranceHolder insuranceHolder = (InsuranceHolder) holder;
            InsuranceDetails insurance = insurances.get(position);
            insuranceHolder.providerName.setText(insurance.getProviderName());
            // First and last name joined with a single space.
            insuranceHolder.memberName.setText(insurance.getFirstName() + " " + insurance.getLastName());
            insuranceHolder.memberNumber.setText("Member #" + insurance.getMemberNbr());
            // Set on every bind, so a recycled row never shows the check of the row it held
            // before.
            insuranceHolder.selectButton.setChecked(position == selectedPosition);
            insuranceHolder.itemView.setTag(position);
            // Both views carry the same position, so onClick reads the same index whichever of
            // them was tapped.
            insuranceHolder.selectButton.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        return (insurances == null) ? 0 : insurances.size();
    }

    public class InsuranceHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView providerName, memberName, memberNumber;
        private RadioButton selectButton;

        public InsuranceHolder(View itemView) {
            super(itemView);
            providerName = (TextView) itemView.findViewById(R.id.insuranceProviderName);
            memberName = (TextView) itemView.findViewById(R.id.insuranceMemberName);
            memberNumber = (TextView) itemView.findViewById(R.id.insuranceMemberNumber);
            selectButton = (RadioButton) itemView.findViewById(R.id.insuranceRadio);
            itemView.setOnClickListener(this);
            // Without this, a tap on the radio would check it on screen but leave selectedPosition
            // unchanged.
            selectButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            selectedPosition = (Integer) v.getTag();
            // Rebinds every row so that the previously chosen radio is unchecked.
            notifyDataSetChanged();
        }
    }
}
