/*
 * Declares private string fields for a cart preview, each starting as an empty string rather than
 * null, with no accessors in this class.
 */
package com.dordavia.wallet.data_objects;

public class WalletPreviewCart {

	private String localSessionKey = "", sessionKey = "", userId = "",
			wcsUserId = "", partNumber = "", price = "", wcsProduct = "",
			sellerId = "", IndicatorA = "", instructions = "", partName = "",
			fulfillment = "", pickuptime = "", promotionId = "", quantity = "",
			catEntryId = "", channel = "", firstName = "", lastName = "",
			address1 = "", address2 = "", state = "", zipCode = "", city = "",
			billingAddressId = "", taxcode = "";
}
