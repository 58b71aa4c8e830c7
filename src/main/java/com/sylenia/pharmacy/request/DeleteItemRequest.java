/*
 * Carries the order id, order item id and Session for a delete-item call, each filled through its
 * own setter.
 */
package com.sylenia.pharmacy.request;

public class DeleteItemRequest {
    private String orderId;
    private String orderItemId;
    private Session session;

    public DeleteItemRequest() {
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderItemId(String orderItemId) {
        this.orderItemId = orderItemId;
    }

    public void setSession(Session session) {
        this.session = session;
    }
}
