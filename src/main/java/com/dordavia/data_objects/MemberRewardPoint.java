/*
 * Wraps a member's rewards profile in an inner profile object that holds the member's name, phone,
 * tier, points and spending figures, all as strings. Only some profile fields have getters, and
 * the others are only stored.
 */
package com.dordavia.data_objects;

import java.io.Serializable;

public class MemberRewardPoint implements Serializable {
    private static final long serialVersionUID = -4182723978748486896L;

    /**
     * The only field of the wrapper; getSywrProfileDTO returns it, or null when no profile was
     * set.
     */
    private SYWRProfileDTO sYWRProfileDTO;

    public SYWRProfileDTO getSywrProfileDTO() {
        return sYWRProfileDTO;
    }

    /**
     * An inner, non-static class, so each profile belongs to an instance of the enclosing
     * MemberRewardPoint.
     */
    public class SYWRProfileDTO implements Serializable {
        private static final long serialVersionUID = -4182723978748486896L;

        private String phoneNumber;
        private String memberFirstName;
        private String memberLastName;
        private String sywrVipTier;
        /**
         * Points and dollar values are kept as text, so callers must parse them before doing any
         * arithmetic.
         */
        private String totalRedeemableRewardPoints;
        private String associateDiscount;

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getMemberFirstName() {
            return memberFirstName;
        }

        public String getMemberLastName() {
            return memberLastName;
        }

        public String getSywrVipTier() {
            return sywrVipTier;
        }

        public String getTotalRedeemableRewardPoints() {
            return totalRedeemableRewardPoints;
        }

        public String getDollarValueOfRedeemableRewardPoint() {
            return dollarValueOfRedeemableRewardPoint;
        }

        private String dollarValueOfRedeemableRewardPoint;
        private String vipTier;

        public String getSywrMember() {
            return sywrMember;
        }

        public String getSywrNumber() {
            return sywrNumber;
        }

        public String getSpendNextTier() {
            return spendNextTier;
        }

        private String sywrMember;
        private String sywrNumber;
        private String memberNumber;
        private String spendingYear;
        private String spendNextTier;

        public String getImageUrl() {
            return imageUrl;
        }

        private String imageUrl;
        private String memberSince;
        private MessageBean messageBean;

        public MessageBean getMessageBean() {
            return messageBean;
        }

    }
}
