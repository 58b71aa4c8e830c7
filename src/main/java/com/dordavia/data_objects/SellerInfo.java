/*
 * Describes a seller's account, location, distance and hours, plus a category tree kept both as
 * raw Gson JsonObjects and as parsed StoreCatalog trees. rebuildStoreCatalogs turns each category
 * object into a StoreCatalog through the recursive parseCatalog, which builds API category strings
 * along each path. The whole object crosses Parcels in one fixed field order, and two static
 * comparators sort sellers by distance or by name.
 */
package com.dordavia.data_objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dordavia.util.AppUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SellerInfo implements Parcelable, Serializable {

	private static final long serialVersionUID = -5145218818644898351L;

	private String unitNumber;

	private String accountAddress1;
	
	private String accountAddress2;
	
	private String accountCity;
	
	private String accountContactName;
	
	private String accountEmail;
	
	private String accountFax;
	
	private String accountLatitude;
	
	private String accountLongitude;
	
	private String accountPhone;
	
	private String accountSite;
	
	private String accountState;
	
	private String accountType;
	
	private String accountZip;
	
	/**
	 * Read only by CompareByDistance; it has no getter or setter.
	 */
	private double distance;
	
	private String id;
	
	private String pharmacy;
	
	private String sellerEmail;
	
	private String sellerId;
	
	private String sellerImage;
	
	private String searsStore;
	
	private String sellerName;

	private SellerOpHours sellerOpsHrs;

	/**
	 * These three lists start empty rather than null; a Parcel read replaces them with whatever
	 * was written.
	 */
	private ArrayList<String> imageDeailsList = new ArrayList<String>();

	/**
	 * Written to a Parcel as one JSON string through Gson and parsed back with a TypeToken.
	 */
	private ArrayList<JsonObject> categories = new ArrayList<JsonObject>();

	/**
	 * Derived from categories by rebuildStoreCatalogs and not refreshed when categories change.
	 */
	private ArrayList<StoreCatalog> storeCatalogs = new ArrayList<StoreCatalog>();

	private boolean isCatalogButtonSelected = false;

	public ArrayList<JsonObject> getCategories() {
		return categories;
	}

	public ArrayList<StoreCatalog> getStoreCatalogs() {
		return storeCatalogs;
	}

	public String getAccountAddress1() {
		return accountAddress1;
	}

	public String getAccountAddress2() {
		return accountAddress2;
	}

	public String getAccountCity() {
		return accountCity;
	}
	
	public void setAccountCity(String accountCity) {
		this.accountCity = accountCity;
	}

	public String getAccountLatitude() {
		return accountLatitude;
	}

	public String getAccountLongitude() {
		return accountLongitude;
	}

	public String getAccountPhone() {
		return accountPhone;
	}

	public String getAccountState() {
		return accountState;
	}

	public void setAccountState(String accountState) {
		this.accountState = accountState;
	}

	public String getAccountZip() {
		return accountZip;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSellerId() {
		return sellerId;
	}

	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}

	public String getSellerName() {
		return sellerName;
	}

	public void setSellerName(String sellerName) {
		this.sellerName = sellerName;
	}

	public void setSellerOpsHrs(SellerOpHours sellerOpsHrs) {
		this.sellerOpsHrs = sellerOpsHrs;
	}

	public void setUnitNumber(String unitNumber) {
		this.unitNumber = unitNumber;
	}

	public ArrayList<String> getImageDeailsList() {
		return imageDeailsList;
	}

	public SellerInfo() {

	}

	/**
	 * Replaces storeCatalogs with one parsed StoreCatalog per category object, in the same order.
	 * When categories is null or empty, it returns without touching storeCatalogs, so the old
	 * catalogs remain. Each JsonObject is parsed again into an org.json JSONObject through its
	 * string form, which can throw JSONException.
	 */
	public void rebuildStoreCatalogs() throws JSONException {
		JsonObject cat;
		if (categories != null && categories.size() > 0) {
			// Recreates the list if a Parcel read left it null.
			if (storeCatalogs == null) {
				storeCatalogs = new ArrayList<StoreCatalog>();
			}
			storeCatalogs.clear();
			for (int i = 0; i < categories.size(); ++i) {
				cat = categories.get(i);
				// Passing null makes the top-level key the start of the API category string.
				StoreCatalog scat = parseCatalog(new JSONObject(cat.toString()), null);
				storeCatalogs.add(scat);
			}
		}
	}

	/**
	 * For {"Food":["Bread",{"Dairy":["Milk"]}]}, the node is named Food and appends "Food". Bread
	 * appends the node's API string, then "Food", then "Bread". Dairy recurses with the node's API
	 * string as its prefix. When an object has several keys, each key overwrites the name, and
	 * catStr is appended once per key.
	 */
	private StoreCatalog parseCatalog(JSONObject json, String prevCatalogString) {

		JSONArray catalogEntityNames = json.names();
		StoreCatalog sc = new StoreCatalog();

		String catStr = prevCatalogString;
		for (int idx = 0; idx < catalogEntityNames.length(); ++idx) {
			String catalogName = catalogEntityNames.optString(idx);
			sc.setCatalogName(catalogName);
			// Only at the top level does the first key seed catStr; nested calls keep the parent's
			// string.
			if(catStr==null){
				catStr =  catalogName;
			}
			// prior category string, or this category name, builds the api category
			sc.appendApiCategoryString(catStr);
			// if JsonArray
			if (json.opt(catalogName) instanceof JSONArray) {
				// Values that are not arrays are skipped, so leaves come only from strings inside
				// arrays.
				JSONArray availableArray = json.optJSONArray(catalogName);
				for (int i = 0; i < availableArray.length(); ++i) {
					// JSONObject
					if (availableArray.opt(i) instanceof JSONObject) {
						StoreCatalog aScat = parseCatalog(availableArray.optJSONObject(i), sc.getApiCategoryString());
						// After recursion, the nested node's own name is appended once more after
						// its prefix.
						aScat.appendApiCategoryString(aScat.getCatalogName());
						sc.getStoreCatalogs().add(aScat);
					}
					// if String
					else if (availableArray.opt(i) instanceof String) {
						StoreCatalog aScat = new StoreCatalog();
						aScat.setCatalogName(((String) availableArray.opt(i)));
						// parent api category string+parent catalog name+this category name to generate api category
						aScat.appendApiCategoryString(sc.getApiCategoryString());
						aScat.appendApiCategoryString(sc.getCatalogName());
						aScat.appendApiCategoryString(aScat.getCatalogName());
						sc.getStoreCatalogs().add(aScat);
					}
				}
			}
		}

		return sc;
	}

	public boolean isCatalogButtonSelected() {
		return isCatalogButtonSelected;
	}

	public void setCatalogButtonSelected(boolean isCatalogButtonSelected) {
		this.isCatalogButtonSelected = isCatalogButtonSelected;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the scalars, the hours as a nested Parcelable, the unit number, the images as a
	 * Serializable, the categories as a Gson JSON string, the catalogs as a Serializable, and then
	 * the flag. SellerInfo(Parcel) must read exactly this sequence.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(accountAddress1);
		dest.writeString(accountAddress2);
		dest.writeString(accountCity);
		dest.writeString(accountContactName);
		dest.writeString(accountEmail);
		dest.writeString(accountFax);
		dest.writeString(accountLatitude);
		dest.writeString(accountLongitude);
		dest.writeString(accountPhone);
		dest.writeString(accountSite);
		dest.writeString(accountState);
		dest.writeString(accountType);
		dest.writeString(accountZip);
		dest.writeDouble(distance);
		dest.writeString(id);
		dest.writeString(pharmacy);
		dest.writeString(sellerEmail);
		dest.writeString(sellerId);
		dest.writeString(sellerImage);
		dest.writeString(sellerName);
		dest.writeString(searsStore);

		dest.writeParcelable(sellerOpsHrs, 0);
		dest.writeString(unitNumber);

		dest.writeSerializable(imageDeailsList);
		Gson gson = new Gson();
		// A list holding {"Food":["Bread"]} becomes the single string [{"Food":["Bread"]}].
		String json = gson.toJson(categories);
		dest.writeString(json);		
		dest.writeSerializable(storeCatalogs);
		// True is written as 1 and false as 0; the reader treats any nonzero byte as true.
		dest.writeByte((byte) (isCatalogButtonSelected ? 1 : 0));

	}

	/**
	 * Mirrors writeToParcel field for field; any change in order on one side corrupts every later
	 * read.
	 */
	public SellerInfo(Parcel in) {

		accountAddress1 = in.readString();
		accountAddress2 = in.readString();
		accountCity = in.readString();
		accountContactName = in.readString();
		accountEmail = in.readString();
		accountFax = in.readString();
		accountLatitude = in.readString();
		accountLongitude = in.readString();
		accountPhone = in.readString();
		accountSite = in.readString();
		accountState = in.readString();
		accountType = in.readString();
		accountZip = in.readString();
		distance = in.readDouble();
		id = in.readString();
		pharmacy = in.readString();
		sellerEmail = in.readString();
		sellerId = in.readString();
		sellerImage = in.readString();
		sellerName = in.readString();
		searsStore = in.readString();

		// The class loader lets the Parcel find SellerOpHours.CREATOR.
		sellerOpsHrs = in.readParcelable(SellerOpHours.class.getClassLoader());
		unitNumber = in.readString();

		// An unchecked cast of the Serializable that writeToParcel stored.
		imageDeailsList = (ArrayList<String>) in.readSerializable();
		String json = in.readString();
		Gson gson = new Gson();
		// The anonymous TypeToken keeps the ArrayList<JsonObject> element type, which a plain
		// class literal would lose to erasure.
		categories = gson.fromJson(json, new TypeToken<ArrayList<JsonObject>>() {}.getType());
		storeCatalogs = (ArrayList<StoreCatalog>) in.readSerializable();
		isCatalogButtonSelected = in.readByte() != 0;

	}

	@SuppressWarnings("unchecked")
	public static final Parcelable.Creator<SellerInfo> CREATOR = new Parcelable.Creator<SellerInfo>() {
		public SellerInfo createFromParcel(Parcel in) {
			return new SellerInfo(in);
		}

		public SellerInfo[] newArray(int size) {
			return new SellerInfo[size];
		}
	};
	
	/**
	 * Returns true only when searsStore passes AppUtil.isValidString and equals "true" ignoring
	 * case, so "TRUE" gives true while "yes" or "1" give false.
	 */
	public boolean isSearsStore(){
		if(AppUtil.isValidString(searsStore)){
			if(searsStore.equalsIgnoreCase("true")){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}


	/**
	 * Sorts ascending by distance, so 0.5 comes before 2.0 and equal distances compare 0. It
	 * returns -1, 0 or 1 instead of a difference, so a gap like 0.3 cannot truncate to 0.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public static Comparator<SellerInfo> CompareByDistance = new Comparator() {

		@Override
		public int compare(Object arg0, Object arg1) {
			return compareDistance((SellerInfo) arg0, (SellerInfo) arg1);
		}

		public int compareDistance(SellerInfo s1, SellerInfo s2) {
			if (s1.distance > s2.distance)
				return 1;
			else if (s1.distance < s2.distance)
				return -1;
			else
				return 0;
		}
	};

	/**
	 * Orders by sellerName ignoring case, so "apple" and "Apple" compare 0 and "bob" sorts after
	 * "Apple".
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public static Comparator<SellerInfo> CompareByName = new Comparator() {

		@Override
		public int compare(Object arg0, Object arg1) {
			return compareName((SellerInfo) arg0, (SellerInfo) arg1);
		}

		public int compareName(SellerInfo s1, SellerInfo s2) {
			return (s1.getSellerName().compareToIgnoreCase(s2.getSellerName()));
		}

	};

}
