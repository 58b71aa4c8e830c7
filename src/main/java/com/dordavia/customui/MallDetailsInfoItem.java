/*
 * Shows one seller's card: address lines, a tappable phone number, an amenities note and weekly
 * opening hours grouped into day ranges. On construction it looks for opening hours cached in the
 * LocalManager singleton. If they are cached, it fills the views at once. If not, it sends a JSON
 * seller-details request, and the response listener caches the hours and then fills the views.
 * populateSellerInfo reads the current mall from LocalManager, formats each day's open and close
 * times with formatHours, and merges runs of consecutive days with identical text into single
 * rows.
 */
package com.dordavia.customui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.Mall;
import com.dordavia.data_objects.SellerInfo;
import com.dordavia.data_objects.SellerOpHours;
import com.dordavia.data_objects.ViewSellerDetails;
import com.dordavia.malls.R;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_SellerDetails;
import com.dordavia.util.AppUtil;
import com.dordavia.util.NetworkUtil;
import com.dordavia.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MallDetailsInfoItem extends LinearLayout{

    private TextView shopName;
    private TextView shopAdd1;
    private TextView shopAdd2;
    private TextView shopPH;
    private LinearLayout hoursContainer;
    private LinearLayout notesContainer;
    private LinearLayout notesGroup;
    private View rootView;
    /**
     * sellerId is set from the details response's account city and sellerToken from its account
     * state. populateSellerInfo writes them back onto the cached mall. Both stay null until a
     * response arrives.
     */
    private String sellerId;
    private String sellerToken;
    /**
     * Comes from the LocalManager cache at construction or from a details response. The hours
     * block is rendered only when this is non-null.
     */
    private SellerOpHours opHours;

    public MallDetailsInfoItem(Context context) {
        super(context);
        initViews();
    }

    private void initViews(){
        // Each text field starts GONE and becomes VISIBLE only when its setter runs, so data that
        // never arrives leaves no empty rows.
        rootView = inflate(getContext(), R.layout.info_item, this);
        shopName = (TextView) rootView.findViewById(R.id.mall_item_shop_name);
        shopName.setVisibility(GONE);
        shopAdd1 = (TextView) rootView.findViewById(R.id.mall_item_shop_address1);
        shopAdd1.setVisibility(GONE);
        shopAdd2 = (TextView) rootView.findViewById(R.id.mall_item_shop_address2);
        shopAdd2.setVisibility(GONE);
        shopPH = (TextView) rootView.findViewById(R.id.mall_item_shop_phone);
        shopPH.setVisibility(GONE);
        // Opens the dialer only when the phone text is non-empty according to AppUtil. The cast
        // requires that this view was created with a TabPagerSetupActivity as its context.
        shopPH.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isValidString(shopPH.getText().toString())) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + shopPH.getText()));
                    ((TabPagerSetupActivity) getContext()).startActivity(intent);
                }
            }
        });

        hoursContainer = (LinearLayout) rootView.findViewById(R.id.hoursContainer);
        notesContainer = (LinearLayout) rootView.findViewById(R.id.notesContainer);
        notesGroup = (LinearLayout) rootView.findViewById(R.id.notesGroup);

        // Hours are shared through the LocalManager singleton. When any earlier load stored them
        // there, no request is made and the card fills from cached data.
        opHours = LocalManager.getInstance().getSellerOpHours();

        if (opHours == null) {
            requestSellerDetails();
        } else {
            populateSellerInfo();
        }

    }



    public void setShopName(String name) {
        shopName.setText(name);
        shopName.setVisibility(VISIBLE);
    }

    public void setShopAdd1(String add1) {
        shopAdd1.setText(add1);
        shopAdd1.setVisibility(VISIBLE);
    }

    public void setShopAdd2(String add2) {
        shopAdd2.setText(add2);
        shopAdd2.setVisibility(VISIBLE);
    }

    public void setShopPH(String phone) {
        shopPH.setText(phone);
        shopPH.setVisibility(VISIBLE);
    }

    /**
     * Clearing before repopulating keeps rows from being stacked twice when populateSellerInfo
     * runs again.
     */
    public void clearHours() {
        if (hoursContainer.getChildCount() > 0) {
            hoursContainer.removeAllViews();
        }
    }

    public void addHoursRow(View view) {
        hoursContainer.addView(view);
    }

    public void clearNotes() {
        if (notesContainer.getChildCount() > 0) {
            notesContainer.removeAllViews();
        }
    }

    /**
     * Adding any note reveals the notes group. Without notes, the group keeps whatever visibility
     * the layout gives it.
     */
    public void addNoteRow(View view) {
        notesContainer.addView(view);
        notesGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing without network or without a cached mall, so every field stays hidden.
     * Otherwise the reply arrives later on the listener from createDetailsListener.
     */
    private void requestSellerDetails(){
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            return;
        }
        if (LocalManager.getInstance().getMall()==null) {
            return;
        }
        try{
            Request_SellerDetails requestBody = new Request_SellerDetails(LocalManager.getInstance().getMall().getSellerId());
            Gson gson = new Gson();
            String jsonString = gson.toJson(requestBody);
            // The body is the mall's seller id serialized to JSON, and the reply is parsed into
            // ViewSellerDetails.
            HelperVolley.callApiWithJson(getContext(), HelperVolley.buildApiUri("/viewSellerDetails").toString(), "viewSellerDetails", createDetailsListener(), jsonString, ViewSellerDetails.class);
        } catch (NullPointerException e) {
            Log.e("MallDetailsInforItem", "error! " + e.getMessage());
        }
    }

    private Response.Listener<ViewSellerDetails> createDetailsListener() {
        return new Response.Listener<ViewSellerDetails>() {
            @Override
            public void onResponse(ViewSellerDetails response) {
                populateDetails(response);
            }

            // Returns early when the view has no context. Otherwise the hours are cached in
            // LocalManager before populating, so later instances skip the request.
            public void populateDetails(ViewSellerDetails response) {
                // ************** populate seller details ************* /
                if (getContext() == null) return;
                if (AppUtil.isValidString(response.toString())) {
                    UiUtil.logDebug("Json Response", response.toString());
                }
                sellerId = response.getAccountCity();
                sellerToken = response.getAccountState();
                opHours = response.getOperatingHours();
                LocalManager.getInstance().setSellerOpHours(opHours);
                populateSellerInfo();
            }
        };
    }

    /**
     * The city and state from a details response override those on the cached mall. Then address,
     * phone, amenities and hours are filled in that order.
     */
    private void populateSellerInfo() {
        // ************** populate seller info ************* /
        SellerInfo seller = LocalManager.getInstance().getMall();
        if (sellerId!=null) seller.setAccountCity(sellerId);
        if (sellerToken!=null) seller.setAccountState(sellerToken);

        if (seller!=null) {
            if (AppUtil.isValidString(seller.getAccountAddress1())) {
                setShopAdd1(seller.getAccountAddress1());
            }
            // Example: address1 "12 Main St" and address2 "Suite 4" give "12 Main St\nSuite 4" in
            // the first address view. With only address2 set, it appears there alone.
            if (AppUtil.isValidString(seller.getAccountAddress2())) {
                if (AppUtil.isValidString(seller.getAccountAddress1())) {
                    setShopAdd1(seller.getAccountAddress1()+"\n"+seller.getAccountAddress2());
                } else {
                    setShopAdd1(seller.getAccountAddress2());
                }
            }
            // Example: city "Austin", state "TX" and zip "78701" give "Austin, TX - 78701".
            String shopAddress2 = "";
            if (AppUtil.isValidString(seller.getAccountCity())) shopAddress2 = seller.getAccountCity();
            if (AppUtil.isValidString(seller.getAccountState())) shopAddress2 = shopAddress2 + ", " + seller.getAccountState();
            if (AppUtil.isValidString(seller.getAccountZip())) shopAddress2 = shopAddress2 + " - " + seller.getAccountZip();
            if (AppUtil.isValidString(shopAddress2)) {
                setShopAdd2(shopAddress2);
            }
            // A phone equal to the text "(null)", in any letter case, is treated as absent.
            if (AppUtil.isValidString(seller.getAccountPhone()) && !seller.getAccountPhone().equalsIgnoreCase("(null)")) {
                setShopPH(seller.getAccountPhone());
            }
            // The cast requires the cached SellerInfo to be a Mall. All amenities are joined one
            // per line into a single note row, replacing any earlier notes.
            ArrayList<String> amenities = ((Mall)seller).getAminitiesList();
            if (amenities!=null && amenities.size()>0) {
                clearNotes();
                StringBuffer buffAmenities = new StringBuffer();
                for(int i=0;i<amenities.size();i++){
                    if (i == 0) {
                        buffAmenities.append(amenities.get(i));
                    } else {
                        buffAmenities.append("\n" + amenities.get(i));
                    }
                }
                addNoteRow(createNoteRow(buffAmenities.toString()));
            }
        }

        // ************** populate operating hours ************* /
        if (opHours != null) {
            // The hours are also stored on the cached mall object.
            LocalManager.getInstance().getMall().setSellerOpsHrs(opHours);

            clearHours();
            // Indexes 0 to 6 are Monday to Sunday, matching dayName. Lowercasing turns "Closed"
            // into "closed" and "AM" into "am".
            ArrayList<String> hours = new ArrayList<String>();
            hours.add(formatHours(opHours.getMonOpen(), opHours.getMonClose()).toLowerCase());
            hours.add(formatHours(opHours.getTueOpen(), opHours.getTueClose()).toLowerCase());
            hours.add(formatHours(opHours.getWedOpen(), opHours.getWedClose()).toLowerCase());
            hours.add(formatHours(opHours.getThuOpen(), opHours.getThuClose()).toLowerCase());
            hours.add(formatHours(opHours.getFriOpen(), opHours.getFriClose()).toLowerCase());
            hours.add(formatHours(opHours.getSatOpen(), opHours.getSatClose()).toLowerCase());
            hours.add(formatHours(opHours.getSunOpen(), opHours.getSunClose()).toLowerCase());

            // collect the last day of each run of consecutive days with the same hours
            ArrayList<Integer> indices = new ArrayList<Integer>();
            // selectedItem only ever holds the current run's hours, so a change from the previous
            // day records that day as the end of a run. Trace: Mon–Fri share one string, Sat
            // differs, Sun differs. At i=5 index 4 is added, at i=6 index 5 is added, and 6 is
            // appended after the loop, giving [4, 5, 6]. Equal hours on days that are not
            // consecutive form separate runs.
            int previousPosition = -1;
            HashMap<String,String> selectedItem = new HashMap<String,String>();
            for(int i=0;i<hours.size();i++) {
                if (!selectedItem.containsKey(hours.get(i))) {
                    if (previousPosition != -1) {
                        indices.add(previousPosition);
                    }
                    selectedItem.clear();
                    selectedItem.put(hours.get(i), dayName(i));
                }
                previousPosition = i;
            }
            // The last day always ends the final run.
            indices.add(hours.size()-1);

            // Each index ends a run that starts at previousIndex. With [4, 5, 6] the rows are "Mon
            // - Fri", "Sat" and "Sun", each showing the hours of its run's last day.
            int previousIndex = 0;
            for(int i=0;i<indices.size();i++) {
                int iIndex = indices.get(i);
                if (previousIndex==iIndex) {
                    addHoursRow(createHoursRow(dayName(previousIndex), hours.get(previousIndex)));
                } else {
                    addHoursRow(createHoursRow(dayName(previousIndex) + " - " + dayName(iIndex), hours.get(iIndex)));
                }
                previousIndex = iIndex + 1;
            }
        }
    }

    /**
     * The text before the colon becomes the Time's hour and the text after it the minute. This is
     * because the variables are passed in Time.set's (second, minute, hour, day, month, year)
     * order. Example: "09:30" and "17:00" give "09:30 AM - 05:00 PM". Text that is not a number
     * throws NumberFormatException.
     */
    private String formatHours(String open, String close) {
        Time tOpen = new Time();
        int openHour = Integer.valueOf(open.substring(open.indexOf(":")+1)).intValue();
        int openMinute = Integer.valueOf(open.substring(0, open.indexOf(":"))).intValue();
        tOpen.set(0,openHour, openMinute, 1, 0, 1970);

        Time tClose = new Time();
        openHour = Integer.valueOf(close.substring(close.indexOf(":")+1)).intValue();
        openMinute = Integer.valueOf(close.substring(0, close.indexOf(":"))).intValue();
        tClose.set(0, openHour, openMinute, 1, 0, 1970);

        UiUtil.logDebug("TIME OPEN", tOpen.format("%I:%M %p"));
        // Both times fall on 1 January 1970, so only the time of day is compared. When opening is
        // equal to or later than closing, for example "00:00" to "00:00", the result is "Closed".
        if (tOpen.before(tClose)) {
            return tOpen.format("%I:%M %p")+" - "+tClose.format("%I:%M %p");
        } else {
            return "Closed";
        }
    }

    /**
     * Rows are inflated without a parent. The caller attaches them to the hours container.
     */
    private RelativeLayout createHoursRow(String day, String hours) {
        RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.mall_item_hours, null);
        TextView tvDays = (TextView) itemView.findViewById(R.id.tvOpHourDays);
        TextView tvHours = (TextView) itemView.findViewById(R.id.tvOpHourTime);
        tvDays.setText(day);
        tvHours.setText(hours);
        return itemView;
    }

    private LinearLayout createNoteRow(String note) {
        LinearLayout itemView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.mall_item_notes, null);
        TextView tvNotes = (TextView) itemView.findViewById(R.id.tvNotes);
        tvNotes.setText(note);

        return itemView;
    }

    /**
     * Maps 0 to 6 onto Monday to Sunday. Any other index gives null.
     */
    private String dayName(int i){
        switch (i){
            case 0:
                return "Mon";
            case 1:
                return "Tue";
            case 2:
                return "Wed";
            case 3:
                return "Thu";
            case 4:
                return "Fri";
            case 5:
                return "Sat";
            case 6:
                return "Sun";
        }
        return null;
    }

}
