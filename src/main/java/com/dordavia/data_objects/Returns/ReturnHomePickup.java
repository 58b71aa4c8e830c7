/*
 * Pairs an order item (orderItems) with its return record (OrderItemReturnsBean) so the two can be
 * read together; ReturnReview groups these pairs into lists.
 */
package com.dordavia.data_objects.Returns;

import com.dordavia.data_objects.orderItems;

public class ReturnHomePickup {
    private orderItems orderItemsBean;
    private OrderItemReturnsBean orderItemReturnsBean;

    public OrderItemReturnsBean getOrderItemReturnsBean() {
        return orderItemReturnsBean;
    }

    public orderItems getOrderItemsBean() {
        return orderItemsBean;
    }

}
