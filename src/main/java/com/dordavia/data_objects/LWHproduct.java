/*
 * Describes one product entry for a user: seller, part, image and price strings, plus an action,
 * timestamps, ids and a source application. Values are read only through getters. equals compares
 * the fields one by one, except productSourceId. hashCode mixes only action, id and partNumber,
 * and equals also checks all three, so equal objects hash alike.
 */
package com.dordavia.data_objects;

import java.io.Serializable;

public class LWHproduct implements Serializable {

    private String retSellerName;
    private String partNumber;
    private String imageUrl;
    private String productSourceId;
    private String regularPrice;
    private String partName;
    private String salePrice;
    private String mallName;

    private String action;
    /**
     * created, id, updated, usersId and sourceApplication have no getters here, yet they take part
     * in equals; id also feeds hashCode.
     */
    private long created;
    private long id;
    private long updated;
    private String usersId;
    private String sourceApplication;


    public String getAction() {
        return action;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public String getSalePrice() {
        // A missing sale price reads as the string "0.0", but equals still compares the raw field,
        // so a null price and an explicit "0.0" give unequal objects.
        return salePrice == null ? "0.0" : salePrice;
    }

    public String getRegularPrice() {
        return regularPrice;
    }

    public String getPartName() {
        return partName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getRetSellerName() {
        return retSellerName;
    }

    public String getMallName() {
        return mallName;
    }


    public String getProductSourceId() {
        return productSourceId;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Each step multiplies by 31 and adds the next field's hash, and a null adds 0; with
        // action and partNumber null and id 5, the result goes 31, then 31*31+5 = 966, then 31*966
        // = 29946.
        result = prime * result + ((action == null) ? 0 : action.hashCode());
        // Folds the 64-bit id into an int by XOR-ing its high and low halves, the same way
        // Long.hashCode does.
        result = prime * result + (int) (id ^ (id >>> 32));
        result = prime * result
                + ((partNumber == null) ? 0 : partNumber.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // LWHproduct.
        if (getClass() != obj.getClass()) {
            return false;
        }
        LWHproduct other = (LWHproduct) obj;
        // Each String field follows this pattern: both null counts as a match, otherwise
        // String.equals decides; the long fields are compared with !=.
        if (action == null) {
            if (other.action != null) {
                return false;
            }
        } else if (!action.equals(other.action)) {
            return false;
        }
        if (created != other.created) {
            return false;
        }

        if (id != other.id) {
            return false;
        }
        if (imageUrl == null) {
            if (other.imageUrl != null) {
                return false;
            }
        } else if (!imageUrl.equals(other.imageUrl)) {
            return false;
        }
        if (mallName == null) {
            if (other.mallName != null) {
                return false;
            }
        } else if (!mallName.equals(other.mallName)) {
            return false;
        }
        if (partName == null) {
            if (other.partName != null) {
                return false;
            }
        } else if (!partName.equals(other.partName)) {
            return false;
        }
        if (partNumber == null) {
            if (other.partNumber != null) {
                return false;
            }
        } else if (!partNumber.equals(other.partNumber)) {
            return false;
        }

        if (regularPrice == null) {
            if (other.regularPrice != null) {
                return false;
            }
        } else if (!regularPrice.equals(other.regularPrice)) {
            return false;
        }
        if (retSellerName == null) {
            if (other.retSellerName != null) {
                return false;
            }
        } else if (!retSellerName.equals(other.retSellerName)) {
            return false;
        }

        if (salePrice == null) {
            if (other.salePrice != null) {
                return false;
            }
        } else if (!salePrice.equals(other.salePrice)) {
            return false;
        }
        if (sourceApplication == null) {
            if (other.sourceApplication != null) {
                return false;
            }
        } else if (!sourceApplication.equals(other.sourceApplication)) {
            return false;
        }
        if (updated != other.updated) {
            return false;
        }
        if (usersId == null) {
            if (other.usersId != null) {
                return false;
            }
        } else if (!usersId.equals(other.usersId)) {
            return false;
        }
        return true;
    }

}
