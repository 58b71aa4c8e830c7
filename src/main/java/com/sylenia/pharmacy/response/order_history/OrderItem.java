/*
 * Binds one order from JSON through Gson and derives display values from it. The fulfilment code
 * orderFfmType picks the delivery label, icon and summary, and orderType picks a status colour
 * resource; all of these are compared case-insensitively. The summary calls private helpers that
 * join the trimmed parts of the nested DeliveryAddress or StoreDetails with commas. The placed
 * date is reformatted lazily and cached in a field the first time its getter succeeds.
 */
package com.sylenia.pharmacy.response.order_history;

import com.google.gson.annotations.SerializedName;
import com.sylenia.pharmacy.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrderItem {

    @SerializedName("orderType")
    private String orderType;

    @SerializedName("statusDesc")
    private String statusDesc;

    /**
     * Object-typed, so whatever JSON value arrives is turned into text by string concatenation in
     * getOrgDeliveryAddress.
     */
    @SerializedName("orgName")
    private Object orgName;

    @SerializedName("orderId")
    private String orderId;

    /**
     * The code matched by the three delivery methods below: SP or PICKUP means store, HD or SHIP
     * means home, and ORG or OD means organisation. Any other value falls to the default branch.
     */
    @SerializedName("orderFfmType")
    private String orderFfmType;

    @SerializedName("storeDetails")
    private StoreDetails storeDetails;

    @SerializedName("type")
    private Object type;

    @SerializedName("deliveryAddress")
    private DeliveryAddress deliveryAddress;

    @SerializedName("numberOfItems")
    private Object numberOfItems;

    @SerializedName("deliveryDetails")
    private Object deliveryDetails;

    @SerializedName("orderPrice")
    private String orderPrice;

    @SerializedName("id")
    private String id;

    @SerializedName("paymentDetails")
    private PaymentDetails paymentDetails;

    @SerializedName("placedDate")
    private String placedDate;

    @SerializedName("items")
    private List<ItemsItem> items;

    @SerializedName("status")
    private String status;

    /**
     * Cache for the formatted placed date. Empty means not yet computed, and it stays empty after
     * a failed parse, so the next call tries again. The implicit no-arg constructor lets Gson run
     * this initializer.
     */
    private String placedDateToDisplay = "";


    public String getPlacedDateToDisplay() {
        // Recomputes only when the cache is empty and a raw date exists; otherwise the cached or
        // empty value is returned unchanged.
        if ((placedDateToDisplay == null || placedDateToDisplay.isEmpty()) && placedDate != null && !placedDate.isEmpty()) {
            // The pattern accepts a one-digit month and a 12-hour clock field. Parsing and
            // formatting both use the default time zone and locale, so the calendar day is kept
            // and the month name follows the locale.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-dd hh:mm:ss.S");
            try {
                Date date = simpleDateFormat.parse(placedDate);
                // Produces the full month name, a two-digit day and the four-digit year, with a
                // comma after the day.
                SimpleDateFormat desiredDateFormat = new SimpleDateFormat("MMMM dd, yyyy");
                placedDateToDisplay = desiredDateFormat.format(date);
            } catch (ParseException e) {
                // The trace is printed and the method still returns the empty cache, so callers
                // get an empty string rather than an exception.
                e.printStackTrace();
            }
        }
        return placedDateToDisplay;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public PaymentDetails getPaymentDetails() {
        return paymentDetails;
    }

    public List<ItemsItem> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return
                "OrderItem{" +
                        "orderType = '" + orderType + '\'' +
                        ",statusDesc = '" + statusDesc + '\'' +
                        ",orgName = '" + orgName + '\'' +
                        ",orderId = '" + orderId + '\'' +
                        ",orderFfmType = '" + orderFfmType + '\'' +
                        ",storeDetails = '" + storeDetails + '\'' +
                        ",type = '" + type + '\'' +
                        ",deliveryAddress = '" + deliveryAddress + '\'' +
                        ",numberOfItems = '" + numberOfItems + '\'' +
                        ",deliveryDetails = '" + deliveryDetails + '\'' +
                        ",orderPrice = '" + orderPrice + '\'' +
                        ",id = '" + id + '\'' +
                        ",paymentDetails = '" + paymentDetails + '\'' +
                        ",placedDate = '" + placedDate + '\'' +
                        ",items = '" + items + '\'' +
                        ",status = '" + status + '\'' +
                        "}";
    }

    /**
     * Returns a fixed label per fulfilment code, or an empty string for null or unknown codes; for
     * example, pickup in any letter case gives Store pickup.
     */
    public String getDeliveryMethod() {
        if (orderFfmType == null) {
            return "";
        } else if (orderFfmType.equalsIgnoreCase("SP") || orderFfmType.equalsIgnoreCase("PICKUP")) {
            return "Store pickup";
        } else if (orderFfmType.equalsIgnoreCase("HD") || orderFfmType.equalsIgnoreCase("SHIP")) {
            return "Home delivery";
        } else if (orderFfmType.equalsIgnoreCase("ORG") || orderFfmType.equalsIgnoreCase("OD")) {
            return "Org. delivery";
        }
        return "";
    }

    /**
     * Returns a drawable resource id for the fulfilment code; null and unknown codes both fall
     * back to the launcher icon.
     */
    public int getDeliveryIcon() {
        if (orderFfmType == null) {
            return R.mipmap.ic_launcher;
        } else if (orderFfmType.equalsIgnoreCase("SP") || orderFfmType.equalsIgnoreCase("PICKUP")) {
            return R.drawable.ic_store_pickup;
        } else if (orderFfmType.equalsIgnoreCase("HD") || orderFfmType.equalsIgnoreCase("SHIP")) {
            return R.drawable.ic_home_delivery;
        } else if (orderFfmType.equalsIgnoreCase("ORG") || orderFfmType.equalsIgnoreCase("OD")) {
            return R.drawable.ic_org_delivery;
        }
        return R.mipmap.ic_launcher;
    }

    /**
     * Returns a colour resource id, not a colour value, so the caller must resolve it. Null gives
     * transparent, OPEN gives grey, COMPLETED gives green, and anything else gives white.
     */
    public int getStatusColor() {
        if (orderType == null) {
            return R.color.transparent;
        } else if (orderType.equalsIgnoreCase("OPEN")) {
            return R.color.grey_500;
        } else if (orderType.equalsIgnoreCase("COMPLETED")) {
            return R.color.green_500;
        }
        return R.color.white;
    }


    /**
     * Prefixes the matching label to the assembled address; for example, HD with address1 A and
     * city B gives Home delivery: A, B. Null or unknown codes give an empty string with no prefix.
     */
    public String getDeliverySummary() {
        if (orderFfmType == null) {
            return "";
        } else if (orderFfmType.equalsIgnoreCase("SP") || orderFfmType.equalsIgnoreCase("PICKUP")) {
            return "Store pickup: " + getStoreAddressText();
        } else if (orderFfmType.equalsIgnoreCase("HD") || orderFfmType.equalsIgnoreCase("SHIP")) {
            return "Home delivery: " + getDeliveryAddressText();
        } else if (orderFfmType.equalsIgnoreCase("ORG") || orderFfmType.equalsIgnoreCase("OD")) {
            return "Org. delivery: " + getOrgDeliveryAddress();
        }
        return "";
    }

    /**
     * A non-null orgName is followed by one space, so an empty delivery address leaves a trailing
     * space.
     */
    private String getOrgDeliveryAddress() {
        return ((orgName != null) ? orgName + " " : "") + getDeliveryAddressText();
    }

    /**
     * Joins address1, address2, city, state, country and zip in that order, trimming each part and
     * skipping null or blank ones. The separator is added only once the builder already has text,
     * so there is never a leading comma.
     */
    private String getDeliveryAddressText() {
        if (deliveryAddress == null)
            return "";
        StringBuilder sBuilder = new StringBuilder();
        if (deliveryAddress.getAddress1() != null && !deliveryAddress.getAddress1().trim().isEmpty()) {
            if (!sBuilder.toString().isEmpty())
                sBuilder.append(", ");
            sBuilder.append(deliveryAddress.getAddress1().trim());
        }
        if (deliveryAddress.getAddress2() != null && !deliveryAddress.getAddress2().trim().isEmpty()) {
            if (!sBuilder.toString().isEmpty())
                sBuilder.append(", ");
            sBuilder.append(deliveryAddress.getAddress2().trim());
        }
        if (deliveryAddress.getCity() != null && !deliveryAddress.getCity().trim().isEmpty()) {
            if (!sBuilder.toString().isEmpty())
                sBuilder.append(", ");
            sBuilder.append(deliveryAddress.getCity().trim());
        }

        // The state is also skipped when its trimmed text already occurs anywhere in the built
        // string, even inside a word; for example, state AB is dropped if address1 contains AB.
        if (deliveryAddress.getStateProv() != null && !deliveryAddress.getStateProv().trim().isEmpty() && !sBuilder.toString().contains(deliveryAddress.getStateProv().trim())) {
            if (!sBuilder.toString().isEmpty())
                sBuilder.append(", ");
            sBuilder.append(deliveryAddress.getStateProv().trim());
        }
        if (deliveryAddress.getCountry() != null && !deliveryAddress.getCountry().trim().isEmpty()) {
            if (!sBuilder.toString().isEmpty())
                sBuilder.append(", ");
            sBuilder.append(deliveryAddress.getCountry().trim());
        }
        if (deliveryAddress.getZipCode() != null && !deliveryAddress.getZipCode().trim().isEmpty()) {
            if (!sBuilder.toString().isEmpty())
                sBuilder.append(", ");
            sBuilder.append(deliveryAddress.getZipCode().trim());
        }
        return sBuilder.toString();
    }

    /**
     * Uses the same join rule for the store, but over address1, city, state, county and zip, with
     * no address2 or country and no check for a repeated state.
     */
    private String getStoreAddressText() {
        if (storeDetails == null)
            return "";
        StringBuilder sBuilder = new StringBuilder();
        if (storeDetails.getAddress1() != null && !storeDetails.getAddress1().trim().isEmpty()) {
            if (!sBuilder.toString().isEmpty())
                sBuilder.append(", ");
            sBuilder.append(storeDetails.getAddress1().trim());
        }

        if (storeDetails.getCity() != null && !storeDetails.getCity().trim().isEmpty()) {
            if (!sBuilder.toString().isEmpty())
                sBuilder.append(", ");
            sBuilder.append(storeDetails.getCity().trim());
        }
        if (storeDetails.getState() != null && !storeDetails.getState().trim().isEmpty()) {
            if (!sBuilder.toString().isEmpty())
                sBuilder.append(", ");
            sBuilder.append(storeDetails.getState().trim());
        }
        if (storeDetails.getCounty() != null && !storeDetails.getCounty().trim().isEmpty()) {
            if (!sBuilder.toString().isEmpty())
                sBuilder.append(", ");
            sBuilder.append(storeDetails.getCounty().trim());
        }
        if (storeDetails.getZipcode() != null && !storeDetails.getZipcode().trim().isEmpty()) {
            if (!sBuilder.toString().isEmpty())
                sBuilder.append(", ");
            sBuilder.append(storeDetails.getZipcode().trim());
        }
        return sBuilder.toString();
    }


}
