/*
 * Wraps one nested message bean that carries the message and response code for a cart referral
 * bonus.
 */
package com.dordavia.data_objects.response;

public class ResponseCartReferralBonus
{
    public MessageBean messageBean;

    public MessageBean getMessageBean()
    {
        return messageBean;
    }

    /**
     * Static nested class, so it can be created without an outer ResponseCartReferralBonus
     * instance.
     */
    public static class MessageBean
    {
        public String message;

        public String responseCode;

        public String getMessage()
        {
            return message;
        }

        public String getResponseCode()
        {
            return responseCode;
        }
    }
}
