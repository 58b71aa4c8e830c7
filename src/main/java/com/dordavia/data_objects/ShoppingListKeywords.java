/*
 * Serializable carrier of a keyword list and a message bean. Only the keywords have a getter, and
 * it returns the stored list itself, so changes made by callers are seen by this object.
 */
package com.dordavia.data_objects;

import java.io.Serializable;
import java.util.ArrayList;

public class ShoppingListKeywords implements Serializable {


    private static final long serialVersionUID = 1L;
    private ArrayList<String> keywords;
    private MessageBean messageBean;


    public ArrayList<String> getKeywords() {
        return keywords;
    }

}
