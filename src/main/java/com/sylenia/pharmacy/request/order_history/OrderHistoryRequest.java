/*
 * Request body for an order history lookup, pairing a month and a year with the Session from this
 * same package. The JSON keys are pinned by @SerializedName, so renaming the fields does not
 * change them.
 */
package com.sylenia.pharmacy.request.order_history;

import com.google.gson.annotations.SerializedName;

public class OrderHistoryRequest {
    /**
     * Month and year are strings with no range check, so their format is up to the caller.
     */
    @SerializedName("selectedMonth")
    private String selectedMonth;
    @SerializedName("session")
    private Session session;
    @SerializedName("selectedYear")
    private String selectedYear;

    public void setSelectedMonth(String selectedMonth) {
        this.selectedMonth = selectedMonth;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public void setSelectedYear(String selectedYear) {
        this.selectedYear = selectedYear;
    }

    /**
     * Prints the nested Session through its own toString, so the output includes that session's
     * key and user id.
     */
    @Override
    public String toString() {
        return
                "OrderHistoryRequest{" +
                        "selectedMonth = '" + selectedMonth + '\'' +
                        ",session = '" + session + '\'' +
                        ",selectedYear = '" + selectedYear + '\'' +
                        "}";
    }
}
