/*
 * Serializable holder for an order item's status text, a numeric response code, and two lists of
 * short status strings labelled past and future.
 */
package com.dordavia.fragments.order_history_v08.data_objects;

import java.io.Serializable;
import java.util.List;

public class OrderItemStatusBean implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String itemStatus;

    private String statusDescriptionLong;
    private int statusResponseCode;
    private List<String>statusShortFuture;
    private List<String>statusShortPast;
    public OrderItemStatusBean()
    {
    }
}
