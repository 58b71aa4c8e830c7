/*
 * Serializable buyer preference response that gathers address book, communication settings,
 * wallet, status codes, preferred stores, profile merge and account data, service headers, credits
 * and an organization registration. The wallet type is written with its full name because this
 * package has its own WalletInfo class.
 */
package com.dordavia.data_objects;

import com.dordavia.data_objects.profile.AccountInfo;
import com.dordavia.data_objects.profile.CommunicationSettings;
import com.dordavia.data_objects.profile.MergeProfiles;
import com.dordavia.data_objects.profile.MyGoferRegistration;

import java.io.Serializable;

public class ViewBuyerPref implements Serializable {

	private static final long serialVersionUID = 1L;
	private com.dordavia.data_objects.profile.AddressBook addressBook;
	private CommunicationSettings communicationSettings;
	private com.dordavia.data_objects.profile.WalletInfo walletInfo;
	private JsonResponseCodes statusData;
	private String preferredStores;
	private MergeProfiles mergeProfiles;
	private AccountInfo accountInfo;
	private ServiceHeaders serviceHeaders;
	private String availableCredits;
	private MyGoferRegistration myGoferOrgRegistration;

	public com.dordavia.data_objects.profile.AddressBook getAddressBook() {
		return addressBook;
	}

	public com.dordavia.data_objects.profile.WalletInfo getWalletInfo() {
		return walletInfo;
	}

	/**
	 * Returns the address book's user id, or "" when no address book is present, so a missing
	 * address book does not cause a NullPointerException here.
	 */
	public String getAddressBookName() {
		if (addressBook != null) {
			return addressBook.getUserId();
		} else {
			return "";
		}
	}

    public JsonResponseCodes getStatusData() {
        return statusData;
    }
}
