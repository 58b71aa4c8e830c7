/*
 * Holds a suggestion's text and type as set at construction and is Serializable; the class has no
 * getters, so nothing here reads them back.
 */
package com.dordavia.fragments.mall_home.search.search_data_object;

import java.io.Serializable;

public class AutoSuggestionSearchContext implements Serializable {
    private static final long serialVersionUID = 1L;
    private String text;
    private String type;

    public AutoSuggestionSearchContext(String text, String type) {
        this.text = text;
        this.type = type;
    }

}
