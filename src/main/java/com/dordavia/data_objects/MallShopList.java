/*
 * Wraps a shop-list response: the mall's sellers, their category groups and a message bean, with
 * getters only for the two lists.
 */
package com.dordavia.data_objects;

import java.io.Serializable;
import java.util.ArrayList;

public class MallShopList implements Serializable {


    private static final long serialVersionUID = -4182723978748486896L;

    private MessageBean messageBean;
    private ArrayList<MallShop> mallSellersList;
    private ArrayList<CategoryGroups> categoryGroups;

    public ArrayList<CategoryGroups> getCategoryGroups() {
        return categoryGroups;
    }

    public ArrayList<MallShop> getMallSellersList() {
        return mallSellersList;
    }


}
