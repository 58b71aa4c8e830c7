/*
 * Returns a shopping list's suggested keywords, grouped with the list's id and name, alongside a
 * message bean whose response code reports the outcome.
 */
package com.dordavia.data_objects.response;

import java.util.List;

public class ResponseGetSuggestedKeywords
{
    public ShoppingListKeywords shoppingListKeywords;

    public MessageBean messageBean;

    public MessageBean getMessageBean()
    {
        return messageBean;
    }


    public ShoppingListKeywords getShoppingListKeywords()
    {
        return shoppingListKeywords;
    }

    /**
     * Exposes only the response code through a getter; message is read as a public field.
     */
    public static class MessageBean
    {
        public String message;

        public String responseCode;

        public String getResponseCode()
        {
            return responseCode;
        }
    }

    /**
     * Only keywords has a getter; id and listName are reached as public fields.
     */
    public static class ShoppingListKeywords
    {
        public String id;

        public String listName;

        public List<String> keywords;

        public List<String> getKeywords()
        {
            return keywords;
        }
    }
}
