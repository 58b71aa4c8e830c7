/*
 * A StoreInfo that declares its own storeServices list, separate from the inherited one.
 */
package com.sylenia.pharmacy.response;

import java.util.List;

public class StoreinfoDetails extends StoreInfo {
    private List<String> storeServices;
}
