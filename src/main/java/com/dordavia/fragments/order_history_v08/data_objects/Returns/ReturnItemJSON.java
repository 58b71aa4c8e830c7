/*
 * Serializable record of a return: quantity, reason, parent order and order item ids, and the
 * refund amount as a double.
 */
package com.dordavia.fragments.order_history_v08.data_objects.Returns;

import java.io.Serializable;

public class ReturnItemJSON implements Serializable {
    private static final long serialVersionUID = 1L;
    private long quantity;
    private String returnReason;
    private long parentOrderItemId;
    private long parentOrderId;
    private double refundAmount;
}
