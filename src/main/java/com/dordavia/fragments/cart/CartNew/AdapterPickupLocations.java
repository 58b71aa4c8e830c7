/*
 * Shows pickup locations grouped under headings, using the SuperAdapter base with expandable
 * behaviour set off and all groups set to start expanded. The constructor copies the map's keys
 * into groups, so group positions follow the map's insertion order, and each child is fetched by
 * looking up its group's key. Each child row shows a location's name, a two-line address, a static
 * map image, its fee, its distance and a limited-access note. A row is greyed out and disabled
 * when alcohol rules exclude it, and the location whose id matches the one passed in gets a tick.
 * Tapping an enabled row stores that location's id on the hosting NoDrawerActivity's
 * selected-fulfillment object and goes back.
 */
package com.dordavia.fragments.cart.CartNew;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordavia.malls.R;
import com.dordavia.adapters.SuperAdapter;
import com.dordavia.data_objects.Address;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.fragments.cart.ResponseFetchFulfillment;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.NoDrawerActivity;
import com.dordavia.util.AppUtil;
import com.dordavia.util.RelayImageLoader;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class AdapterPickupLocations extends SuperAdapter {

    private LinkedHashMap<String, List<ResponseFetchFulfillment.FulfillmentItem>> pickupSpotMap;
    /**
     * Filled once in the constructor, so keys added to the map later are not shown. A null or
     * empty map leaves this empty, giving zero groups.
     */
    private LinkedList<String> groups = new LinkedList<>();
    /**
     * Id of the chosen location, compared ignoring case when rows are bound; tapping a row here
     * does not update it.
     */
    private String selectFulfillmentId;
    int selectedPosition;

    public AdapterPickupLocations(LinkedHashMap<String, List<ResponseFetchFulfillment.FulfillmentItem>> pickupSpotMap, String selectFulfillId) {
        setEnableExpandable(false);
        setExpandAllGroupsInitially(true);//expanded all groups when data is loaded
        this.pickupSpotMap = pickupSpotMap;
        if (pickupSpotMap != null && pickupSpotMap.size() > 0) {
            for (String pickupModel : pickupSpotMap.keySet()) {
                groups.add(pickupModel);
            }
        }
        this.selectFulfillmentId = selectFulfillId;
    }

    /**
     * No header or footer holder is created, and the matching bind methods do nothing.
     */
    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void bindFooterViewHolder(RecyclerView.ViewHolder holder) {
    }

    @Override
    public int getGroupCount() {
        if (groups != null)
            return groups.size();
        return 0;
    }

    @Override
    public int getChildCount(int groupPosition) {
        // Looks the list up by the group's key; a missing key or a null list counts as zero
        // children.
        if (pickupSpotMap != null && pickupSpotMap.get(groups.get(groupPosition)) != null)
            return pickupSpotMap.get(groups.get(groupPosition)).size();
        return 0;
    }

    @Override
    public int getGroupViewType(int groupPosition) {
        // Every group shares one fixed view type and every child shares another, so one holder
        // class serves each.
        return -2;
    }

    @Override
    public int getChildViewType(int groupPosition, int childPosition) {
        return -3;
    }

    @Override
    public RecyclerView.ViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {//Group layout
        View view = LayoutInflater.from(parent.getContext()).inflate(com.sylenia.pharmacy.R.layout.group_search, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder createChildViewHolder(ViewGroup parent, int viewType) {//Child layout
        View view = LayoutInflater.from(parent.getContext()).inflate(com.sylenia.pharmacy.R.layout.new_child_map_list, parent, false);
        return new ChildViewHolder(view);
    }

    @Override
    public void bindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition, boolean expanded, int viewType) {
        if (holder instanceof GroupViewHolder) {
            GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
            // The heading shows the key and its child count, e.g. "Downtown (3)". A key that
            // AppUtil rejects leaves the text as it was.
            if (AppUtil.isValidString(groups.get(groupPosition)))
                groupViewHolder.tvGroupName.setText(groups.get(groupPosition) + " (" + getChildCount(groupPosition) + ")");
        }
    }

    @Override
    public void bindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition) {

        if (holder instanceof ChildViewHolder) {
            final ChildViewHolder mapListViewHolder = (ChildViewHolder) holder;

            // Each row is drawn from the list stored under its group's key.
            ResponseFetchFulfillment.FulfillmentItem addressDesDto = pickupSpotMap.get(groups.get(groupPosition)).get(childPosition);
            if (addressDesDto != null) {
                // The flag picks the icon, while the whole view is hidden when there is no note
                // text.
                if (addressDesDto.isLimitedAccess()) {
                    mapListViewHolder.tvLimitedAccess.setCompoundDrawablesWithIntrinsicBounds(com.sylenia.pharmacy.R.drawable.ic_limited_red, 0, 0, 0);
                } else {
                    mapListViewHolder.tvLimitedAccess.setCompoundDrawablesWithIntrinsicBounds(com.sylenia.pharmacy.R.drawable.ic_limited_24dp, 0, 0, 0);
                }

                if (AppUtil.isValidString(addressDesDto.getLimitedAccessText())) {
                    mapListViewHolder.tvLimitedAccess.setText(addressDesDto.getLimitedAccessText());
                    mapListViewHolder.tvLimitedAccess.setVisibility(View.VISIBLE);
                } else
                    mapListViewHolder.tvLimitedAccess.setVisibility(View.GONE);
                mapListViewHolder.tvAddressTitle.setText(addressDesDto.getFulfillmentName());

                Address address = addressDesDto.getFulfillmentAddress();
                if (address != null) {
                    String addStr1 = "";
                    // The first line joins address1 and address2 with a comma, e.g. "12 Main St"
                    // and "Suite 4" give "12 Main St, Suite 4". A missing address1 leaves a
                    // leading ", ", and the view is hidden only when both parts are missing.
                    if (AppUtil.isValidString(address.getAddress1())) {
                        addStr1 = addStr1 + address.getAddress1();
                    }

                    if (AppUtil.isValidString(address.getAddress2())) {
                        addStr1 = addStr1 + ", " + address.getAddress2();
                    }
                    if (AppUtil.isValidString(addStr1)) {
                        mapListViewHolder.tvAddressOne.setText(addStr1);
                        mapListViewHolder.tvAddressOne.setVisibility(View.VISIBLE);
                    } else
                        mapListViewHolder.tvAddressOne.setVisibility(View.GONE);
                    String addStr2 = "";

                    // The second line appends city, state and zip, e.g. "Springfield", "IL" and
                    // "12345" give "Springfield, IL  - 12345", with two spaces because the state
                    // adds a trailing space. This view stays visible even when all three parts are
                    // missing.
                    if (AppUtil.isValidString(address.getCity())) {
                        addStr2 = addStr2 + address.getCity();
                    }
                    if (AppUtil.isValidString(address.getState())) {
                        addStr2 = addStr2 + ", " + address.getState() + " ";
                    }
                    if (AppUtil.isValidString(address.getZipCode())) {
                        addStr2 = addStr2 + " - " + address.getZipCode();
                    }
                    mapListViewHolder.tvAddressTwo.setText(addStr2);
                    mapListViewHolder.tvAddressTwo.setVisibility(View.VISIBLE);
                } else {
                    mapListViewHolder.tvAddressOne.setVisibility(View.GONE);
                    mapListViewHolder.tvAddressTwo.setVisibility(View.GONE);
                }

                // Without an address both coordinates stay 0, so the map request still goes out
                // centred on latitude 0, longitude 0.
                double lat = 0;
                double longitude = 0;
                if (address != null) {
                    lat = address.getLatitude();
                    longitude = address.getLongitude();
                }

                // The static map URL centres on the location and places one labelled marker there,
                // at zoom 14 and a size of 200x200 pixels.
                String url = "http://maps.googleapis.com/maps/api/staticmap?center=" + lat
                        + "," + longitude
                        + "&zoom=14&size=200x200&maptype=roadmap%20&markers=color:pressed_sywl|label:R|" + lat
                        + "," + longitude
                        + "&sensor=true";

                // RGB_565 stores each pixel in two bytes instead of four, and the band_no_map
                // drawable replaces the image if loading fails.
                new RelayImageLoader().load(mapListViewHolder.mapImageView.getContext(), url)
                        .error(com.sylenia.pharmacy.R.drawable.band_no_map)
                        .setConfig(Bitmap.Config.RGB_565)
                        .into(mapListViewHolder.mapImageView);

                // Both states of the tick are set on every bind because holders are recycled.
                // INVISIBLE keeps the tick's space so rows stay aligned.
                if (AppUtil.isValidString(selectFulfillmentId) && selectFulfillmentId.equalsIgnoreCase(addressDesDto.getFulfillmentId())) {
                    mapListViewHolder.ivPickupAddressSelected.setImageResource(com.sylenia.pharmacy.R.drawable.tick_green);
                    mapListViewHolder.ivPickupAddressSelected.setVisibility(View.VISIBLE);
                } else {
                    mapListViewHolder.ivPickupAddressSelected.setVisibility(View.INVISIBLE);
                }

                mapListViewHolder.llAddressContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mapListViewHolder.ivPickupAddressSelected.setImageResource(com.sylenia.pharmacy.R.drawable.tick_green);
                        mapListViewHolder.ivPickupAddressSelected.setVisibility(View.VISIBLE);
                    }
                });
                String fulfillmentFee = addressDesDto.getFulfillmentFee();
                if (AppUtil.isValidString(fulfillmentFee)) {
                    mapListViewHolder.tvPickupuFee.setText(fulfillmentFee);
                    mapListViewHolder.tvPickupuFee.setVisibility(View.VISIBLE);
                } else {
                    mapListViewHolder.tvPickupuFee.setVisibility(View.GONE);
                }
                if (AppUtil.isValidString(addressDesDto.getDistance())) {
                    mapListViewHolder.tvDistance.setText(addressDesDto.getDistance());
                    mapListViewHolder.tvDistance.setVisibility(View.VISIBLE);
                } else {
                    mapListViewHolder.tvDistance.setVisibility(View.GONE);
                }

                // A location is greyed out only when it does not allow alcohol and LocalManager
                // reports alcohol as present. Disabling the container stops its click listener
                // from firing, and the mask covers the map.
                if (!addressDesDto.isAlcoholEnabled() && LocalManager.getInstance().isAlcoholPresent()) {
                    mapListViewHolder.tvAddressTitle.setTextColor(holder.itemView.getResources().getColor(com.sylenia.pharmacy.R.color.gry));
                    mapListViewHolder.tvAddressOne.setTextColor(holder.itemView.getResources().getColor(com.sylenia.pharmacy.R.color.gry));
                    mapListViewHolder.tvAddressTwo.setTextColor(holder.itemView.getResources().getColor(com.sylenia.pharmacy.R.color.gry));
                    mapListViewHolder.tvLimitedAccess.setTextColor(holder.itemView.getResources().getColor(com.sylenia.pharmacy.R.color.gry));
                    mapListViewHolder.tvPickupuFee.setTextColor(holder.itemView.getResources().getColor(com.sylenia.pharmacy.R.color.gry));
                    mapListViewHolder.tvDistance.setTextColor(holder.itemView.getResources().getColor(com.sylenia.pharmacy.R.color.gry));
                    mapListViewHolder.llAddressContainer.setEnabled(false);
                    mapListViewHolder.mapImageViewMask.setVisibility(View.VISIBLE);

                } else {
                    // The bare R resolves to the imported com.dordavia.malls.R, while the other
                    // colours come from com.sylenia.pharmacy.R. This branch restores every
                    // property the grey branch changed, so a recycled row does not keep the grey
                    // look.
                    mapListViewHolder.tvAddressTitle.setTextColor(holder.itemView.getResources().getColor(R.color.black));
                    mapListViewHolder.tvAddressOne.setTextColor(holder.itemView.getResources().getColor(com.sylenia.pharmacy.R.color.gry_txt));
                    mapListViewHolder.tvAddressTwo.setTextColor(holder.itemView.getResources().getColor(com.sylenia.pharmacy.R.color.gry_txt));
                    mapListViewHolder.tvLimitedAccess.setTextColor(holder.itemView.getResources().getColor(com.sylenia.pharmacy.R.color.green_limited));
                    mapListViewHolder.tvPickupuFee.setTextColor(holder.itemView.getResources().getColor(com.sylenia.pharmacy.R.color.orange_primary));
                    mapListViewHolder.tvDistance.setTextColor(holder.itemView.getResources().getColor(com.sylenia.pharmacy.R.color.green_limited));
                    mapListViewHolder.llAddressContainer.setEnabled(true);
                    mapListViewHolder.mapImageViewMask.setVisibility(View.GONE);

                }
            }

            // The tag carries this row's fulfillment id, or null, to the click handler below.
            mapListViewHolder.llAddressContainer.setTag(addressDesDto != null ? addressDesDto.getFulfillmentId() : null);
            // The cast requires the row to be shown inside a NoDrawerActivity. The id read from
            // the tag is written to the activity's selected-fulfillment object before going back.
            mapListViewHolder.llAddressContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ((NoDrawerActivity) view.getContext()).getSelectedFulfillment().setSelectFulfillmentId((String) view.getTag());
                    AddFragments.goBack(view.getContext());
                }
            });
        }
    }

    static class GroupViewHolder extends RecyclerView.ViewHolder {

        private TextView tvGroupName = null;

        public GroupViewHolder(View view) {
            super(view);
            tvGroupName = (TextView) view.findViewById(com.sylenia.pharmacy.R.id.group_search_header_view);
        }
    }

    /**
     * Holds the child row's views, looked up once from the new_child_map_list layout, including
     * the selection tick, the map image and the mask drawn over it for excluded locations.
     */
    static class ChildViewHolder extends RecyclerView.ViewHolder {
        UiCartFulfillment UiCartFulfillment = null;
        private LinearLayout llAddressContainer;
        private TextView tvAddressTitle = null;
        private TextView tvAddressOne = null;
        private TextView tvAddressTwo = null;
        private TextView tvLimitedAccess = null;
        private ImageView mapImageView;
        private ImageView mapImageViewMask;
        private ImageView ivPickupAddressSelected = null;
        private TextView tvPickupuFee;
        private TextView tvDistance;

        public ChildViewHolder(View view) {
            super(view);
            llAddressContainer = (LinearLayout) view.findViewById(com.sylenia.pharmacy.R.id.address_container);
            tvAddressTitle = (TextView) view.findViewById(com.sylenia.pharmacy.R.id.tv_address_title);
            tvAddressOne = (TextView) view.findViewById(com.sylenia.pharmacy.R.id.tv_address_one);
            tvAddressTwo = (TextView) view.findViewById(com.sylenia.pharmacy.R.id.tv_address_two);
            tvLimitedAccess = (TextView) view.findViewById(com.sylenia.pharmacy.R.id.tv_limited_access);
            ivPickupAddressSelected = (ImageView) view.findViewById(com.sylenia.pharmacy.R.id.iv_pickup_address_selected);
            tvPickupuFee = (TextView) view.findViewById(com.sylenia.pharmacy.R.id.tv_pickup_fee);
            mapImageView = (ImageView) view.findViewById(com.sylenia.pharmacy.R.id.iv_map);
            mapImageViewMask = (ImageView) view.findViewById(com.sylenia.pharmacy.R.id.iv_map_mask);
            tvDistance = (TextView) view.findViewById(com.sylenia.pharmacy.R.id.tv_distance);
        }
    }
}
