/*
 * Holds one autocomplete row: the completion text shown to the user and an optional suggestion.
 * When that suggestion's label is valid, the autosuggestion adapter shows the label as the row's
 * category.
 */
package com.dordavia.fragments.mall_home.search;

import com.dordavia.data_objects.Response_AutoSuggestion;

public class DataAutoSuggestion {

    private String completion;
    Response_AutoSuggestion.Suggestion suggestion;

    public String getCompletion() {
        return completion;
    }

    public void setCompletion(String completion) {
        this.completion = completion;
    }

    public Response_AutoSuggestion.Suggestion getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(Response_AutoSuggestion.Suggestion suggestion) {
        this.suggestion = suggestion;
    }
}
