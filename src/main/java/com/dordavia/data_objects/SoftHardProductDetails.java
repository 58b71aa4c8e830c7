package com.dordavia.data_objects;

import java.util.ArrayList;
import java.util.List;

public class SoftHardProductDetails {
    private boolean isAlcoholItem;
    private ImageUrls imageURLs;
    private String numReview;
    private ProductSwatches swatches;
    private String salePrice;
    private ArrayList<ProductFulfillmentTypes> listFulFillmentDetail;
    private List<Object> specification;
    private  String descriptionName;
    private String productVariant;
    private String partNumber;
    private String catentryId;
    private String longDescription;
    private String regularPrice;
    private String brandName;
    private String rating;
    private ProductVariants productVariants;
    private String shortDescription;
    private String storeId;
    private String ksnDiffList;
}
