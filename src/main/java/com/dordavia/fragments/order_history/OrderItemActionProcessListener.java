/*
 * Declares an interface with no methods, so implementing it requires nothing.
 */
package com.dordavia.fragments.order_history;

public interface OrderItemActionProcessListener {
}
