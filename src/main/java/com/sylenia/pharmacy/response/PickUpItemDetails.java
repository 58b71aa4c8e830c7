/*
 * Holds the PharmacyItem list of a pickup section, with no accessor.
 */
package com.sylenia.pharmacy.response;

import java.util.List;

public class PickUpItemDetails {
    private List<PharmacyItem> pharmacyItem;
}
