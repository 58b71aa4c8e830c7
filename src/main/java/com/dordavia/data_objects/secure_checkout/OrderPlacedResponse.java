/*
 * Maps the JSON response for a placed order through Gson. The top level holds order details, a
 * completion flag, status data and several untyped sections, and two nested classes model the
 * order details and the status. Each @SerializedName value matches its field name, so renaming a
 * Java field keeps the JSON key unchanged. Every field also carries @Expose, so it is read whether
 * or not Gson is set to require that annotation. Callers reach the order id and the response code
 * and message through the getters.
 */
package com.dordavia.data_objects.secure_checkout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderPlacedResponse {

    @SerializedName(value = "orderDetails")
    @Expose
    private OrderDetails orderDetails;

    /**
     * A boxed Boolean, so a missing key stays null, which is distinct from false.
     */
    @SerializedName(value = "checkoutComplete")
    @Expose
    private Boolean checkoutComplete;

    @SerializedName(value = "statusData")
    @Expose
    private StatusData statusData;

    /**
     * Typed as Object, so Gson fills it with generic maps, lists, strings, numbers or booleans
     * rather than a model class.
     */
    @SerializedName(value = "serviceHeaders")
    @Expose
    private Object serviceHeaders;

    @SerializedName(value = "apiTracking")
    @Expose
    private Object apiTracking;

    @SerializedName(value = "delivDetails")
    @Expose
    private Object delivDetails;

    @SerializedName(value = "storeClosedResponse")
    @Expose
    private Object storeClosedResponse;

    /**
     * Returns the nested StatusData declared below, which shadows the package's top-level
     * StatusData of the same name.
     */
    public StatusData getStatusData() {
        return statusData;
    }

    public OrderDetails getOrderDetails() {
        return orderDetails;
    }

    public class OrderDetails {

        @SerializedName(value = "wcsOrderId")
        @Expose
        private String wcsOrderId;

        @SerializedName(value = "orderTotal")
        @Expose
        private String orderTotal;

        @SerializedName(value = "orderStatus")
        @Expose
        private String orderStatus;

        @SerializedName(value = "orderNumber")
        @Expose
        private String orderNumber;

        @SerializedName(value = "emailId")
        @Expose
        private String emailId;

        public String getWcsOrderId() {
            return wcsOrderId;
        }
    }

    public class StatusData {

        @SerializedName(value = "responseMessageBlock")
        @Expose
        private String responseMessageBlock;

        @SerializedName(value = "statusMessage")
        @Expose
        private String statusMessage;


        @SerializedName(value = "statusCode")
        @Expose
        private String statusCode;


        @SerializedName(value = "responseMessage")
        @Expose
        private String responseMessage;

        @SerializedName(value = "responseCode")
        @Expose
        private String responseCode;

        @SerializedName(value = "oosorderItemIds")
        @Expose
        private String oosorderItemIds;

        @SerializedName(value = "ooserrorMessage")
        @Expose
        private String ooserrorMessage;

        public String getResponseCode() {
            return responseCode;
        }

        public String getResponseMessage() {
            return responseMessage;
        }
    }
}
