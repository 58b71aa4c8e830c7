/*
 * Request body for saving one chat message, which may also carry an image URL and product details.
 * setChatInfo fills all message fields in one call, while the two app-type codes are fixed field
 * defaults. The getters and setters then let callers read or replace the content, image URL and
 * product details. The nested ChatProductDetails is the product record that AdapterRunnerChat
 * reads through getProductDetails to draw product rows, and its getters provide the part number
 * and source id that open the product screen.
 */
package com.dordavia.fragments.mall_home.runner;

import com.dordavia.requestbody.Request_Basic;
import com.dordavia.util.AppUtil;

import java.io.Serializable;

public class Request_SaveChat extends Request_Basic implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String chatInitiatorAppType = "MEM_ENT";
    private String chatParticipantAppType = "RUN_ENT";
    private String chatInitiatorId;
    private String chatParticipantId;
    private String messageOwnerId;
    private String content;
    private String chatId;
    private String productImageUrl;
    private ChatProductDetails productDetails;

    /**
     * The first argument becomes the message content. An image URL that fails
     * AppUtil.isValidString is stored as an empty string rather than null, so productImageUrl is
     * never null right after this call. Product details are stored as given, including null, which
     * marks a message with no product.
     */
    public void setChatInfo( String runnerChat, String chatInitiatorId, String chatParticipantId, String messageOwnerId, String chatId, String chatType, String productImageUrl, ChatProductDetails productDetails )
    {
        this.content = runnerChat;
        this.chatInitiatorId = chatInitiatorId;
        this.chatParticipantId = chatParticipantId;
        this.messageOwnerId = messageOwnerId;
        this.chatId = chatId;

        if(AppUtil.isValidString( productImageUrl ))
        this.productImageUrl = productImageUrl;
        else
            this.productImageUrl = "";

        if(productDetails != null)
            this.productDetails = productDetails;
        else
            this.productDetails = null;

    }

    public String getContent()
    {
        return this.content;
    }

    public void setContent( String content )
    {
        this.content = content;
    }

    public String getChatParticipantId() {
        return chatParticipantId;
    }

    public String getMessageOwnerId() {
        return messageOwnerId;
    }

    public String getProductImageUrl() {
        return productImageUrl;
    }

    /**
     * This setter skips the empty-string check in setChatInfo, so a null passed here stays null.
     */
    public void setProductImageUrl( String productImageUrl ) {
        this.productImageUrl = productImageUrl;
    }

    public ChatProductDetails getProductDetails() {
        return productDetails;
    }

    public void setProductDetails( ChatProductDetails productDetails ) {
        this.productDetails = productDetails;
    }

    /**
     * Product fields shown in chat product rows. price is a string that the adapter displays with
     * a leading "$", so "12.50" appears as "$12.50".
     */
    public static class ChatProductDetails implements Serializable
    {
        private static final long serialVersionUID = 1L;

        private String partNumber;
        private String retailerName;
        private String productName;
        private String imageLink;
        private String price;
        /**
         * Passed together with partNumber to the product details screen when a product row from
         * the runner is tapped.
         */
        private String productSourceId;


        private String quantity;
        private String mallSellerId;

        private String listName;

        public void setListName( String listName ) {
            this.listName = listName;
        }

        public void setMallSellerId( String mallSellerId ) {
            this.mallSellerId = mallSellerId;
        }


        public String getPartNumber()
        {
            return this.partNumber;
        }

        public void setPartNumber( String partNumber )
        {
            this.partNumber = partNumber;
        }

        public String getRetailerName()
        {
            return this.retailerName;
        }

        public void setRetailerName( String retailerName )
        {
            this.retailerName = retailerName;
        }

        public String getProductName()
        {
            return this.productName;
        }

        public void setProductName( String productName )
        {
            this.productName = productName;
        }

        public String getImageLink()
        {
            return this.imageLink;
        }

        public void setImageLink( String imageLink )
        {
            this.imageLink = imageLink;
        }

        public String getPrice()
        {
            return this.price;
        }

        public void setPrice( String price )
        {
            this.price = price;
        }

        public String getProductSourceId() {
            return productSourceId;
        }

        public void setProductSourceId( String productSourceId ) {
            this.productSourceId = productSourceId;
        }
    }
}
