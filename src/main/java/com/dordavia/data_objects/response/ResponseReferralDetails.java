/*
 * Returns a user's referral code, a message bean and a list of referrer details. Each
 * ReferrerDetail carries a referral message, download link, image URL, discount value and an
 * InvitationTemplate. The template holds texts in the fields text, email, fb, fbMsgr and twitter,
 * plus several share and refer-friend messages. Callers reach the template through
 * getReferrerDetails, then getInvitationTemplate on each entry.
 */
package com.dordavia.data_objects.response;

import java.util.List;

public class ResponseReferralDetails
{
    public String referralCode;

    public MessageBean messageBean;

    /**
     * Starts as null, so an unset list reads as null rather than as empty.
     */
    public List<ReferrerDetail> referrerDetails = null;

    public List<ReferrerDetail> getReferrerDetails()
    {
        return referrerDetails;
    }


    public String getReferralCode()
    {
        return referralCode;
    }


    /**
     * Has no getters; message and responseCode are read as public fields.
     */
    public static class MessageBean
    {
        public String message;

        public String responseCode;
    }

    public static class InvitationTemplate
    {
        public String text;

        public String email;

        public String fb;

        public String fbMsgr;

        public String twitter;

        public String shareRelayMsg;

        public String referFriendDetailMsg;

        public String referFriendMsg;

        public String getText()
        {
            return text;
        }

        public String getEmail()
        {
            return email;
        }

        public String getFb()
        {
            return fb;
        }

        public String getFbMsgr()
        {
            return fbMsgr;
        }

        public String getTwitter()
        {
            return twitter;
        }

        public String getShareRelayMsg()
        {
            return shareRelayMsg;
        }

        public String getReferFriendDetailMsg()
        {
            return referFriendDetailMsg;
        }

        public String getReferFriendMsg()
        {
            return referFriendMsg;
        }
    }

    public static class ReferrerDetail
    {
        /**
         * Typed as Object, so its runtime type must be checked before it is used as a number or
         * string.
         */
        public Object discountValue;

        public String referralMsg;

        public String downloadLink;

        public String imageUrl;

        public InvitationTemplate invitationTemplate;

        public String getDownloadLink()
        {
            return downloadLink;
        }

        public InvitationTemplate getInvitationTemplate()
        {
            return invitationTemplate;
        }
    }
}
