/*
 * Models one stored payment card as it appears in card replies, with Gson keys set by
 * @SerializedName and Android Parcelable support. populateFromPayment copies a checkout Payment
 * into it, turning boolean and numeric values into text. getSummary builds a short display line
 * from the name, method and pan. Equality and hashing depend only on cispRefId, so items with the
 * same id count as one card in lists and hash-based collections, whatever their other fields hold.
 * The parcel writer and reader must keep the same field order.
 */
package com.sylenia.pharmacy.response.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sylenia.pharmacy.response.secure_checout.Payment;

public class PaymentItem implements Parcelable {

	@SerializedName("wcsRefId")
	private String wcsRefId;

	@SerializedName("cvvEffectiveDate")
	private String cvvEffectiveDate;

	@SerializedName("newWcsRefId")
	private String newWcsRefId;

	@SerializedName("updatedTS")
	private String updatedTS;

	@SerializedName("vaultRefId")
	private String vaultRefId;

	@SerializedName("storeId")
	private String storeId;

	@SerializedName("createdTS")
	private String createdTS;

	@SerializedName("fsaEligible")
	private String fsaEligible;

	/**
	 * A primitive, so when the JSON lacks this key it stays 0, and a parcel round trip never
	 * yields null.
	 */
	@SerializedName("responseCode")
	private int responseCode;

	@SerializedName("balance")
	private String balance;

	@SerializedName("nameOnCard")
	private String nameOnCard;

	@SerializedName("addressRefId")
	private String addressRefId;

	@SerializedName("paymentMethod")
	private String paymentMethod;

	@SerializedName("cispRefId")
	private String cispRefId;

	@SerializedName("pan")
	private String pan;

	@SerializedName("preferred")
	private String preferred;

	@SerializedName("userPaymentId")
	private String userPaymentId;

	@SerializedName("expirationDate")
	private String expirationDate;

    public String getSummary() {
        // Parts come in the order name on card, payment method, pan, each trimmed and skipped when
        // null or blank, with ", " only between parts that are present. Example: a blank name,
        // method "VISA" and pan " 1111 " give "VISA, 1111"; all three empty gives "".
        StringBuilder summary = new StringBuilder();
        if (this.getNameOnCard() != null && !this.getNameOnCard().trim().isEmpty()) {
            if (!summary.toString().isEmpty()) {
                summary.append(", ");
            }
            summary.append(this.getNameOnCard().trim());
        }
        if (this.getPaymentMethod() != null && !this.getPaymentMethod().trim().isEmpty()) {
            if (!summary.toString().isEmpty()) {
                summary.append(", ");
            }
            summary.append(this.getPaymentMethod().trim());
        }
        if (this.getPan() != null && !this.getPan().trim().isEmpty()) {
            if (!summary.toString().isEmpty()) {
                summary.append(", ");
            }
            summary.append(this.getPan().trim());
        }
        return summary.toString();
    }

    public void setWcsRefId(String wcsRefId){
		this.wcsRefId = wcsRefId;
	}

	public void setCvvEffectiveDate(String cvvEffectiveDate){
		this.cvvEffectiveDate = cvvEffectiveDate;
	}

	public void setNewWcsRefId(String newWcsRefId){
		this.newWcsRefId = newWcsRefId;
	}

	public void setUpdatedTS(String updatedTS){
		this.updatedTS = updatedTS;
	}

	public void setVaultRefId(String vaultRefId){
		this.vaultRefId = vaultRefId;
	}

	public void setStoreId(String storeId){
		this.storeId = storeId;
	}

	public void setCreatedTS(String createdTS){
		this.createdTS = createdTS;
	}

	public void setFsaEligible(String fsaEligible){
		this.fsaEligible = fsaEligible;
	}

	public String getFsaEligible(){
		return fsaEligible;
	}

	public void setResponseCode(int responseCode){
		this.responseCode = responseCode;
	}

	public void setBalance(String balance){
		this.balance = balance;
	}

	public void setNameOnCard(String nameOnCard){
		this.nameOnCard = nameOnCard;
	}

	public String getNameOnCard(){
		return nameOnCard;
	}

	public void setAddressRefId(String addressRefId){
		this.addressRefId = addressRefId;
	}

	public void setPaymentMethod(String paymentMethod){
		this.paymentMethod = paymentMethod;
	}

	public String getPaymentMethod(){
		return paymentMethod;
	}

	public void setCispRefId(String cispRefId){
		this.cispRefId = cispRefId;
	}

	public String getCispRefId(){
		return cispRefId;
	}

	public void setPan(String pan){
		this.pan = pan;
	}

	public String getPan(){
		return pan;
	}

	public void setPreferred(String preferred){
		this.preferred = preferred;
	}

	public void setUserPaymentId(String userPaymentId){
		this.userPaymentId = userPaymentId;
	}

	public void setExpirationDate(String expirationDate){
		this.expirationDate = expirationDate;
	}

	public String getExpirationDate(){
		return expirationDate;
	}

