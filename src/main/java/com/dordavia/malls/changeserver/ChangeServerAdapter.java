/*
 * Shows ServerModel rows and tracks which server id is selected. Clicking a row stores its id in
 * the adapter's selectedId and redraws all rows, so the row whose id matches gets the highlight
 * color and the others white. The activity reads getSelectedId when confirming.
 */
package com.dordavia.malls.changeserver;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordavia.malls.R;

import java.util.List;

public class ChangeServerAdapter extends RecyclerView.Adapter<ChangeServerAdapter.ViewHolder> {

    private Context context;
    /**
     * Held by reference and not copied; setModels does not notify, so the caller must call
     * notifyDataSetChanged.
     */
    private List<ChangeServerActivity_New.ServerModel> models;
    /**
     * Starts at 0, the id of the first built-in server, until a row is clicked.
     */
    private int selectedId = 0;
    private int itemLayout = com.dordavia.malls.R.layout.item_change_server;

    public ChangeServerAdapter(Context context){
        this.context = context;
    }

    public void setModels(List<ChangeServerActivity_New.ServerModel> models) {
        this.models = models;
    }

    //inflate the layout file
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(itemLayout, viewGroup, false);
        return new ViewHolder(v);
    }

    public int getSelectedId() {
        return selectedId;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        viewHolder.setModel(models.get(position));
        viewHolder.render();
    }

    @Override
    public int getItemCount() {
        // Zero rows until setModels has been called with a list.
        return (models == null) ? 0 : models.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView label;
        private LinearLayout clickArea;
        private View container;
        private ChangeServerActivity_New.ServerModel model;

        public ViewHolder(View itemView) {
            super(itemView);

            // The background color is set on this view, while clicks are taken on clickArea.
            container = (View) itemView.findViewById(com.dordavia.malls.R.id.view_server_item);
            clickArea = (LinearLayout) itemView.findViewById(com.dordavia.malls.R.id.ll_container);
            label = (TextView) itemView.findViewById(com.dordavia.malls.R.id.tv_server_label);

            clickArea.setOnClickListener(this);
        }

        public void setModel(ChangeServerActivity_New.ServerModel model) {
            this.model = model;
        }

        public void render() {
            label.setText(model.getText());

            if (model.getServerId() == selectedId) {
                container.setBackgroundColor(ContextCompat.getColor(context, com.dordavia.malls.R.color.server_row_selected));
            } else {
                container.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }
        }

        @Override
        public void onClick(View view) {
            // A full notify rebinds every visible row, which is what clears the highlight from the
            // previously selected row.
            selectedId = model.getServerId();
            notifyDataSetChanged();

        }
    }
}
