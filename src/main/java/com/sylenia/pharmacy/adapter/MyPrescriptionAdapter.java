/*
 * Shows prescription history items as item_mypresc rows, each with the expiration date, drug name
 * and Rx number of one PrescriptionInfoBeanListItem. Rows have no tags, and the holder keeps the
 * three text views so each bind only sets their text.
 */
package com.sylenia.pharmacy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.response.prescription_history.PrescriptionInfoBeanListItem;

import java.util.List;

public class MyPrescriptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<PrescriptionInfoBeanListItem> prescriptions;
    View.OnClickListener clickListener;

    public MyPrescriptionAdapter(Context context, List<PrescriptionInfoBeanListItem> prescriptions, View.OnClickListener listener) {
        this.context = context;
        this.prescriptions = prescriptions;
        this.clickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_mypresc, parent, false);
        return new MyPrescriptionHolder(view, clickListener);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyPrescriptionHolder) {
            MyPrescriptionHolder addressHolder = (MyPrescriptionHolder) holder;
            PrescriptionInfoBeanListItem presc = prescriptions.get(position);
            addressHolder.expDate.setText(presc.getExpirationDate());
            addressHolder.presName.setText(presc.getDrugName());
            // The Rx number gets a fixed prefix, so 12345 becomes "Rx#12345"; by Java string
            // concatenation a null number would show as "Rx#null".
            addressHolder.rxNo.setText("Rx#" + presc.getRxNumber());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the list is shown empty instead of failing on
        // size().
        return (prescriptions == null) ? 0 : prescriptions.size();
    }


    public class MyPrescriptionHolder extends RecyclerView.ViewHolder {

        /**
         * Found once per holder by id in item_mypresc and refilled on every bind, since
         * RecyclerView reuses holders for different positions.
         */
        private TextView expDate, presName, rxNo;

        public MyPrescriptionHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            expDate = (TextView) itemView.findViewById(R.id.expDate);
            presName = (TextView) itemView.findViewById(R.id.presName);
            rxNo = (TextView) itemView.findViewById(R.id.rxNo);
        }
    }
}
