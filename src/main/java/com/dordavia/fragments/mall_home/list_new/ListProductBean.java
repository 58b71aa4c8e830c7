/*
 * Holds one product entry of a shopping list: identifiers, prices kept as strings, seller and
 * mall, quantity and instruction, plus variant data for size and color selection. setVariants
 * stores the variants and immediately rebuilds sizeMap, colorMap and the two selection lists
 * through buildSelectionLists. Those fields therefore reflect the last non-empty variant list
 * passed in. The direct setters for the maps and lists overwrite them without that rebuild.
 * Defaults are quantity 1, an empty instruction and empty selected size and color.
 */
package com.dordavia.fragments.mall_home.list_new;

import com.dordavia.data_objects.Variations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ListProductBean {
	private String id;
	private String name;
	private String imageUrl;
	private String parentPartNumber;
	private String partNumber;
	private String sellerID;
	private String sellerName;
	private String salePrice;
	private String regularPrice;
	private String sortKey;
	private String mallName;
	private String productSourceId;
	private String description;
    private String group;

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public void setAlcohol(boolean alcohol) {
		isAlcohol = alcohol;
	}

	private boolean isAlcohol;

	public String getSelectedColor() {
		return selectedColor;
	}

	public void setSelectedColor(String selectedColor) {
		this.selectedColor = selectedColor;
	}

	public String getSelectedSize() {
		return selectedSize;
	}

	public void setSelectedSize(String selectedSize) {
		this.selectedSize = selectedSize;
	}

	/**
	 * An empty string means nothing is chosen. buildSelectionLists fills these only when a single
	 * option exists, and it never resets them.
	 */
	private String selectedColor = "";
	private String selectedSize = "";
	private List<Variations> variants;
	private boolean isUserProduct = false;

	/**
	 * These start as empty lists and are replaced only when the matching map has entries.
	 */
	protected ArrayList<String> sizeArrayList = new ArrayList<String>();
    protected ArrayList<String> colorArrayList = new ArrayList<String>();
	/**
	 * sizeMap is a LinkedHashMap, so sizes keep first-seen order. colorMap is a HashMap, so color
	 * order is not defined.
	 */
	protected LinkedHashMap<String, ArrayList<Variations>> sizeMap;
    private HashMap<String, ArrayList<Variations>> colorMap;
	
	public boolean isUserProduct() {
		return isUserProduct;
	}

	public void setUserProduct(boolean isUserProduct) {
		this.isUserProduct = isUserProduct;
	}

	private boolean isDudeImage = false;

    public boolean isDudeImage() {
		return isDudeImage;
	}
    
    public void setDudeImage(boolean isDudeImage) {
    	this.isDudeImage = isDudeImage;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentPartNumber(String parentPartNumber) {
        this.parentPartNumber = parentPartNumber;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    public String getRegularPrice() {
        return regularPrice;
    }

    public void setRegularPrice(String regularPrice) {
        this.regularPrice = regularPrice;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public String getSellerID() {
        return sellerID;
    }

    public void setSellerID(String sellerID) {
        this.sellerID = sellerID;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getMallName() {
        return mallName;
    }

    public void setMallName(String mallName) {
        this.mallName = mallName;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getProductSourceId() {
        return productSourceId;
    }

    public void setProductSourceId(String productSourceId) {
        this.productSourceId = productSourceId;
    }
    
    public List<Variations> getVariants() {
		return variants;
	}

	public void setVariants(List<Variations> variants) {
		this.variants = variants;
		// Every call rebuilds the selection data. A null or empty list leaves the earlier maps and
		// lists in place.
		this.buildSelectionLists();//build selection lists
	}
	
	public LinkedHashMap<String, ArrayList<Variations>> getSizeMap() {
        return sizeMap;
    }

    public void setSizeMap(LinkedHashMap<String, ArrayList<Variations>> sizeMap) {
        this.sizeMap = sizeMap;
    }
    
    public HashMap<String, ArrayList<Variations>> getColorMap() {
        return colorMap;
    }

    public void setColorMap(HashMap<String, ArrayList<Variations>> colorMap) {
        this.colorMap = colorMap;
    }

    public ArrayList<String> getSizeArrayList() {
		return sizeArrayList;
	}

	public void setSizeArrayList(ArrayList<String> sizeArrayList) {
		this.sizeArrayList = sizeArrayList;
	}

	public ArrayList<String> getColorArrayList() {
		return colorArrayList;
	}

	public void setColorArrayList(ArrayList<String> colorArrayList) {
		this.colorArrayList = colorArrayList;
	}
	
	private int quantity = 1;
	private String instruction = "";

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public String getInstruction() {
		return instruction;
	}

	public void setInstruction(String instruction) {
		this.instruction = instruction;
	}

	private boolean isSelected = false;

	// groups the variants by size and color and prepares the selection lists
	private void buildSelectionLists() {

		// With no variants, nothing is touched, including the maps from an earlier call.
		if(getVariants() != null && getVariants().size() > 0) {

				// Fresh maps on every build stop groups from a previous variant list from carrying
				// over.
				setSizeMap(new LinkedHashMap<String, ArrayList<Variations>>());
				setColorMap(new HashMap<String, ArrayList<Variations>>());
				
				for (Variations mVariations : getVariants()) {
					// A variant with a null size is left out of the size map but can still be
					// grouped by color, and the reverse also holds.
					if (mVariations.getSize() != null) {
						if (getSizeMap().containsKey(mVariations.getSize())) {
							getSizeMap().get(mVariations.getSize()).add(mVariations);
						} else {
							ArrayList<Variations> list = new ArrayList<Variations>();
							list.add(mVariations);
							getSizeMap().put(mVariations.getSize(), list);
						}
					}
					if (mVariations.getColor() != null) {
						if (getColorMap().containsKey(mVariations.getColor())) {
							getColorMap().get(mVariations.getColor()).add(mVariations);
						} else {
							ArrayList<Variations> list = new ArrayList<Variations>();
							list.add(mVariations);
							getColorMap().put(mVariations.getColor(), list);
						}
					}
				}
				
				if (!getColorMap().isEmpty()) {
					setColorArrayList(new ArrayList<String>());
					// A placeholder goes first only when there are two or more colors. For
					// example, Red and Blue give ["Select Color", then both colors in HashMap
					// order]. Red alone gives ["Red"] and also sets selectedColor to "Red".
					if (getColorMap().size() > 1) {
						getColorArrayList().add("Select Color");
					}
					getColorArrayList().addAll(getColorMap().keySet());
					// The size can be 1 only when there is a single color with no placeholder, so
					// the placeholder is never auto-selected.
					if(getColorArrayList().size() == 1){
						this.selectedColor =getColorArrayList().get(0);
					}

				}

				if (!getSizeMap().isEmpty()) {
					setSizeArrayList(new ArrayList<String>());
					// Same rule for sizes, but in first-seen order. Variants sized S, M, S give
					// ["Select Size", "S", "M"], and selectedSize stays unchanged.
					if (getSizeMap().size() > 1) {
						getSizeArrayList().add("Select Size");
					}
					getSizeArrayList().addAll(getSizeMap().keySet());
					if(getSizeArrayList().size() == 1){
						this.selectedSize = getSizeArrayList().get(0);
					}

				}
		}
	}
}
