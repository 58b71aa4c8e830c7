/*
 * Shows organisation search results in a RecyclerView, one row per OrgList with its name and
 * location, and remembers the single tapped row. Each bind tags the row view with its position.
 * The holder's click handler reads that tag back and stores it as the selection, then rebinds
 * every row so only that one shows as selected. It then posts the tapped OrgList on the RxBus of
 * the KmartControllor application object and passes the click on. The context's application must
 * be a KmartControllor, or the cast in the click handler fails.
 */
package com.sylenia.pharmacy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.response.searschorg.OrgList;
import com.sylenia.pharmacy.util.KmartControllor;

import java.util.List;

/**
 * Binds the organisation search results. Tapping a row marks it chosen, posts its OrgList on the
 * application's RxBus, where the profile screen picks it up, and then calls the click listener.
 */
public class ChooseOrganisationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * Kept by reference; a null list gives zero rows.
     */
    List<OrgList> organisations;
    /**
     * Optional; onClick skips a null listener.
     */
    View.OnClickListener clickListener;
    /**
     * -1 until a row is tapped.
     */
    private int selectedPosition = -1;

    public ChooseOrganisationAdapter(Context context, List<OrgList> organisations, View.OnClickListener listener) {
        this.context = context;
        this.organisations = organisations;
        this.clickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_choose_organisation, parent, false);
        return new OrganisationHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OrganisationHolder) {
            OrganisationHolder orgHolder = (OrganisationHolder) holder;
            OrgList organisation = organisations.get(position);
            orgHolder.orgName.setText(organisation.getOrganizationName());
            orgHolder.orgLocation.setText(organisation.getOrgLocationName());
            // Each bind sets the state both ways, so a recycled view never keeps an old selection.
            // While selectedPosition is still -1, no row is selected.
            orgHolder.itemView.setSelected(position == selectedPosition);
            // Retagged on every bind so that a recycled view carries its current row's position
            // into onClick.
            orgHolder.itemView.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        return (organisations == null) ? 0 : organisations.size();
    }

    public class OrganisationHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView orgName, orgLocation;

        public OrganisationHolder(View itemView) {
            super(itemView);
            orgName = (TextView) itemView.findViewById(R.id.orgName);
            orgLocation = (TextView) itemView.findViewById(R.id.orgLocationName);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            selectedPosition = position;
            // Rebinds all rows: if row 1 and then row 3 are tapped, row 1 is set unselected and
            // row 3 selected.
            notifyDataSetChanged();
            ((KmartControllor) context.getApplicationContext()).getRxBus().post(organisations.get(position));
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }
    }
}
