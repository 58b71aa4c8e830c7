/*
 * Serializable wallet holding a list of credit cards, with no accessors.
 */
package com.dordavia.data_objects;

import java.io.Serializable;
import java.util.List;

public class WalletInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<CreditCard> cardInfo;
}
