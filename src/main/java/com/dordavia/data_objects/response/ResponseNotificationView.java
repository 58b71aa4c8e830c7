/*
 * Models a page of notifications: a list of Notification entries, a moreResults flag and a message
 * bean holding the response code. Each Notification holds common display data: id, title, two text
 * lines, a timestamp, a type and read flags. It also has sub-objects for marketing, chat, order,
 * product, list, deal and store details. Callers read getNotifications, then whichever sub-objects
 * an entry carries; a sub-object that was never set is null.
 */
package com.dordavia.data_objects.response;

import java.util.List;

public class ResponseNotificationView
{
    /**
     * Starts as null, so an unset list reads as null rather than as empty.
     */
    public List<Notification> notifications = null;

    public boolean moreResults;

    public MessageBean messageBean;

    public MessageBean getMessageBean()
    {
        return messageBean;
    }

    public List<Notification> getNotifications()
    {
        return notifications;
    }

    public static class Notification
    {
        public String id;

        public String iconUrl;

        public String title;

        public String notifyTSgmt;

        /**
         * Typed as Object, unlike the String notifyTSgmt, so callers must check its runtime type
         * before using it.
         */
        public Object expiredTS;

        public String notifyType;

        public boolean hasRead;

        public String line1;

        public String line2;

        public Marketing marketing;

        public Chat chat;

        public boolean readOnly;

        public Order order;

        public Product product;

        public String userId;

        /**
         * The field is named list, but its getter is getListTab, matching the ListTab type.
         */
        public ListTab list;

        public Deal deal;

        public Store store;

        public Marketing getMarketing()
        {
            return marketing;
        }

        public Chat getChat()
        {
            return chat;
        }

        public Order getOrder()
        {
            return order;
        }

        public Product getProduct()
        {
            return product;
        }

        public ListTab getListTab() {
            return list;
        }

        public Deal getDeal() {
            return deal;
        }

        public Store getStore() {
            return store;
        }

        public String getId()
        {
            return id;
        }

        public String getTitle()
        {
            return title;
        }

        public String getNotifyTSgmt()
        {
            return notifyTSgmt;
        }

        public String getNotifyType()
        {
            return notifyType;
        }

        public boolean isHasRead()
        {
            return hasRead;
        }

        public String getLine1()
        {
            return line1;
        }

        public String getLine2()
        {
            return line2;
        }
    }

    /**
     * Marketing, Chat, Order, Product, ListTab, Deal and Store are non-static inner classes, so
     * each instance needs an enclosing ResponseNotificationView, not a Notification.
     */
    public class Marketing
    {
        public String marketingMessage;

        public String notificationId;
    }

    public class Chat
    {
        public String chatId;

        public String chattoId;

        public String chatfromId;

        public String memberFullName;

        public String runnerFullName;
    }

    /**
     * Carries both the orderId/orderItemId pair and the wcsOrderId/wcsOrderItemId pair; only
     * orderId has a getter.
     */
    public class Order
    {
        public String orderId;

        public String orderItemId;

        public String productName;

        public String wcsOrderId;

        public String wcsOrderItemId;

        public String getOrderId() {
            return this.orderId;
        }
    }

    public class Product
    {
        public String partNumber;

        public String sellerId;

        public String getSellerId() {
            return this.sellerId;
        }

        public String getPartNumber() {
            return this.partNumber;
        }
    }

    public class ListTab {
        public String listName;

        public String listMessage;

        public String sellerId;

        public String getListName() {
            return this.listName;
        }

        public String getSellerId() {
            return this.sellerId;
        }
    }

    public class Deal {
        public String sellerId;

        public String getSellerId() {
            return this.sellerId;
        }
    }

    public class Store {
        public String sellerId;

        public String storeId;

        public String getStoreId() {
            return this.storeId;
        }

        public String getSellerId() {
            return this.sellerId;
        }
    }

    /**
     * Static nested, unlike the detail classes above, and exposes only the response code through a
     * getter.
     */
    public static class MessageBean
    {
        public String message;

        public String responseCode;

        public String getResponseCode() {
            return responseCode;
        }

    }
}
