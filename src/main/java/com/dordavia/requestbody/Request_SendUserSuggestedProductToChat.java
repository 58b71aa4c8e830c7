/*
 * Holds a chat message with a product attached: chat ids, the message content and a nested
 * ProductDetails object, all filled through setters after construction. The initiator and
 * participant app types start with fixed values and have no setters, so they are the same for
 * every instance.
 */
package com.dordavia.requestbody;

import java.io.Serializable;

/*This class is used to send a product details along with message in chat*/

public class Request_SendUserSuggestedProductToChat extends Request_Basic {

    private String chatId;
    private String chatInitiatorId;
    private String chatParticipantId;
    private String messageOwnerId;
    private String content;
    /**
     * Null until setProductDetails is called; the caller's object is stored by reference, so
     * setters called on it later still change what this message carries.
     */
    private ProductDetails productDetails;
    private String chatInitiatorAppType = "MEM_ENT";
    private String chatParticipantAppType = "RUN_ENT";

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setChatInitiatorId(String chatInitiatorId) {
        this.chatInitiatorId = chatInitiatorId;
    }

    public void setChatParticipantId(String chatParticipantId) {
        this.chatParticipantId = chatParticipantId;
    }

    public void setMessageOwnerId(String messageOwnerId) {
        this.messageOwnerId = messageOwnerId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setProductDetails(ProductDetails productDetails) {
        this.productDetails = productDetails;
    }

    /**
     * Static nested, so it can be built and filled on its own before being attached to a message;
     * each field is null until its setter runs.
     */
    public static class ProductDetails implements Serializable {
        /**
         * Declared explicitly so the serialized form does not rely on a computed version id.
         */
        private static final long serialVersionUID = 1L;
        private String productName;
        private String partNumber;
        private String imageLink;
        private String price;
        private String mallSellerId;
        private String productSourceId;
        private String retailerName;
        private String description;

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setPartNumber(String partNumber) {
            this.partNumber = partNumber;
        }

        public void setImageLink(String imageLink) {
            this.imageLink = imageLink;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setRetailerName(String retailerName) {
            this.retailerName = retailerName;
        }

        public void setMallSellerId(String mallSellerId) {
            this.mallSellerId = mallSellerId;
        }

        public void setDescription(String description) {
            this.description = description;
        }

    }
}
