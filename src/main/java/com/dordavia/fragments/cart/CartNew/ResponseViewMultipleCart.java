/*
 * Serializable model of a cart grouped by store. It holds order totals, coupon and message data, a
 * referral record and a list of per-store item lists. StoreItemList, Referral and Item are
 * non-static inner classes, so each instance keeps a reference to an enclosing
 * ResponseViewMultipleCart. Prices and counts are held as strings and nothing here does arithmetic
 * on them.
 */
package com.dordavia.fragments.cart.CartNew;

import com.dordavia.data_objects.MessageBean;
import com.dordavia.data_objects.promo_code.Coupon;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseViewMultipleCart implements Serializable {
    /**
     * Keep this value when changing fields; changing it makes previously serialized instances fail
     * to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private String buyerId;
    private String orderId;
    private String noOfOrderItems;
    private String totalItemPrice;
    /**
     * couponDiscountedTotalPrice, substDisClaimerText, buyerId and alcoholDisclaimerText have no
     * getters here; toString is the only place that reads them.
     */
    private String couponDiscountedTotalPrice;
    private String substDisClaimerText;
    private Coupon couponDetails;
    private MessageBean messageBean;
    /**
     * Each entry groups one store's items; the order comes from whoever populates the list.
     */
    private ArrayList<StoreItemList> listStoreItems;
    private boolean alcoholItemPresent;
    private String alcoholDisclaimerText;
    private Referral referral;

    public Referral getReferral() {
        return referral;
    }

    public boolean isAlcoholItemPresent() {
        return alcoholItemPresent;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getNoOfOrderItems() {
        return noOfOrderItems;
    }

    public String getTotalItemPrice() {
        return totalItemPrice;
    }

    public Coupon getCouponDetails() {
        return couponDetails;
    }

    public MessageBean getMessageBean() {
        return messageBean;
    }

    public ArrayList<StoreItemList> getListStoreItems() {
        return listStoreItems;
    }

    /**
     * One store's section of the cart: its name, a quantity and the items it contains.
     */
    public class StoreItemList implements Serializable {
        private static final long serialVersionUID = 1L;

        public String getStoreName() {
            return storeName;
        }

        private String storeName;
        private int quantity;

        public int getQuantity() {
            return quantity;
        }

        private ArrayList<Item> itemList;

        public ArrayList<Item> getItemList() {
            return itemList;
        }
    }

    /**
     * Nested objects print through their own toString. StoreItemList and Item do not override it,
     * so they appear in the default Object form.
     */
    @Override
    public String toString() {
        return "ResponseViewMultipleCart{" +
                "buyerId='" + buyerId + '\'' +
                ", orderId='" + orderId + '\'' +
                ", noOfOrderItems='" + noOfOrderItems + '\'' +
                ", totalItemPrice='" + totalItemPrice + '\'' +
                ", couponDiscountedTotalPrice='" + couponDiscountedTotalPrice + '\'' +
                ", substDisClaimerText='" + substDisClaimerText + '\'' +
                ", couponDetails=" + couponDetails +
                ", messageBean=" + messageBean +
                ", listStoreItems=" + listStoreItems +
                ", alcoholItemPresent=" + alcoholItemPresent +
                ", alcoholDisclaimerText='" + alcoholDisclaimerText + '\'' +
                ", referral=" + referral +
                '}';
    }

    /**
     * Referral bonus amount as a string, plus whether that bonus has been applied.
     */
    public class Referral implements Serializable {
        private static final long serialVersionUID = 1L;

        private String referralBonus;
        private boolean isReferralBonusApplied;

        public String getReferralBonus() {
            return referralBonus;
        }

        /**
         * Exposes the boolean field isReferralBonusApplied through this getter name.
         */
        public boolean isReferralBonusApplied() {
            return isReferralBonusApplied;
        }
    }

    /**
     * One cart line. Several fields, such as savingAmount, have no getter here; getPrice() reads salePrice.
     */
    public class Item implements Serializable {
        private static final long serialVersionUID = 1L;
        private String id;
        private int quantity;
        private String regularPrice;
        private String partNumber;
        private String partName;
        private String imgUrl;
        private String sellerId;
        private String sellerName;
        private String netItemTotal;

        public String getId() {
            return id;
        }

        public int getQuantity() {
            return quantity;
        }

        public String getRegularPrice() {
            return regularPrice;
        }

        public String getPartNumber() {
            return partNumber;
        }

        public String getPartName() {
            return partName;
        }

        public String getSellerId() {
            return sellerId;
        }

        public String getSellerName() {
            return sellerName;
        }

        /**
         * Item keeps its own totalItemPrice, separate from the cart-level field of the same name.
         */
        private String totalItemPrice;
        private String regularPriceTotal;
        private String salePrice;
        private String savingAmount;
        private String variationSize;

        /**
         * Callers that need the regular price must use getRegularPrice; this getter returns only
         * the sale price.
         */
        public String getPrice() {
            return salePrice;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        private String variationColor;
        private String storeName;
        private String retSellerName;
        private String productSourceId;
        private String instructions;
        private boolean isDudeImage;

        public String getVariationSize() {
            return variationSize;
        }

        public String getVariationColor() {
            return variationColor;
        }

        public String getProductSourceId() {
            return productSourceId;
        }

        public String getInstructions() {
            return instructions;
        }
    }
}
