/*
 * Pairs a nested message bean, holding a message and response code, with the part number and
 * keyword of a playlist addition.
 */
package com.dordavia.data_objects.response;

public class ResponseAddProductToPlaylist
{
    public MessageBean messageBean;

    public String partNumber;

    public String keyword;

    public MessageBean getMessageBean()
    {
        return messageBean;
    }

    public String getPartNumber()
    {
        return partNumber;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing ResponseAddProductToPlaylist
     * instance; it is a separate type from the package's top-level MessageBean.
     */
    public class MessageBean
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