	@Override
 	public String toString(){
		return 
			"PaymentItem{" +
			"wcsRefId = '" + wcsRefId + '\'' + 
			",cvvEffectiveDate = '" + cvvEffectiveDate + '\'' + 
			",newWcsRefId = '" + newWcsRefId + '\'' + 
			",updatedTS = '" + updatedTS + '\'' + 
			",vaultRefId = '" + vaultRefId + '\'' + 
			",storeId = '" + storeId + '\'' + 
			",createdTS = '" + createdTS + '\'' + 
			",fsaEligible = '" + fsaEligible + '\'' + 
			",responseCode = '" + responseCode + '\'' + 
			",balance = '" + balance + '\'' + 
			",nameOnCard = '" + nameOnCard + '\'' + 
			",addressRefId = '" + addressRefId + '\'' + 
			",paymentMethod = '" + paymentMethod + '\'' + 
			",cispRefId = '" + cispRefId + '\'' + 
			",pan = '" + pan + '\'' + 
			",preferred = '" + preferred + '\'' + 
			",userPaymentId = '" + userPaymentId + '\'' + 
			",expirationDate = '" + expirationDate + '\'' + 
			"}";
		}

	@Override
	public int describeContents() {
		// Returning 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order here must match the Parcel constructor exactly; responseCode is the only
		// int, written with writeInt and read back with readInt.
		dest.writeString(this.wcsRefId);
		dest.writeString(this.cvvEffectiveDate);
		dest.writeString(this.newWcsRefId);
		dest.writeString(this.updatedTS);
		dest.writeString(this.vaultRefId);
		dest.writeString(this.storeId);
		dest.writeString(this.createdTS);
		dest.writeString(this.fsaEligible);
		dest.writeInt(this.responseCode);
		dest.writeString(this.balance);
		dest.writeString(this.nameOnCard);
		dest.writeString(this.addressRefId);
		dest.writeString(this.paymentMethod);
		dest.writeString(this.cispRefId);
		dest.writeString(this.pan);
		dest.writeString(this.preferred);
		dest.writeString(this.userPaymentId);
		dest.writeString(this.expirationDate);
	}

	public PaymentItem() {
	}

	/**
	 * Reads values in the writer's order; a mismatch would shift every later field onto the wrong
	 * value.
	 */
	protected PaymentItem(Parcel in) {
		this.wcsRefId = in.readString();
		this.cvvEffectiveDate = in.readString();
		this.newWcsRefId = in.readString();
		this.updatedTS = in.readString();
		this.vaultRefId = in.readString();
		this.storeId = in.readString();
		this.createdTS = in.readString();
		this.fsaEligible = in.readString();
		this.responseCode = in.readInt();
		this.balance = in.readString();
		this.nameOnCard = in.readString();
		this.addressRefId = in.readString();
		this.paymentMethod = in.readString();
		this.cispRefId = in.readString();
		this.pan = in.readString();
		this.preferred = in.readString();
		this.userPaymentId = in.readString();
		this.expirationDate = in.readString();
	}

	/**
	 * Android reads this static field to rebuild PaymentItem objects and arrays from a parcel.
	 */
	public static final Parcelable.Creator<PaymentItem> CREATOR = new Parcelable.Creator<PaymentItem>() {
		@Override
		public PaymentItem createFromParcel(Parcel source) {
			return new PaymentItem(source);
		}

		@Override
		public PaymentItem[] newArray(int size) {
			return new PaymentItem[size];
		}
	};

    /**
     * payment must be non-null, and all eighteen fields of this object are overwritten. Booleans
     * become the strings "true" or "false", and the user payment id becomes text by concatenation,
     * e.g. 42 gives "42".
     */
    public void populateFromPayment(Payment payment) {
        this.setAddressRefId(payment.getAddressRefId());
        this.setBalance(payment.getBalance());
        this.setCispRefId(payment.getCispRefId());
        this.setCreatedTS(payment.getCreatedTS());
        this.setCvvEffectiveDate(payment.getCvvEffectiveDate());
        this.setExpirationDate(payment.getExpirationDate());
        this.setFsaEligible(payment.isFsaEligible() ? "true" : "false");
        this.setNameOnCard(payment.getNameOnCard());
        this.setNewWcsRefId(payment.getNewWcsRefId());
        this.setPaymentMethod(payment.getPaymentMethod());
        this.setPreferred(payment.isPreferred() ? "true" : "false");
        this.setStoreId(payment.getStoreId());
        this.setUserPaymentId("" + payment.getUserPaymentId());
        this.setPan(payment.getPan());
        this.setWcsRefId(payment.getWcsRefId());
        this.setVaultRefId(payment.getVaultRefId());
        this.setUpdatedTS(payment.getUpdatedTS());
        this.setResponseCode(payment.getResponseCode());
    }

    // Two payment items are the same card when their CISP reference ids match.
    @Override
    public boolean equals(Object o) {
        // instanceof rejects null and other types but accepts subclasses.
        if (this == o) return true;
        if (!(o instanceof PaymentItem)) return false;
        PaymentItem that = (PaymentItem) o;
        // Starts true so that two items with a null cispRefId compare equal; a null id on only one
        // side gives false, and all other fields are ignored.
        boolean equals = true;
        if (this.getCispRefId() != null) {
            equals = this.getCispRefId().equals(that.getCispRefId());
        } else if (that.getCispRefId() != null) {
            equals = false;
        }
        return equals;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: items with the same cispRefId hash alike, and a null id hashes
        // to 0, matching the case where two nulls are equal.
        return this.getCispRefId() != null ? this.getCispRefId().hashCode() : 0;
    }
}
