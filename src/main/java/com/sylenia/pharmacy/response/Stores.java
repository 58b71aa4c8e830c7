/*
 * Wraps a list of StoreInfo entries under the name storeInfo.
 */
package com.sylenia.pharmacy.response;

import java.util.List;

public class Stores {
    private List<StoreInfo> storeInfo;
}
