/*
 * Carries one item being returned: its quantity, refund amount, reason, and the parent order and
 * order item ids. The values are filled through setters, and only quantity can be read back.
 */
package com.dordavia.data_objects.Returns;

import java.io.Serializable;

public class ReturnItemJSON implements Serializable {

    private static final long serialVersionUID = 1L;
    private long quantity;
    /**
     * refundAmount is held as a double here, while OrderItemReturnsBean keeps it as a float, so
     * copying a value from this class into that one narrows it.
     */
    private double refundAmount;
    private long parentOrderId;
    private long parentOrderItemId;
    private String returnReason;

    public long getQuantity() {
        return quantity;
    }

    public void setQuantity(long quantity) {
        this.quantity = quantity;
    }

    public void setReturnReason(String returnReason) {
        this.returnReason = returnReason;
    }

    public void setRefundAmount(double refundAmount) {
        this.refundAmount = refundAmount;
    }

    public void setParentOrderId(long parentOrderId) {
        this.parentOrderId = parentOrderId;
    }

    public void setParentOrderItemId(long parentOrderItemId) {
        this.parentOrderItemId = parentOrderItemId;
    }

}
