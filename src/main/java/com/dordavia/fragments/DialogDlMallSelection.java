/*
 * Shows a list of malls so the user can choose one when a deep link matches several. The caller
 * sets the mall list, shows the dialog and, once it is dismissed, reads back the chosen mall's
 * seller id. Each row shows the mall name and an address built from the mall's address parts, and
 * tapping a row records that mall's seller id and closes the dialog.
 */
package com.dordavia.fragments;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dordavia.R;
import com.dordavia.data_objects.Mall;
import com.dordavia.util.AppUtil;

import java.util.ArrayList;

public class DialogDlMallSelection extends Dialog implements View.OnClickListener{
    private RecyclerView  recyclerView;
    private  ArrayList<Mall> mallList;
    /**
     * Stays null until a row is tapped, so dismissing the dialog any other way leaves getSellerId
     * returning null.
     */
    private String sellerId;

    public DialogDlMallSelection(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_dl_mall_selection);

        initRecyclerView();
    }

    private void initRecyclerView(){
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        recyclerView.setLayoutManager(layoutManager);

        // The adapter is attached before any mall list is set; setMallList does not notify it, so
        // the list must be set before the dialog is shown.
        Adapter adapter = new Adapter();
        recyclerView.setAdapter(adapter);
    }

    public void setMallList(ArrayList<Mall> mallList) {
        this.mallList = mallList;
    }

    @Override
    public void onClick(View v) {
        // The row position comes from the tag set in onBindViewHolder.
        int pos = (int) v.getTag();
        dismiss();
        sellerId= mallList.get(pos).getSellerId();
    }

    public String getSellerId(){
        return sellerId;
    }

    class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Adapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the layout parameters of the item's root view are
            // not applied.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_globalid_mall_list_item, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ViewHolder vh = (ViewHolder) viewHolder;
           Mall mall = mallList.get(position);


            if (AppUtil.isValidString(mall.getMallName())) {
                vh.tvMallName.setText(mall.getMallName());
                vh.tvMallName.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the name's space in the row when there is no
                // name.
                vh.tvMallName.setVisibility(View.INVISIBLE);
            }

            // Parts are added only when valid: city after a space, state after ", ", and zip after
            // a space; for example "1 Elm Rd", "Akron", "OH", "44301" give "1 Elm Rd Akron, OH
            // 44301".
            StringBuilder mallAddressCsv = new StringBuilder();
            if (AppUtil.isValidString(mall.getAccountAddress1())) {
                mallAddressCsv.append(mall.getAccountAddress1());

            }

            if (AppUtil.isValidString(mall.getAccountAddress2())) {
                mallAddressCsv.append(mall.getAccountAddress2());

            }
            if (AppUtil.isValidString(mall.getAccountCity())) {
                mallAddressCsv.append(" ");
                mallAddressCsv.append(mall.getAccountCity());
            }
            if (AppUtil.isValidString(mall.getAccountState())) {
                mallAddressCsv.append(", ");
                mallAddressCsv.append(mall.getAccountState());
            }
            if (AppUtil.isValidString(mall.getZipCode())) {
                mallAddressCsv.append(" ");
                mallAddressCsv.append(mall.getZipCode());
            }

            vh.tvMallAddress.setText(mallAddressCsv);


            vh.ll_mall_list_item_container.setTag(position);
            vh.ll_mall_list_item_container.setOnClickListener(DialogDlMallSelection.this);

        }

        @Override
        public int getItemCount() {
            // A list that hasn't been set yet counts as empty instead of throwing.
            return mallList == null ? 0 : mallList.size();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvMallName = null;
        private TextView tvMallAddress = null;
        View    ll_mall_list_item_container;

        public ViewHolder(View view) {
            super(view);

            tvMallName = (TextView) view.findViewById(R.id.tv_mall_name);
            tvMallAddress = (TextView) view.findViewById(R.id.tv_mall_address);
            ll_mall_list_item_container = view.findViewById(R.id.ll_mall_list_item_container);
        }
    }
}
