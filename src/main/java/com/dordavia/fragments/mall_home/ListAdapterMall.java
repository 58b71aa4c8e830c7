/*
 * Turns a list of malls into rows for a list view, reusing row views through a holder kept in each
 * view's tag. Each row shows the mall name, an address built from its parts, a preferred marker
 * when the mall matches the stored preferred mall, and a horizontal strip of the mall's preferred
 * stores. The single click listener passed in is shared by the row's preferred-mall area, whose
 * tag holds the Mall, and by every store tile, whose tag holds a
 * SelectMallAndSelectPreferredStore. The listener can therefore tell which mall, or which store of
 * which mall, was tapped.
 */
package com.dordavia.fragments.mall_home;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordavia.R;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.Mall;
import com.dordavia.data_objects.MallSelectionPreferredStores;
import com.dordavia.data_objects.SelectMallAndSelectPreferredStore;
import com.dordavia.util.AppUtil;
import com.dordavia.util.RelayImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ListAdapterMall extends BaseAdapter {
    private View.OnClickListener onClickListener;
    private ArrayList<Mall> malls = null;

    public ListAdapterMall(List<Mall> data, View.OnClickListener onClickListener) {
        // The cast means the list must be an ArrayList or null; any other List type fails here
        // with a ClassCastException. Only the reference is kept, so the adapter reads the caller's
        // list.
        this.malls = (ArrayList<Mall>) data;
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        // With no list there are zero rows, so getView is never asked for a position and may index
        // the list without its own null check.
        if (malls == null) {
            return 0;
        }
        return malls.size();
    }

    @Override
    public Object getItem(int position) {
        return getMall(position);
    }


    public Mall getMall(int position) {
        // Returns null when there is no list; a position outside the list throws from
        // ArrayList.get.
        if (malls == null) {
            return null;
        }
        return malls.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so the same mall gets a different id if rows move.
        return position;
    }

    @Override

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflation and view lookups happen only for a new row; a recycled row reuses the cached
        // holder from its tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_mall_selection, null);
            holder = new ViewHolder();
            holder.tvMallName = (TextView) convertView.findViewById(R.id.tv_mall_name);
            holder.tvMallAddress = (TextView) convertView.findViewById(R.id.tv_mall_address);
            holder.llPreferredMall = (LinearLayout) convertView.findViewById(R.id.ll_preferred_mall);

            holder.tvPreferredMall = (TextView) convertView.findViewById(R.id.tv_preferred_mall);
            // The listener is attached once, when the row is created; later binds only change the
            // tag, which is how a recycled row reports its current mall.
            holder.llPreferredMall.setOnClickListener(onClickListener);

            holder.llItemContainer = (LinearLayout) convertView.findViewById(R.id.ll_item_container);
            holder.rvPreferredStore = (RecyclerView) convertView.findViewById(R.id.rv_mall_preferred_stores);
            holder.ll_mall_selection_preferred_stores = convertView.findViewById(R.id.ll_mall_selection_preferred_stores);
            holder.tvPreferredStoreHeader = (TextView) convertView.findViewById(R.id.tv_preferred_store_header);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // No null check is needed here because getCount returns 0 when there is no list.
        Mall mall = malls.get(position);

        // Display mall name
        if (isNonBlank(mall.getMallName())) {
            holder.tvMallName.setText(mall.getMallName());
            holder.tvMallName.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the name's space, so the row height stays the same without a name.
            holder.tvMallName.setVisibility(View.INVISIBLE);
        }

        // Display mall address
        StringBuilder address = new StringBuilder();
        if (isNonBlank(mall.getAccountAddress1())) {
            address.append(mall.getAccountAddress1());
        }
        if (isNonBlank(mall.getAccountAddress2())) {
            address.append(mall.getAccountAddress2());
        }
        if (isNonBlank(mall.getAccountCity())) {
            address.append(" ");
            address.append(mall.getAccountCity());
        }
        if (isNonBlank(mall.getAccountState())) {
            address.append(", ");
            address.append(mall.getAccountState());
        }
        if (isNonBlank(mall.getZipCode())) {
            address.append(" ");
            address.append(mall.getZipCode());
        }

        // Seller ids are compared ignoring case, and the preferred mall's id must be non-null for
        // this comparison.
        if (LocalManager.getInstance().getPreferredMall() != null &&
                (LocalManager.getInstance().getPreferredMall().getSellerId().equalsIgnoreCase(mall.getSellerId()))) {
            holder.tvPreferredMall.setVisibility(View.VISIBLE);

        } else {
            holder.tvPreferredMall.setVisibility(View.INVISIBLE);

        }
        holder.tvMallAddress.setText(address);


        // The tag is reset on every bind so the shared listener gets this row's Mall even when the
        // view was recycled from another position.
        holder.llPreferredMall.setTag(mall);
        ArrayList<MallSelectionPreferredStores> preferredStores = mall.getPreferredStores();
        // A null or empty store list hides the whole preferred-store section. Otherwise a new
        // layout manager and adapter are created on each bind for this mall's stores.
        if (preferredStores != null && preferredStores.size() > 0) {

            LinearLayoutManager layoutManger = new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false);

            holder.rvPreferredStore.setLayoutManager(layoutManger);

            PreferredStoreAdapter preferredAdapter = new PreferredStoreAdapter(preferredStores, mall);
            holder.rvPreferredStore.setAdapter(preferredAdapter);


            holder.ll_mall_selection_preferred_stores.setVisibility(View.VISIBLE);

            // The header is shown only for a valid message; GONE removes its space when there is
            // none.
            if (AppUtil.isValidString(mall.getStoreMessage())) {
                holder.tvPreferredStoreHeader.setText(mall.getStoreMessage());
                holder.tvPreferredStoreHeader.setVisibility(View.VISIBLE);
            } else {
                holder.tvPreferredStoreHeader.setVisibility(View.GONE);
            }
        } else {
            holder.ll_mall_selection_preferred_stores.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Returns true if there is text to display, false otherwise
     */
    private boolean isNonBlank(String attribute) {
        // Treats null, the literal "null" in any letter case, and whitespace-only text as blank;
        // for example "NULL" and "  " both give false.
        return attribute != null && !attribute.equalsIgnoreCase("null") && !attribute.trim().equalsIgnoreCase("");

    }

    /**
     * Holds the view lookups for one mall row so that rebinding a recycled row skips findViewById.
     */
    class ViewHolder {
        private TextView tvMallName = null;
        private TextView tvMallAddress = null;

        private LinearLayout llPreferredMall = null;
        private TextView tvPreferredMall;
        private LinearLayout llItemContainer;
        private RecyclerView rvPreferredStore;
        private View ll_mall_selection_preferred_stores;
        private ImageView ivSelected=null;
        private TextView tvPreferredStoreHeader;
    }

    /**
     * Inner (non-static) class, so it reaches the outer adapter's onClickListener, and every store
     * tile shares that listener.
     */
    class PreferredStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<MallSelectionPreferredStores> preferredStores;

        private Mall selectMall;


        private PreferredStoreAdapter(ArrayList<MallSelectionPreferredStores> preferredStores, Mall selectMall) {
            this.preferredStores = preferredStores;
            this.selectMall = selectMall;

        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            PreferredStoreViewHolder preViewHolder = new PreferredStoreViewHolder(layoutInflater.inflate(R.layout.item_mall_selection_preferred_store, parent, false));
            return preViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            PreferredStoreViewHolder preferredStoreViewHolder = (PreferredStoreViewHolder) holder;
            MallSelectionPreferredStores mallSelectionPreferredStores = preferredStores.get(position);

            // The name is set only when it is valid; otherwise setText is skipped.
            if (AppUtil.isValidString(mallSelectionPreferredStores.getSellerName())) {
                preferredStoreViewHolder.tvStoreName.setText(mallSelectionPreferredStores.getSellerName());
            }

            RelayImageLoader.loadImage(preferredStoreViewHolder.itemView.getContext(), mallSelectionPreferredStores.getSellerImage(), preferredStoreViewHolder.ivStoreImage);


            // A new payload is built on each bind, pairing the row's mall with this store's id and
            // name. It is put in the tile's tag so the shared listener knows which store was
            // chosen.
            SelectMallAndSelectPreferredStore selectMallAndSelectPreferredStore = new SelectMallAndSelectPreferredStore();

            selectMallAndSelectPreferredStore.setSelectMall(selectMall);
            selectMallAndSelectPreferredStore.setSelectStoreId(mallSelectionPreferredStores.getSellerId());
            selectMallAndSelectPreferredStore.setSelectStoreName(mallSelectionPreferredStores.getSellerName());


            preferredStoreViewHolder.rl_mall_selection_preferred_store.setTag(selectMallAndSelectPreferredStore);
            preferredStoreViewHolder.rl_mall_selection_preferred_store.setOnClickListener(onClickListener);

        }

        @Override
        public int getItemCount() {
            // A null list gives zero tiles.
            if (preferredStores != null) {
                return preferredStores.size();
            }
            return 0;
        }


    }

    /**
     * Caches the image, name and clickable container of one store tile.
     */
    class PreferredStoreViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivStoreImage;
        private TextView tvStoreName;
        private View rl_mall_selection_preferred_store;

        public PreferredStoreViewHolder(View itemView) {
            super(itemView);

            ivStoreImage = (ImageView) itemView.findViewById(R.id.iv_store_image);
            tvStoreName = (TextView) itemView.findViewById(R.id.tv_store_name);
            rl_mall_selection_preferred_store = itemView.findViewById(R.id.rl_mall_selection_preferred_store);


        }
    }
}
