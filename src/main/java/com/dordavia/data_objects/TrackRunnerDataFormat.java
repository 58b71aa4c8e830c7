/*
 * Per-store grouping of order items: a store name, a product count, a substitution flag, a display
 * color, and two lists that separate items with substitutions from the rest. Items are added one
 * at a time through addItemWithSub and addNormalItem. ItemWithSubSorting orders stores so that
 * those with more substituted items come first.
 */
package com.dordavia.data_objects;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * This class holds store, number of products and substitution product data
 *this class need to be sorted based on items with substitutions
 */

public class TrackRunnerDataFormat {

    String StoreName;
    int noOfProducts;
    boolean hasSubstitution;
    ArrayList<orderItems> itemsWithSubs;
    ArrayList<orderItems> normalItems;
    int color;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public ArrayList<orderItems> getNormalItems() {
        return normalItems;
    }

    public TrackRunnerDataFormat(String storeName, int noOfProducts, boolean hasSubstitution){
        StoreName = storeName;
        // The count is fixed here and is not updated by either add method, so it can differ from
        // the list sizes.
        this.noOfProducts = noOfProducts;
        this.hasSubstitution = hasSubstitution;
        // Only the substitution list is created here. normalItems stays null until the first
        // addNormalItem, so getNormalItems returns null for a store with no normal items.
        itemsWithSubs = new ArrayList<>();
    }

    public String getStoreName() {
        return StoreName;
    }

    public int getNoOfProducts() {
        return noOfProducts;
    }

    public ArrayList<orderItems> getItemsWithSubs() {
        return itemsWithSubs;
    }

    public void addItemWithSub(orderItems item){
        itemsWithSubs.add(item);
    }

    public void addNormalItem(orderItems item){
        if(normalItems == null){
            normalItems = new ArrayList<>();
        }
        normalItems.add(item);
    }

    /**
     * Descending by itemsWithSubs size: a store with 3 substituted items sorts before one with 1.
     * Equal sizes return 0, so a stable sort such as Collections.sort keeps their earlier order.
     */
    public static Comparator<TrackRunnerDataFormat> ItemWithSubSorting =  new Comparator<TrackRunnerDataFormat>() {

        @Override
        public int compare(TrackRunnerDataFormat lhs, TrackRunnerDataFormat rhs) {

            if(lhs.itemsWithSubs.size()<rhs.itemsWithSubs.size()){
                return 1;
            }else if(lhs.itemsWithSubs.size()>rhs.itemsWithSubs.size()){
                return -1;
            }else {
                return 0;
            }
        }
    };


}
