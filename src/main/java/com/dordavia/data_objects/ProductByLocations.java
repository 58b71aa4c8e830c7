/*
 * Holds one seller's offer of a product: seller identity, part number, name, prices, category,
 * promotion and fulfillment details. An instance comes either from a database row through the
 * Cursor constructor, which fills only the seller, part, name and price columns, or from a Parcel
 * through CREATOR, which restores the fields writeToParcel wrote, in the same order. Getters
 * return the stored references directly, so callers share the lists and nested beans held here
 * rather than copies.
 */
package com.dordavia.data_objects;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ProductByLocations implements Parcelable, Serializable
{

	/**
	 * Version tag for Java serialization; changing it makes instances serialized under the old
	 * value fail to deserialize.
	 */
	private static final long	serialVersionUID	= 1L;

	public ProductByLocations()
	{
	}

	/**
	 * Reads seven text columns from the cursor's current row, and every other field keeps its
	 * default. The cursor must already be positioned on a row and each named column must exist,
	 * since getColumnIndex returns -1 for a name it cannot find.
	 */
	public ProductByLocations(Cursor productCursor)
	{
		sellerName = productCursor.getString(productCursor.getColumnIndex("sellerName"));
		sellerID = productCursor.getString(productCursor.getColumnIndex("sellerId"));
		partNumber = productCursor.getString(productCursor.getColumnIndex("partNumber"));
		productSourceId = productCursor.getString(productCursor.getColumnIndex("productSourceId"));
		name = productCursor.getString(productCursor.getColumnIndex("name"));
		regularPrice = productCursor.getString(productCursor.getColumnIndex("regularPrice"));
		salePrice = productCursor.getString(productCursor.getColumnIndex("salePrice"));
	}

	/**
	 * Boxed Boolean: writeToParcel unboxes it in a conditional, so it must not be set to null
	 * before the object is parceled.
	 */
	private Boolean									buttonOpen			= false;
	private String								adEndDate;
	private String								adEndTime;
	private String								adStartDate;
	private String								adStartTime;
	private float								comparePrice		= 0.0f;
	private String								categoryID;
	private String								categoryName;
	private String								categoryType;
	private int									dealRank;
	private String								description;
	private String								id;
	private ImageSYWL							largeImageBean;
	private String								name;
	private String								parentPartNumber;
	private String								partNumber;
	private String								productSourceId;

	/**
	 * Prices are kept as text exactly as received; this class neither parses nor formats them.
	 */
	private String								regularPrice;
	private String								salePrice;

	private String								sellerID;
	private String								sellerName;
	private String								promotionTitle;
	private String								promotionDesc;
	private String								score;

	/**
	 * Both lists start empty rather than null, while the maps below stay null until assigned.
	 */
	protected ArrayList<String>			sizeArrayList		= new ArrayList<String>();
	protected ArrayList<String>			colorArrayList		= new ArrayList<String>();
	protected LinkedHashMap<String, ArrayList<Variations>>	sizeMap;

	private HashMap<String, ArrayList<Variations>>	colorMap;
	private boolean								alcoholFlag			= false;

	private List<Variations>		variants;
	
	private SellerOpHours		sellerOpHours;

	public boolean isAlcoholFlag()
	{

		return alcoholFlag;
	}

	public List<Variations> getVariants()
	{

		return variants;
	}

	private int	stock;

	/**
	 * @return the mallName
	 */
	public String getMallName() {
		return mallName;
	}

	private String	mallName;

	private String			sortKey;

	public String getSortKey()
	{
		return sortKey;
	}

	public String getDescription()
	{
		return description;
	}

	private List<ProductFulfillmentTypes>	fulfillmentTypes;

	/**
	 * @return the fulfillmentTypes
	 */
	public List<ProductFulfillmentTypes> getFulfillmentTypes()
	{
		return fulfillmentTypes;
	}

	public String getId()
	{
		return id;
	}

	private String			image;

	public String getImage() {

		return image;
	}

	public ImageSYWL getLargeImageBean()
	{

		return largeImageBean;
	}

	public String getName()
	{
		return name;
	}

	public String getParentPartNumber()
	{

		return parentPartNumber;
	}

	public String getPartNumber()
	{

		return partNumber;
	}

	public String getRegularPrice()
	{

		return regularPrice;
	}

	public String getSalePrice()
	{

		return salePrice;
	}

	public String getSellerID()
	{

		return this.sellerID;
	}

	public String getSellerName()
	{
		return this.sellerName;
	}

	private String			sellerLattitude;
	private String			sellerLongitude;

	private int				lockerFlag;

	/**
	 * @return the productSourceId
	 */

	public String getProductSourceId()
	{
		return productSourceId;
	}

	/**
	 * @return the sellerOpHours
	 */

	public SellerOpHours getSellerOpHours()
	{
		return sellerOpHours;
	}

	private String	wcsItemFlag;

	private String	isAlcoholItem;

	/**
	 * Restores an instance from a parcel. Reads must keep exactly the order and types
	 * writeToParcel uses, because a Parcel carries no field names; one read out of step shifts
	 * every value after it.
	 */
	private ProductByLocations(Parcel in) {

		this.adEndDate = in.readString();
		this.adEndTime = in.readString();
		this.adStartDate = in.readString();
		this.adStartTime = in.readString();
		// The flag travels as one byte, and any nonzero byte reads back as true.
		this.buttonOpen = in.readByte() != 0;
		this.categoryID = in.readString();
		this.categoryName = in.readString();
		this.categoryType = in.readString();
		this.dealRank = in.readInt();
		this.lockerFlag = in.readInt();
		this.isAlcoholItem = in.readString();
		this.wcsItemFlag = in.readString();
		this.description = in.readString();
		// A new list is created because readList appends into an existing list; after unparceling
		// the field therefore holds a list, empty when the written list was null or empty.
		this.fulfillmentTypes = new ArrayList<ProductFulfillmentTypes>();
		in.readList(this.fulfillmentTypes, ProductFulfillmentTypes.class.getClassLoader());
		this.id = in.readString();
		this.image = in.readString();

		// The class loader lets the parcel build ImageSYWL through its own creator; a bean written
		// as null reads back as null.
		largeImageBean = in.readParcelable(ImageSYWL.class.getClassLoader());

		this.name = in.readString();
		this.parentPartNumber = in.readString();
		this.partNumber = in.readString();
		this.promotionDesc = in.readString();
		// promotionId is declared further down the class but sits at this position in the parcel
		// sequence.
		this.promotionId = in.readString();
		this.promotionTitle = in.readString();
		this.regularPrice = in.readString();
		this.salePrice = in.readString();
		this.sellerID = in.readString();
		this.sellerLattitude = in.readString();
		this.sellerLongitude = in.readString();
		this.sellerName = in.readString();
		this.sortKey = in.readString();
		this.productSourceId = in.readString();
		this.score = in.readString();
		this.sellerOpHours = in.readParcelable(SellerOpHours.class.getClassLoader());
	}

	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents()
	{

		return 0;
	}

	private String				promotionId;

	/**
	 * Writes fields in a fixed order that the private Parcel constructor mirrors; a new field must
	 * be added at the same position in both. The incoming flags are not forwarded: nested
	 * parcelables are written with 0.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.adEndDate);
		dest.writeString(this.adEndTime);
		dest.writeString(this.adStartDate);
		dest.writeString(this.adStartTime);
		dest.writeByte((byte) (this.buttonOpen ? 1 : 0));
		dest.writeString(this.categoryID);
		dest.writeString(this.categoryName);
		dest.writeString(this.categoryType);
		dest.writeInt(this.dealRank);
		dest.writeInt(this.lockerFlag);
		dest.writeString(this.isAlcoholItem);
		dest.writeString(this.wcsItemFlag);
		dest.writeString(this.description);
		// writeList writes each element by its runtime type, so every ProductFulfillmentTypes
		// entry goes through its own writeToParcel.
		dest.writeList(this.fulfillmentTypes);
		dest.writeString(this.id);
		dest.writeString(this.image);
		dest.writeParcelable(largeImageBean, 0);
		dest.writeString(this.name);
		dest.writeString(this.parentPartNumber);
		dest.writeString(this.partNumber);
		dest.writeString(this.promotionDesc);
		dest.writeString(this.promotionId);
		dest.writeString(this.promotionTitle);
		dest.writeString(this.regularPrice);
		dest.writeString(this.salePrice);
		dest.writeString(this.sellerID);
		dest.writeString(this.sellerLattitude);
		dest.writeString(this.sellerLongitude);
		dest.writeString(this.sellerName);
		dest.writeString(this.sortKey);
		dest.writeString(this.productSourceId);
		dest.writeString(this.score);
		dest.writeParcelable(sellerOpHours, 0);
	}

	/**
	 * Android calls this creator to rebuild instances from a parcel; newArray returns an array of
	 * the requested size filled with nulls.
	 */
	public static final Parcelable.Creator<ProductByLocations>	CREATOR	= new Parcelable.Creator<ProductByLocations>()
																		{
																			public ProductByLocations createFromParcel(
																					Parcel in)
																			{
																				return new ProductByLocations(in);
																			}

																			public ProductByLocations[] newArray(
																					int size)
																			{
																				return new ProductByLocations[size];
																			}
																		};

}
