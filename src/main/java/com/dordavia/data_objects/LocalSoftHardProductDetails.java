/*
 * Holds the details of one product, such as brand, descriptions, images, prices, fulfillment
 * types, variants and mall or retailer data. It can travel through Java serialization or as an
 * Android Parcelable. The private Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, which differs from the declaration order, and CREATOR calls that
 * constructor. The public no-argument constructor leaves every field at its default.
 */
package com.dordavia.data_objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocalSoftHardProductDetails implements Parcelable ,Serializable{
	/**Serial version**/
	private static final long serialVersionUID = 1L;
	private static final String TAG="LocalSoftProdDetails";
	private String brandName;
	private String catentryId;
	private String descriptionName;
	private ImageSYWL imageBean;
	private ImageUrls imageURLs;
	private String isAlcoholItem;
	private int lockerFlag;
	private int wcsItemFlag;
	private String ksnDiffList;
	private String specifications;
	private ArrayList<ProductFulfillmentTypes> listFulFillmentDetail;
	private String longDescription;
	private String numReview;
	private String partNumber;
	private String productVariant;
	private String productVariants;
	private String rating;
	/**
	 * Prices here are floats, unlike the String prices of LWHproduct.
	 */
	private float regularPrice;
	private float salePrice;
	private String shortDescription;
	private String storeId;
	private String swatches;
	private ImageSYWL mediumImageBean;
	private ImageSYWL largeImageBean;
	private boolean tryEligible;
	
	private String mallName;
	private String mallSellerId;
	private String retailerName;
	private List<String> userProductActions;
	private List<Variations> variants;
	private ImageUrls largeImageURLs;

	public ImageSYWL getImageBean() {
		return imageBean;
	}

	public String getDescriptionName() {
		return descriptionName;
	}

	/**
	 * Returns the first URL in imageURLs' list, or an empty string rather than null when imageURLs
	 * or its list is null or the list is empty; for example a two-URL list gives the first URL and
	 * an empty list gives "".
	 */
	public String getFirstImageUrl() {
		if(imageURLs != null){
            if(imageURLs.getImageURL() != null){
                if(imageURLs.getImageURL().size() > 0){
                    return imageURLs.getImageURL().get(0);
                }
            }
        }
		return "";
	}

	public ArrayList<ProductFulfillmentTypes> getFulFillmentDetails() {
		return listFulFillmentDetail;
	}

	public String getPartNumber() {
		return partNumber;
	}

	public float getRegularPrice() {
		return regularPrice;
	}

	public float getSalePrice() {
		return salePrice;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	/** Constructs a LocalSoftHardProductDetails from a Parcel */
    private LocalSoftHardProductDetails(Parcel in) {
    	brandName = in.readString();
    	catentryId = in.readString();
    	descriptionName = in.readString();
    	imageBean = in.readParcelable(ImageSYWL.class.getClassLoader());
    	imageURLs = in.readParcelable(ImageUrls.class.getClassLoader());
    	isAlcoholItem = in.readString();
    	lockerFlag = in.readInt();
    	wcsItemFlag = in.readInt();
    	ksnDiffList = in.readString();
    	// The list is created before reading because readList appends into an existing list rather
    	// than returning a new one.
    	listFulFillmentDetail = new ArrayList<ProductFulfillmentTypes>();
    	in.readList(listFulFillmentDetail, ProductFulfillmentTypes.class.getClassLoader());
    	longDescription = in.readString();
    	numReview = in.readString();
    	partNumber = in.readString();
    	productVariant = in.readString();
    	productVariants = in.readString();
    	rating = in.readString();
    	regularPrice = in.readFloat();
    	salePrice = in.readFloat();
    	shortDescription = in.readString();
    	// specifications is read here, after shortDescription, to match its place in writeToParcel
    	// rather than its place among the field declarations.
    	specifications = in.readString();
    	storeId = in.readString();
    	swatches = in.readString();
    	mediumImageBean = in.readParcelable(ImageSYWL.class.getClassLoader());
    	largeImageBean = in.readParcelable(ImageSYWL.class.getClassLoader());
    	// The boolean crosses the parcel as an int, 1 for true and 0 for false, and any non-zero
    	// value reads back as true.
    	tryEligible = in.readInt() != 0;
    	mallName = in.readString();
    	mallSellerId = in.readString();
    	retailerName = in.readString();
    	userProductActions = in.createStringArrayList();
    	// Like the fulfillment list, variants is created empty and then filled by readList, which
    	// uses the Variations class loader to rebuild its elements.
    	variants = new ArrayList<Variations>();
    	in.readList(variants, Variations.class.getClassLoader());
    	largeImageURLs = in.readParcelable(ImageUrls.class.getClassLoader());
    }

    public LocalSoftHardProductDetails(){}
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    	// Any field added, removed or reordered here must change the same way in the Parcel
    	// constructor, since a parcel carries no field names and a mismatch shifts every later
    	// read.
    	out.writeString(brandName);
    	out.writeString(catentryId);
    	out.writeString(descriptionName);
    	out.writeParcelable(imageBean, 0);
    	out.writeParcelable(imageURLs, 0);
    	out.writeString(isAlcoholItem);
    	out.writeInt(lockerFlag);
    	out.writeInt(wcsItemFlag);
    	out.writeString(ksnDiffList);
    	// writeList writes each element according to its own type, so the elements must be values
    	// Parcel can write.
    	out.writeList(listFulFillmentDetail);
    	out.writeString(longDescription);
    	out.writeString(numReview);
    	out.writeString(partNumber);
    	out.writeString(productVariant);
    	out.writeString(productVariants);
    	out.writeString(rating);
    	out.writeFloat(regularPrice);
    	out.writeFloat(salePrice);
    	out.writeString(shortDescription);
    	out.writeString(specifications);
    	out.writeString(storeId);
    	out.writeString(swatches);
    	out.writeParcelable(mediumImageBean, 0);
    	out.writeParcelable(largeImageBean, 0);
    	out.writeInt(tryEligible ? 1 : 0);
    	out.writeString(mallName);
    	out.writeString(mallSellerId);
    	out.writeString(retailerName);
    	out.writeStringList(userProductActions);
    	out.writeList(variants);
    	out.writeParcelable(largeImageURLs, 0);
    }

    /**
     * CREATOR must be a public static field with exactly this name, because Android looks it up by
     * name to rebuild instances; newArray only allocates the array.
     */
    public static final Parcelable.Creator<LocalSoftHardProductDetails> CREATOR = new Parcelable.Creator<LocalSoftHardProductDetails>() {
        public LocalSoftHardProductDetails createFromParcel(Parcel in) {
            return new LocalSoftHardProductDetails(in);
        }

        public LocalSoftHardProductDetails[] newArray(int size) {
            return new LocalSoftHardProductDetails[size];
        }
    };

	public List<Variations> getVariants() {
		return variants;
	}

	public List<String> getUserProductActions() {
		return userProductActions;
	}

	public ImageSYWL getMediumImageBean() {
		return mediumImageBean;
	}

	public ImageSYWL getLargeImageBean() {
		return largeImageBean;
	}

	public String getMallName() {
		return mallName;
	}

	public String getMallSellerId() {
		return mallSellerId;
	}

	public String getRetailerName() {
		return retailerName;
	}

	public boolean isTryEligible(){
		return tryEligible;
	}
}
