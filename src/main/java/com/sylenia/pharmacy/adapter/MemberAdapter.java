/*
 * Shows a list of CustomerInformation records as item_member rows, each with a name, an edit
 * control and a delete control. The one click listener passed to the constructor is attached by
 * each MemberHolder to its row, edit and delete views. onBindViewHolder then stores in those
 * views' tags the data the listener needs, so the listener decides what to act on from the clicked
 * view and its tag. The list may be null, in which case no rows are shown.
 */
package com.sylenia.pharmacy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.response.CustomerInformation;

import java.util.List;

public class MemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<CustomerInformation> members;
    View.OnClickListener clickListener;

    public MemberAdapter(Context context, List<CustomerInformation> members, View.OnClickListener listener) {
        this.context = context;
        this.members = members;
        this.clickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_member, parent, false);
        return new MemberHolder(view, clickListener);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MemberHolder) {
            MemberHolder memberHolder = (MemberHolder) holder;
            CustomerInformation member = members.get(position);
            // The name is built from whichever parts are present: "Ann" and "Lee" give "Ann Lee",
            // a null first name with "Lee" gives " Lee" with a leading space, and both null give
            // an empty string.
            String name = "";
            if (member.getFirstName() != null)
                name += member.getFirstName();
            if (member.getLastName() != null)
                name += " " + member.getLastName();
            memberHolder.memberName.setText(name);
            // The row and edit views carry the CustomerInformation object, but the delete view
            // carries the Integer position, so the shared listener reads a different tag type
            // depending on which view was clicked.
            memberHolder.parentLayout.setTag(member);
            memberHolder.deleteButton.setTag(position);
            memberHolder.editButton.setTag(member);
        }
    }

    @Override
    public int getItemCount() {
        if (members != null) {
            return members.size();
        }

        return 0;
    }


    public class MemberHolder extends RecyclerView.ViewHolder {

        private RelativeLayout parentLayout;
        private TextView memberName,editButton;
        private ImageView deleteButton;

        public MemberHolder(View itemView, View.OnClickListener listener) {
            // Views are looked up once per holder, and recycling reuses them; the layout must
            // contain all the ids used here, or the setOnClickListener calls fail with a
            // NullPointerException.
            super(itemView);
            memberName = (TextView) itemView.findViewById(R.id.memberName);
            editButton = (TextView) itemView.findViewById(R.id.edit);
            parentLayout = (RelativeLayout) itemView.findViewById(R.id.parentLayout);
            parentLayout.setOnClickListener(listener);
            deleteButton = (ImageView) itemView.findViewById(R.id.deleteMamber);
            deleteButton.setOnClickListener(listener);
            editButton.setOnClickListener(listener);

        }
    }
}
