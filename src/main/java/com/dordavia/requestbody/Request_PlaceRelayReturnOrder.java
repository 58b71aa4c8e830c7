/*
 * Holds the fields for a return order, filled by one of four setters: pickup only, card details,
 * payment instrument details, or parent order and mode alone. Each setter writes the parent order
 * id and return mode; fields a setter does not touch keep their earlier value or null.
 */
package com.dordavia.requestbody;

import java.io.Serializable;

public class Request_PlaceRelayReturnOrder extends Request_Basic implements Serializable {

    private String pickupAtAddressId;
    private String parentOrderId;
    private String returnMode;
    /**
     * ccPIID, billingAddId and estimatedWindowId are written only by setCardReturnDetails, while
     * piid, billingAddressId and estimateId are written only by setPiReturnDetails; the two groups
     * are separate fields.
     */
    private String ccPIID;
    private String billingAddId;
    private String billingAddressId;
    private String estimatedWindowId;
    private String piid;
    private String estimateId;

    public void setPickupReturn(String parentOrderId,String returnMode,String pickupAtAddressId){
        this.parentOrderId = parentOrderId;
        this.returnMode = returnMode;
        this.pickupAtAddressId = pickupAtAddressId;
    }

    public void setCardReturnDetails(String parentOrderId,String returnMode,String ccPIId,String billingAddId,String estimatedWindowId,String pickupAtAddressId){
        this.parentOrderId = parentOrderId;
        this.returnMode = returnMode;
        this.ccPIID = ccPIId;
        this.billingAddId = billingAddId;
        this.estimatedWindowId = estimatedWindowId;
        this.pickupAtAddressId = pickupAtAddressId;
    }

    public void setPiReturnDetails(String parentOrderId,String returnMode,String piid,String billingAddressId, String estimateId,String pickupAtAddressId){
        this.parentOrderId = parentOrderId;
        this.returnMode = returnMode;
        this.piid = piid;
        this.billingAddressId = billingAddressId;
        this.estimateId = estimateId;
        this.pickupAtAddressId = pickupAtAddressId;
    }

    /**
     * Calling several setters on one object overwrites the shared fields but leaves the others, so
     * reusing an instance mixes values from different paths.
     */
    public void setParentAndReturnMode(String parentOrderId,String returnMode){
        this.parentOrderId = parentOrderId;
        this.returnMode = returnMode;
    }
}
