/*
 * Serializable shopping list record: the owner's names and ids, seller id, list name and label, a
 * receipt status with receipt images, an untyped product list and optional schedule details.
 * Values are exposed through getters only, and the class assigns none of its fields itself. The
 * two nested types are inner (non-static) classes. Each of their instances holds a reference to an
 * enclosing ShoppingListBean, so Java serialization of one also writes the outer list.
 */
package com.dordavia.data_objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShoppingListBean implements Serializable {
    private static final long serialVersionUID = -8003459308507283144L;

    public String getUpdatedDate() {
        return updatedDate;
    }

    private String updatedDate;
    private String label;
    private String receiptStatus;
    private String firstName;
    private String lastName;
    private List<ReceiptImage> receiptImages;
    /**
     * Elements are typed Object, so a caller must cast each entry to the type it really holds. The
     * getter returns this stored list itself, not a copy.
     */
    private ArrayList<Object> productList;
    private String globalId;
    private String id;
    private String listName;
    private String userId;
    private String sellerId;
    private String updatedBy;
    private String createdBy;
    private ScheduleDetails scheduleDetails;
    private boolean showList;

    public String getLabel() {
        return label;
    }

    public String getReceiptStatus() {
        return receiptStatus;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public List<ReceiptImage> getReceiptImages() {
        return receiptImages;
    }

    public ArrayList<Object> getProductList() {
        return productList;
    }

    public String getGlobalId() {
        return globalId;
    }

    public String getId() {
        return id;
    }

    public String getListName() {
        return listName;
    }

    public String getUserId() {
        return userId;
    }

    public ScheduleDetails getScheduleDetails() {
        return scheduleDetails;
    }

    /**
     * Non-static inner class: creating one needs an enclosing ShoppingListBean instance. It
     * declares no serialVersionUID, so the runtime computes one from the class shape, and any
     * change to its fields changes that value.
     */
    public class ScheduleDetails implements Serializable {
        String scheduleFrequency;
        long startDate;
        long endDate;
        int dayOfWeek;
        boolean active;

        public long getStartDate() {
            return startDate;
        }

        public boolean isActive() {
            return active;
        }

        public String getScheduleFrequency() {
            return scheduleFrequency;
        }
    }

    /**
     * Also a non-static inner class with a computed serialVersionUID. Only the URL has a getter,
     * while status and id stay package-private.
     */
    public class ReceiptImage implements Serializable{
        String status;
        String url;
        String id;

        public String getUrl() {
            return url;
        }
    }

}
