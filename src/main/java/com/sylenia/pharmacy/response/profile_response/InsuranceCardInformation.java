/*
 * Gson model for one insurance card in a profile reply. Every field is Object, so each keeps its
 * raw JSON type, and there are no accessors.
 */
package com.sylenia.pharmacy.response.profile_response;

import com.google.gson.annotations.SerializedName;

public class InsuranceCardInformation{

	@SerializedName("pcn")
	private Object mPcn;

	@SerializedName("rxBinNbr")
	private Object mRxBinNbr;

	@SerializedName("providerName")
	private Object mProviderName;

	@SerializedName("providerPhone")
	private Object mProviderPhone;

	@SerializedName("memberNbr")
	private Object mMemberNbr;

	@SerializedName("lastName")
	private Object mLastName;

	@SerializedName("personCode")
	private Object mPersonCode;

	@SerializedName("cardDisplayName")
	private Object mCardDisplayName;

	/**
	 * The annotation matches the key exactly as spelled, planNnbr, so renaming it would stop this
	 * value from being read.
	 */
	@SerializedName("planNnbr")
	private Object mPlanNnbr;

	@SerializedName("insurCardId")
	private Object mInsurCardId;

	@SerializedName("groupNbr")
	private Object mGroupNbr;

	@SerializedName("firstName")
	private Object mFirstName;

}
