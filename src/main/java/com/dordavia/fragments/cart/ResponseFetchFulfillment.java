/*
 * Serializable response model for a fulfillment fetch that holds the pickup and delivery options,
 * the currently selected fulfillment and a message bean. Each Fulfillment groups a fee, a label,
 * the user's addresses and two lists of FulfillmentItem entries. Each FulfillmentItem describes
 * one location with its fee, distance, time slots and access flags. Most members are plain
 * getters, while getDistance and isLimitedAccess normalise their raw strings when they are read.
 */
package com.dordavia.fragments.cart;

import com.dordavia.data_objects.Address;
import com.dordavia.data_objects.DeliveryWindow;
import com.dordavia.data_objects.MessageBean;
import com.dordavia.util.AppUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResponseFetchFulfillment implements Serializable {

    private static final long serialVersionUID = 1L;
    private Fulfillment pickupFulfillment;
    private Fulfillment deliveryFulfillment;
    private SelectedFulfillment selectedFulfillMent;
    private MessageBean messageBean;

    public SelectedFulfillment getSelectedFulfillment() {
        return selectedFulfillMent;
    }

    public MessageBean getMessageBean() {
        return messageBean;
    }

    public Fulfillment getDeliveryFulfillment() {
        return deliveryFulfillment;
    }

    public Fulfillment getPickupFulfillment() {
        return pickupFulfillment;
    }


    /**
     * Non-static inner class, so each instance is tied to an enclosing ResponseFetchFulfillment;
     * it adds the chosen delivery window, address and pickup slot to the fields inherited from
     * FulfillmentItem.
     */
    public class SelectedFulfillment extends FulfillmentItem implements Serializable{
        private static final long serialVersionUID = 1L;
        /**
         * Replaces the stored pickup slot; selectedTimeSlot and selectedAddress have no setter in
         * this class.
         */
        public void setSelectedPickupTimeSlot(PickupTimeSlots selectedPickupTimeSlot) {
            this.selectedPickupTimeSlot = selectedPickupTimeSlot;
        }

        private DeliveryWindow selectedTimeSlot;
        private Address selectedAddress;
        private PickupTimeSlots selectedPickupTimeSlot;


        public Address getSelectedAddress() {
            return selectedAddress;
        }
    }


    /**
     * Data for one fulfillment mode: a fee string, a display label, the user's addresses, and two
     * separate lists of FulfillmentItem locations.
     */
    public static class Fulfillment implements Serializable {
        private static final long serialVersionUID = 1L;
        private String delivFee;
        private String fulfillmentLabelName;
        private List<FulfillmentItem> fulfillmentList;
        private List<Address> userAddressList;
        private List<FulfillmentItem> otherFulFillmentList;

        public String getDelivFee() {
            return delivFee;
        }

        public String getFulfillmentLabelName() {
            return fulfillmentLabelName;
        }

        public List<FulfillmentItem> getFulfillmentList() {
            return fulfillmentList;
        }

        public List<Address> getUserAddressList() {
            return userAddressList;
        }

        public List<FulfillmentItem> getOtherFulFillmentList() {
            return otherFulFillmentList;
        }
    }

    /**
     * One pickup or delivery option; its values are kept as strings, except alcoholEnabled, which
     * is a boolean.
     */
    public static class FulfillmentItem implements Serializable {
        private static final long serialVersionUID = 1L;
        private String fulfillmentId;
        private String fulfillmentName;
        private Address fulfillmentAddress;
        private ArrayList<String> pickupTimings;
        private String fulfillmentFee;
        private String distance;
        private String landMarkDisplay;
        private List<PickupTimeSlots> pickupTimeSlots;
        private String pickupImageUrl;
        private String pickupType;
        private String pickupMessage;
        private String fulfillmentDisclaimer;
        private boolean alcoholEnabled;
        /**
         * The default is "true", so isLimitedAccess reports true unless a value of "false"
         * replaces it.
         */
        private String limitedAccess = "true";
        private String limitedAccessText;

        public boolean isAlcoholEnabled() {
            return alcoholEnabled;
        }

        public String getFulfillmentDisclaimer() {
            return fulfillmentDisclaimer;
        }

        public String getPickupMessage() {
            return pickupMessage;
        }

        public String getLandMarkDisplay() {
            return landMarkDisplay;
        }

        public String getPickupImageUrl() {
            return pickupImageUrl;
        }

        /**
         * Reformats a numeric distance to two decimals in the default locale, with a " mi" suffix,
         * so "3.456mi" becomes "3.46 mi". Any "mi" is stripped before parsing. If parsing throws,
         * the raw value is returned unchanged, and so is a value that fails isValidString.
         */
        public String getDistance() {
            String dis = distance;
            try {
                if(AppUtil.isValidString(distance)) {
                    dis = String.format("%.2f", Float.parseFloat(distance.replace("mi", ""))) + " mi";
                }
            }catch(Exception e){
            }

            return dis;
        }

        /**
         * Only a value equal to "false", ignoring case, returns false; every other value returns
         * true.
         */
        public boolean isLimitedAccess() {
            if (AppUtil.isValidString(limitedAccess)) {
                if (limitedAccess.equalsIgnoreCase("false")) {
                    return false;
                }
            }
            return true;
        }

        public String getLimitedAccessText() {
            return limitedAccessText;
        }

        public String getFulfillmentId() {
            return fulfillmentId;
        }

        public void setFulfillmentId(String fulfillmentId) {
            this.fulfillmentId = fulfillmentId;
        }

        public String getFulfillmentName() {
            return fulfillmentName;
        }

        public Address getFulfillmentAddress() {
            return fulfillmentAddress;
        }

        public ArrayList<String> getPickupTimings() {
            return pickupTimings;
        }

        public String getFulfillmentFee() {
            return fulfillmentFee;
        }

        public List<PickupTimeSlots> getPickupTimeSlots() {
            return pickupTimeSlots;
        }

        /**
         * One pickup time slot; active is kept as a string, not a boolean.
         */
        public static class PickupTimeSlots implements Serializable {
            private static final long serialVersionUID = 1L;

            private String pickupId;
            private String pickupMessage;
            private String day;
            private String date;
            private String active;

            public String getPickupId() {
                return pickupId;
            }

            public String getPickupMessage() {
                return pickupMessage;
            }

            public String getDay() {
                return day;
            }

            public String getDate() {
                return date;
            }

            public String getActive() {
                return active;
            }
        }
    }
}
