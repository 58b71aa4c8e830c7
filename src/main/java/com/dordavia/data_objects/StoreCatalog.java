/*
 * Named catalog node that nests child catalogs of the same type and carries a comma-joined API
 * category string and a product total. It travels by Parcel or by Java serialization. The tree is
 * built by adding to the list from getStoreCatalogs, and the category string grows through
 * appendApiCategoryString.
 */
package com.dordavia.data_objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Class contains List of catalogs for the Taxonomy Category 
 *
 */

public class StoreCatalog implements Parcelable,Serializable{
	
	private static final long serialVersionUID = 1L;
	private String catalogName;
	/**
	 * Starts as an empty list, so children can be added right away. The getter hands out this same
	 * list.
	 */
	private ArrayList<StoreCatalog> storeCatalogs = new ArrayList<StoreCatalog>();
	private String apiCategoryString;
	
	private int totalProdForCategory;

	public StoreCatalog(){
        }
	
	private StoreCatalog(Parcel in) {
		catalogName = in.readString();
		// The child list goes through Java serialization inside the Parcel. This works because
		// ArrayList and StoreCatalog are both Serializable, and the whole subtree is written and
		// read in one call. The cast is unchecked.
		storeCatalogs = (ArrayList<StoreCatalog>) in.readSerializable();
		apiCategoryString = in.readString();
		totalProdForCategory = in.readInt();
	}

	public static final Creator<StoreCatalog> CREATOR = new Creator<StoreCatalog>() {
		@Override
		public StoreCatalog createFromParcel(Parcel in) {
			return new StoreCatalog(in);
		}

		@Override
		public StoreCatalog[] newArray(int size) {
			return new StoreCatalog[size];
		}
	};

	public String getCatalogName() {
		return catalogName;
	}
	
	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}
	
	public ArrayList<StoreCatalog> getStoreCatalogs() {
		return storeCatalogs;
	}

	public String getApiCategoryString() {
		return apiCategoryString;
	}
	
	public void appendApiCategoryString(String apiCategoryString) {
	
		// The first call stores the value as given, and later calls add a comma plus the new
		// value. Example: appending "a" then "b" gives "a,b". A null first leaves the field null,
		// so the next call starts fresh, while a null after a value yields "a,null".
		if(this.apiCategoryString == null){
			this.apiCategoryString = apiCategoryString;
			

		}else{
			this.apiCategoryString += ","+apiCategoryString;
		}
	}
	
	public int getTotalProdForCategory() {
		return totalProdForCategory;
	}

	public void setTotalProdForCategory(int totalProdForCategory) {
		this.totalProdForCategory = totalProdForCategory;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(catalogName);
		// Same order as the Parcel constructor: name, serialized children, category string, total.
		dest.writeSerializable(storeCatalogs);
		dest.writeString(apiCategoryString);
		dest.writeInt(totalProdForCategory);
	}
}
