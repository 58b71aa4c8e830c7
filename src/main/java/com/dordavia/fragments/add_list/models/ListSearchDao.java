/*
 * Wraps a list of search strings, keeping the caller's list reference as given and returning that
 * same reference from getSearches.
 */
package com.dordavia.fragments.add_list.models;

import java.util.List;

public class ListSearchDao
{
    private List<String> searches;

    public ListSearchDao( List<String> searches )
    {
        this.searches = searches;
    }

    public List<String> getSearches()
    {
        return searches;
    }
}
