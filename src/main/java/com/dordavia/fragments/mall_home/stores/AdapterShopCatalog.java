/*
 * Adapts one store's products to a RecyclerView driven by a StaggeredGridLayoutManager, in three
 * row kinds: one full-width header with the shop name, image, grid/list toggle and All
 * items/Catalog radio buttons; a full-width section header for each entry of storeCatalogList; and
 * a product cell for each child. A section's products are looked up in catalogProductMap by the
 * StoreCatalog's API category string or the SearsStoreLevelInfo's vertical name. When that map is
 * null or empty, cells are read by position from the flat productInfos list. The setters only
 * store references and every bind method reads the fields directly, so the data and mode must be
 * set before the list is bound or rebound. Clicks on header controls and product cells go to the
 * owning fragment, while the add-to-list icon builds a Bundle and opens FragmentAddToList.
 */
package com.dordavia.fragments.mall_home.stores;

import com.dordavia.malls.R;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dordavia.adapters.SuperAdapter;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.MallShop;
import com.dordavia.data_objects.ProductInfo;
import com.dordavia.data_objects.SearsStoreLevelInfo;
import com.dordavia.data_objects.StoreCatalog;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.fragments.mall_home.list_new.FragmentAddToList;
import com.dordavia.malls.AddFragments;
import com.dordavia.util.AppUtil;
import com.dordavia.util.RelayImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This is the recycler view adapter to display the catalog
 * The recycler view has 3 sections: Fixed Header, dynamic section headers,
 * and section item
 *
 */
public class AdapterShopCatalog extends SuperAdapter
{
    /**
     * Log tag, used when reading a product's image URL throws.
     */
    private final static String TAG = "AdapterShopCatalog";

    /**
     * Flat product list, held by reference; its elements are cast to ProductInfo when bound, and
     * its size is the child count whenever no section entry applies.
     */
    private List<Object> productInfos = null; //All products
    /**
     * Same object as fragment; it receives clicks from the header toggle, header image, both radio
     * buttons and every product cell container.
     */
    private View.OnClickListener clickListener = null;

    /**
     * Read in bindHeaderViewHolder and bindChildViewHolder only, so views already on screen keep
     * their old mode until they are bound again.
     */
    private boolean isGridLayout = true; //default.  When false it will be list mode
    private BaseFragment fragment;
    /**
     * When false the Catalog radio button is hidden and All items is forced checked, whatever the
     * shop's stored selection.
     */
    private boolean isShowCatalogView = false;
    /**
     * Each entry is expected to be a StoreCatalog or a SearsStoreLevelInfo; any other type gets no
     * title when bound, and its child count is the flat list size.
     */
    private ArrayList<Object> storeCatalogList = null;
    /**
     * Keys are matched against StoreCatalog.getApiCategoryString() or
     * SearsStoreLevelInfo.getVerticalName(); a group whose key is absent has zero children.
     */
    private HashMap<String, ArrayList<ProductInfo>> catalogProductMap = null;

    /**
     * The fragment is stored twice, as click listener and as BaseFragment, so the add-to-list
     * handler can reach its activity.
     */
    public AdapterShopCatalog(ShopCatalogChildFragment clickListener)
    {
        this.clickListener = clickListener;
        this.fragment = clickListener;
    }

    /**
     * Same wiring as the other constructor, for the other fragment type, which is also both a
     * listener and a BaseFragment.
     */
    public AdapterShopCatalog(CopyShopCatalogChildFragment clickListener)
    {
        this.clickListener = clickListener;
        this.fragment = clickListener;
    }

    @Override
    public int getGroupCount()
    {
        // No catalog list means zero sections.
        if (storeCatalogList == null)
        {
            return 0;
        }
        return storeCatalogList.size();
    }

    @Override
    public int getChildCount(int groupPosition)
    {
        // Without sections, or for a position past the end of the section list, the flat list size
        // is used.
        if ((storeCatalogList == null) || (groupPosition >= storeCatalogList.size()))
        {
            return productInfos.size();
        }

        Object obj = storeCatalogList.get(groupPosition);
        if (obj instanceof StoreCatalog)
        {
            StoreCatalog sc = (StoreCatalog) obj;
            // A section whose key is missing from the map, or any section while the map is null,
            // reports zero children, so only its header is drawn.
            if ((catalogProductMap != null) && (catalogProductMap.containsKey(sc.getApiCategoryString())))
            {
                ArrayList<ProductInfo> childArray = catalogProductMap.get(sc.getApiCategoryString());
                return childArray.size();
            }
            return 0;
        }
        else if(obj instanceof SearsStoreLevelInfo)
        {
            SearsStoreLevelInfo searsStore = (SearsStoreLevelInfo)obj;
            if ((catalogProductMap != null) && (catalogProductMap.containsKey(searsStore.getVerticalName())))
            {
                ArrayList<ProductInfo> childArray = catalogProductMap.get(searsStore.getVerticalName());
                return childArray.size();
            }
            return 0;
        }

        // Entries of neither known type fall back to the flat list size.
        return productInfos.size();
    }


    @Override
    public int getGroupViewType(int groupPosition)
    {
        // Every section header returns the same constant view type, so all of them share one
        // holder layout.
        return -2;
    }

    @Override
    public int getChildViewType(int groupPosition, int childPosition)
    {
        // Every product cell likewise returns one constant view type; grid and list modes are
        // switched inside the same item view.
        return -3;
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Inflating against the parent without attaching lets the RecyclerView give the view its
        // layout params, which the bind methods later cast to
        // StaggeredGridLayoutManager.LayoutParams.
        View view = layoutInflater.inflate(R.layout.card_shop_catalog_header, parent, false);
        return new AdapterShopCatalog.ViewHolderHeader(view, clickListener);
    }

    @Override
    public RecyclerView.ViewHolder createGroupViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.card_shop_catalog_section_header, parent, false);
        // Section headers carry no click listener of their own here.
        return new AdapterShopCatalog.ViewHolderSectionHeader(view);
    }

    @Override
    public RecyclerView.ViewHolder createStickyHeaderViewHolder(ViewGroup parent)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Sticky headers reuse the section header layout and holder, so the group bind logic fills
        // either one.
        View view = layoutInflater.inflate(R.layout.card_shop_catalog_section_header, parent, false);
        return new AdapterShopCatalog.ViewHolderSectionHeader(view);
    }

    @Override
    public RecyclerView.ViewHolder createChildViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.card_shop_catalog_recyclerview_item, parent, false);
        // The listener is passed in but wired to the cell containers at bind time, together with
        // the product tag.
        return new AdapterShopCatalog.ViewHolderChild(view, clickListener);
    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent)
    {
        // No footer row is built.
        return null;
    }


    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder)
    {
        if (viewHolder instanceof ViewHolderHeader)
        {
            ViewHolderHeader viewHolderParentHeader = (ViewHolderHeader) viewHolder;
            // Full span makes the header stretch across every column of the staggered grid.
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams)viewHolder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);

            // The toggle's background reflects the current mode: button_grid while in grid mode,
            // button_list otherwise.
            if (isGridLayout)
            {
                viewHolderParentHeader.ibToggleRecyclerView.setBackgroundResource(R.drawable.button_grid);
            }
            else
            {
                viewHolderParentHeader.ibToggleRecyclerView.setBackgroundResource(R.drawable.button_list);
            }

            // set shop name
            MallShop mallShop = null;
            // The shop comes from the stored mall store info when that is a MallShop; otherwise it
            // is found by seller name in the mall's shop list.
            if (LocalManager.getInstance().getMallStoreInfo() instanceof MallShop)
            {
                mallShop = (MallShop) LocalManager.getInstance().getMallStoreInfo();
            }
            else
            {
                // final check if seller info matches mall shop
                for (MallShop shop : LocalManager.getInstance().getMallShops())
                {
                    // Names are compared ignoring case, and the loop does not stop early, so if
                    // several shops match, the last one in list order is used.
                    if (LocalManager.getInstance().getSellerInfo().getSellerName().equalsIgnoreCase(shop.getSellerName()))
                    {
                        mallShop = shop;
                    }
                }
            }

            // If no shop is found, the name, image and radio buttons are left as they were, which
            // on a recycled holder means a previous bind's values.
            if(mallShop != null)
            {
                // Selection check for flat view or shop view
                if(isShowCatalogView)
                {
                    viewHolderParentHeader.rbCatalog.setVisibility(View.VISIBLE);
                    // The shop remembers which radio button was last chosen, so the header
                    // restores that choice each time it is bound.
                    if(mallShop.isCatalogButtonSelected())
                        viewHolderParentHeader.rbCatalog.setChecked(true);
                    else
                        viewHolderParentHeader.rbAllItems.setChecked(true);
                }else
                {
                    // INVISIBLE rather than GONE keeps the button's space, so All items does not
                    // move when the catalog view is off.
                    viewHolderParentHeader.rbCatalog.setVisibility(View.INVISIBLE);
                    viewHolderParentHeader.rbAllItems.setChecked(true);
                }

                viewHolderParentHeader.tvShopName.setText(mallShop.getSellerName());

                // With a valid URL the image is loaded and the URL kept as the view's tag;
                // otherwise the drawable is cleared so a recycled header does not show an older
                // shop's picture.
                if (AppUtil.isValidString(mallShop.getRetStoreImageURL()))
                {
                    String imageUrlText = mallShop.getRetStoreImageURL();
                    RelayImageLoader.loadImage(viewHolderParentHeader.imageViewHeader.getContext(), imageUrlText, viewHolderParentHeader.imageViewHeader);
                    viewHolderParentHeader.imageViewHeader.setTag(imageUrlText);
                } else
                {
                    viewHolderParentHeader.imageViewHeader.setImageDrawable(null);
                }
            }
        }
    }

    @Override
    public void bindFooterViewHolder(RecyclerView.ViewHolder holder)
    {
        // do nothing
    }


    @Override
    public void bindGroupViewHolder(RecyclerView.ViewHolder viewHolder, int groupPosition, boolean isExpanded, int toggleButtonId)
    {
        if (viewHolder instanceof ViewHolderSectionHeader)
        {
            ViewHolderSectionHeader viewHolderSectionHeader = (ViewHolderSectionHeader) viewHolder;
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams)viewHolder.itemView.getLayoutParams();
            // Section headers span all columns so each section starts on its own row.
            layoutParams.setFullSpan(true);
            Object obj = storeCatalogList.get(groupPosition);
            if (obj instanceof StoreCatalog)
            {
                StoreCatalog storeCatalog = (StoreCatalog) obj;

                viewHolderSectionHeader.tvSectionName.setText(storeCatalog.getCatalogName());
                // A catalog with sub-catalogs always shows the arrow_rightplus icon, whatever its
                // expansion state; only leaf catalogs show up or down arrows.
                if((storeCatalog.getStoreCatalogs() != null) && (storeCatalog.getStoreCatalogs().size() > 0))
                {
                    viewHolderSectionHeader.tvSectionName.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.arrow_rightplus, 0);
                }
                else if(isExpanded)
                {
                    viewHolderSectionHeader.tvSectionName.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.arrow_up, 0);
                }
                else
                {
                    viewHolderSectionHeader.tvSectionName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
                }
            }
            else if(obj instanceof SearsStoreLevelInfo)
            {
                SearsStoreLevelInfo searStoreLevelInfo = (SearsStoreLevelInfo) obj;

                // Sears store levels are titled by vertical name and never get the sub-catalog
                // arrow, only up when expanded and down when collapsed.
                viewHolderSectionHeader.tvSectionName.setText(searStoreLevelInfo.getVerticalName());
                if(isExpanded)
                {
                    viewHolderSectionHeader.tvSectionName.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.arrow_up, 0);
                }
                else
                {
                    viewHolderSectionHeader.tvSectionName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
                }
            }
        }
    }

    @Override
    public void onGroupBound(RecyclerView.ViewHolder viewHolder, int groupPosition, boolean isExpanded)
    {
        // Applies the same full-span, title and arrow rules as bindGroupViewHolder, so a header
        // drawn through either path looks the same; a change to one should be made to both.
        if (viewHolder instanceof ViewHolderSectionHeader)
        {
            ViewHolderSectionHeader viewHolderSectionHeader = (ViewHolderSectionHeader) viewHolder;
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams)viewHolder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
            Object obj = storeCatalogList.get(groupPosition);
            if (obj instanceof StoreCatalog)
            {
                StoreCatalog storeCatalog = (StoreCatalog) obj;

                viewHolderSectionHeader.tvSectionName.setText(storeCatalog.getCatalogName());
                if((storeCatalog.getStoreCatalogs() != null) && (storeCatalog.getStoreCatalogs().size() > 0))
                {
                    viewHolderSectionHeader.tvSectionName.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.arrow_rightplus, 0);
                }
                else if(isExpanded)
                {
                    viewHolderSectionHeader.tvSectionName.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.arrow_up, 0);
                }
                else
                {
                    viewHolderSectionHeader.tvSectionName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
                }
            }
            else if(obj instanceof SearsStoreLevelInfo)
            {
                SearsStoreLevelInfo searStoreLevelInfo = (SearsStoreLevelInfo) obj;

                viewHolderSectionHeader.tvSectionName.setText(searStoreLevelInfo.getVerticalName());
                if(isExpanded)
                {
                    viewHolderSectionHeader.tvSectionName.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.arrow_up, 0);
                }
                else
                {
                    viewHolderSectionHeader.tvSectionName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
                }
            }
        }
    }

    @Override
    public void bindChildViewHolder(RecyclerView.ViewHolder viewHolder, int groupPosition, int childPosition)
    {
        if (viewHolder instanceof ViewHolderChild)
        {
            ViewHolderChild viewHolderContent = (ViewHolderChild) viewHolder;
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams)viewHolder.itemView.getLayoutParams();
            // Each item holds both a grid and a list layout; grid mode takes a single column and
            // shows the grid part, while list mode spans the full row and shows the list part.
            if(isGridLayout)
            {
                layoutParams.setFullSpan(false);
                viewHolderContent.gridParentView.setVisibility(View.VISIBLE);
                viewHolderContent.listContainerView.setVisibility(View.GONE);
            }
            else
            {
                layoutParams.setFullSpan(true);
                viewHolderContent.gridParentView.setVisibility(View.GONE);
                viewHolderContent.listContainerView.setVisibility(View.VISIBLE);
            }


            ProductInfo productInfo = null;
            // With a non-empty map the product is looked up by section and position; a section
            // whose key is absent leaves productInfo null, and then nothing below runs.
            if ((catalogProductMap != null) && (catalogProductMap.size() > 0))
            {
                Object obj = storeCatalogList.get(groupPosition);
                if (obj instanceof StoreCatalog)
                {
                    StoreCatalog sc = (StoreCatalog) obj;

                    if (catalogProductMap.containsKey(sc.getApiCategoryString()))
                    {
                        ArrayList<ProductInfo> childArray = catalogProductMap.get(sc.getApiCategoryString());
                        productInfo = childArray.get(childPosition);
                    }
                }
                else if(obj instanceof SearsStoreLevelInfo)
                {
                    SearsStoreLevelInfo sl = (SearsStoreLevelInfo) obj;

                    if (catalogProductMap.containsKey(sl.getVerticalName()))
                    {
                        ArrayList<ProductInfo> childArray = catalogProductMap.get(sl.getVerticalName());
                        productInfo = childArray.get(childPosition);
                    }
                }
            }
            else
            {
                // With no map data the position indexes the flat list directly, so the flat list
                // must hold ProductInfo objects or the cast throws.
                productInfo = (ProductInfo) productInfos.get(childPosition);
            }

            if(productInfo != null)
            {
                // If regular price equal to sale price then hide regular price
                String regularPrice = productInfo.getRegularPrice();
                String salePrice = "";

                // A sale price of "0.00" means no sale: regular "19.99" with sale "0.00" makes
                // salePrice "19.99", which equals the regular price, so only "$19.99" is shown.
                if(productInfo.getSalePrice().equalsIgnoreCase("0.00"))
                {
                    salePrice = productInfo.getRegularPrice();
                }else
                {
                    salePrice = productInfo.getSalePrice();
                }

                // Prices are compared as strings ignoring case, so "19.99" and "19.990" count as
                // different and would show both prices.
                if(salePrice.equalsIgnoreCase(regularPrice))
                {
                    viewHolderContent.tvProductRegularPriceGrid.setVisibility(View.GONE);
                    viewHolderContent.tvProductRegularPriceList.setVisibility(View.GONE);
                    viewHolderContent.tvProductSalePriceGrid.setText("$" + productInfo.getRegularPrice());
                    viewHolderContent.tvProductSalePriceList.setText("$" + productInfo.getRegularPrice());
                }else
                {
                    // With a real sale, e.g. regular "24.99" and sale "14.99", both are shown; the
                    // regular price is struck through by the paint flag set in ViewHolderChild.
                    viewHolderContent.tvProductRegularPriceGrid.setVisibility(View.VISIBLE);
                    viewHolderContent.tvProductRegularPriceList.setVisibility(View.VISIBLE);

                    viewHolderContent.tvProductRegularPriceGrid.setText("$" + productInfo.getRegularPrice());
                    viewHolderContent.tvProductRegularPriceList.setText("$" + productInfo.getRegularPrice());
                    viewHolderContent.tvProductSalePriceGrid.setText("$" + salePrice);
                    viewHolderContent.tvProductSalePriceList.setText("$" + salePrice);
                }

                // Html.fromHtml renders markup and entities in the product name instead of showing
                // them as raw text.
                viewHolderContent.tvProductNameGrid.setText(Html.fromHtml(productInfo.getName()));
                viewHolderContent.tvProductNameList.setText(Html.fromHtml(productInfo.getName()));

                // Images are made visible again because a recycled holder may have been hidden by
                // an earlier product with no image.
                viewHolderContent.ivProductImageGrid.setVisibility(View.VISIBLE);
                viewHolderContent.ivProductImageList.setVisibility(View.VISIBLE);

                String largeImageURLText;
                try
                {
                    // Throws NullPointerException when the product has no large image bean; the
                    // catch blanks and hides both images and leaves the URL null.
                    largeImageURLText = productInfo.getLargeImageBean().getUrl();
                }
                catch (NullPointerException e)
                {
                    largeImageURLText = null;
                    Log.e(TAG, "error! " + e.getMessage());
                    viewHolderContent.ivProductImageGrid.setImageDrawable(null);
                    viewHolderContent.ivProductImageList.setImageDrawable(null);
                    viewHolderContent.ivProductImageGrid.setVisibility(View.INVISIBLE);
                    viewHolderContent.ivProductImageList.setVisibility(View.INVISIBLE);
                }

                if (AppUtil.isValidString(largeImageURLText))
                {
                    // For such images a fixed 200 by 200 size query is appended, e.g. "a.jpg"
                    // becomes "a.jpg?wid=200&hei=200", before both views load the same circular
                    // image.
                    if (productInfo.getLargeImageBean().hasDudeImage())
                    {
                        largeImageURLText += "?wid=200&hei=200";
                    }
                    RelayImageLoader.loadCircleImage(viewHolder.itemView.getContext(), largeImageURLText, viewHolderContent.ivProductImageGrid);
                    RelayImageLoader.loadCircleImage(viewHolder.itemView.getContext(), largeImageURLText, viewHolderContent.ivProductImageList);
                    // The final URL, including any size query, is kept as each image view's tag.
                    viewHolderContent.ivProductImageList.setTag(largeImageURLText);
                    viewHolderContent.ivProductImageGrid.setTag(largeImageURLText);
                } else
                {
                    // A missing or invalid URL clears and hides both images so a recycled cell
                    // does not show the previous product's picture.
                    viewHolderContent.ivProductImageGrid.setImageDrawable(null);
                    viewHolderContent.ivProductImageList.setImageDrawable(null);
                    viewHolderContent.ivProductImageGrid.setVisibility(View.INVISIBLE);
                    viewHolderContent.ivProductImageList.setVisibility(View.INVISIBLE);
                }

                // set tag
                viewHolderContent.gridContainerView.setTag(productInfo);
                // Each clickable container carries its ProductInfo as a tag, so the shared
                // listener can read the product from the view it receives.
                viewHolderContent.listContainerView.setTag(productInfo);

                // listener
                viewHolderContent.gridContainerView.setOnClickListener(clickListener);
                viewHolderContent.listContainerView.setOnClickListener(clickListener);
                // The icon's tag, not a captured variable, carries the product; the handler below
                // reads it back with getTag.
                viewHolderContent.ivAddProdToShopList.setTag(productInfo);
                // A new handler is attached on every bind; it builds the arguments for
                // FragmentAddToList from the tagged product at click time.
                viewHolderContent.ivAddProdToShopList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductInfo mProductInfo = (ProductInfo) v.getTag();

                        Bundle bundleShopping = new Bundle();
                        bundleShopping.putString("partNumber", mProductInfo.getPartNumber());
                        bundleShopping.putString("productSourceId", mProductInfo.getProductSourceId());
                        bundleShopping.putString("prodDescription", mProductInfo.getName());
                        // imageUrl is added only when the product has an image bean with a valid
                        // URL, so the key may be absent from the Bundle.
                        if (mProductInfo.getLargeImageBean() != null
                                && AppUtil.isValidString(mProductInfo.getLargeImageBean().getUrl()))
                        {
                            bundleShopping.putString("imageUrl", mProductInfo.getLargeImageBean().getUrl());
                        }
                        // The seller name is taken from the current LocalManager seller, not from
                        // the product, at the moment of the click.
                        bundleShopping.putString("productSellerName", LocalManager.getInstance().getSellerInfo().getSellerName());
                        bundleShopping.putString("productName", mProductInfo.getName());

                        // start the add item fragment
                        AddFragments.startNoDrawerFragment(fragment.getActivity(), bundleShopping, FragmentAddToList.class);
                    }
                });
            }
        }
    }

    /**
     * Checks the value of the grid layout Boolean
     *
     * @return  true if grid, false if listView
     */
    public boolean isGridLayout()
    {
        // Reports the mode used by the most recent and next binds.
        return isGridLayout;
    }


    /**
     * Sets the value
     *
     * @param isGridLayout
     */
    public void setGridLayout(boolean isGridLayout)
    {
        // Only stores the flag; header and cells pick it up when they are next bound.
        this.isGridLayout = isGridLayout;
    }

    /**
     * Sets the product list
     *
     * @param objects
     */
    public void setProductInfos(List<Object> objects)
    {
        // Stores the reference as given; the adapter reads it directly on later binds.
        this.productInfos = objects;
    }

    public void setShowCatalogView(boolean showCatalogView)
    {
        // Controls whether the header shows the Catalog radio button on its next bind.
        isShowCatalogView = showCatalogView;
    }

    public void setStoreCatalogList(ArrayList<Object> storeCatalogList)
    {
        // Sets the section list that drives group count and section titles; a null list means no
        // sections.
        this.storeCatalogList = storeCatalogList;
    }

    public void setCatalogProductMap(HashMap<String, ArrayList<ProductInfo>> catalogProductMap)
    {
        // A null or empty map makes cells read from the flat product list instead of by section.
        this.catalogProductMap = catalogProductMap;
    }


    /**
     * Menu view holder (top screen)
     *
     *
     */
    static class ViewHolderHeader extends RecyclerView.ViewHolder
    {
        /**
         * Background image of the header; its click also goes to the fragment's listener.
         */
        private ImageView imageViewHeader = null;
        private TextView tvShopName = null;
        private ImageButton ibToggleRecyclerView = null; //a toggle button to change the cards between grid and list
        private RadioButton rbAllItems = null; // shows all products under all catagories
        /**
         * The two radio buttons are set in bindHeaderViewHolder from the shop's catalog selection
         * and isShowCatalogView.
         */
        private RadioButton rbCatalog = null; // shows catalog hierarchy

        public ViewHolderHeader(View itemView, View.OnClickListener clickListener)
        {
            super(itemView);

            imageViewHeader = (ImageView) itemView.findViewById(R.id.shop_desc_background_iv);
            tvShopName = (TextView) itemView.findViewById(R.id.tv_shop_catalog_shopname);
            ibToggleRecyclerView = (ImageButton) itemView.findViewById(R.id.shop_desc_toggle_btn);
            rbAllItems = (RadioButton) itemView.findViewById(R.id.rb_show_all_items);
            rbCatalog = (RadioButton) itemView.findViewById(R.id.rb_show_catalog);
            // setOnClickListener
            ibToggleRecyclerView.setOnClickListener(clickListener);
            imageViewHeader.setOnClickListener(clickListener);
            rbAllItems.setOnClickListener(clickListener);
            rbCatalog.setOnClickListener(clickListener);
        }

    }

    /**
     * Section view holder  (Catagory and sub-catagory view)
     *
     *
     */
    static class ViewHolderSectionHeader extends RecyclerView.ViewHolder
    {
        private TextView tvSectionName = null;
        public ViewHolderSectionHeader(View itemView)
        {
            super(itemView);
            // The only view a section header needs; its compound drawable shows the expand state.
            tvSectionName = (TextView) itemView.findViewById(R.id.tv_shop_catalog_section_text);
        }
    }

    /**
     * Child View Holder  (Product List  or grid view)
     *
     *
     */
    static class ViewHolderChild extends RecyclerView.ViewHolder
    {
        private TextView tvProductNameGrid = null;
        private TextView tvProductNameList = null;
        /**
         * Looked up for the list layout but not filled by bindChildViewHolder.
         */
        private TextView tvProductDetails = null; //list view only
        private TextView tvProductSalePriceGrid = null;
        private TextView tvProductRegularPriceGrid = null;
        private TextView tvProductSalePriceList = null;
        private TextView tvProductRegularPriceList = null;
        private ImageView ivProductImageGrid = null;
        private ImageView ivProductImageList = null;
        private ImageView ivAddProdToShopList = null;
        private View gridContainerView = null; // to hide the visibility if it is list view mode
        private View listContainerView = null; // to hide the visibility if it is grid view mode
        /**
         * Outer grid view whose visibility bindChildViewHolder toggles against listContainerView.
         */
        private View gridParentView = null; // to hide the visibility if it is list view mode

        /**
         * Constructs a grid or list view for the screen
         *
         * @param itemView
         */
        public ViewHolderChild(View itemView, View.OnClickListener clickListener)
        {
            super(itemView);

            // initialize widgets for grid view
            this.tvProductNameGrid = (TextView) itemView.findViewById(R.id.tv_shop_catalog_product_name);
            this.tvProductNameList = (TextView) itemView.findViewById(R.id.tv_shop_catalog_product_name_list);
            this.tvProductSalePriceGrid = (TextView) itemView.findViewById(R.id.tv_shop_catalog_product_price);
            this.tvProductRegularPriceGrid = (TextView) itemView.findViewById(R.id.tv_shop_catalog_product_price_regular);
            // Strike-through is added once per holder, so every bind of this view shows the
            // regular price crossed out.
            tvProductRegularPriceGrid.setPaintFlags(tvProductRegularPriceGrid.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // initialize widgets for list view
            this.tvProductSalePriceList = (TextView) itemView.findViewById(R.id.tv_shop_catalog_product_price_list);
            this.tvProductRegularPriceList = (TextView) itemView.findViewById(R.id.tv_shop_catalog_product_price_regular_list);
            // Same strike-through for the list layout's regular price.
            tvProductRegularPriceList.setPaintFlags(tvProductRegularPriceList.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            this.ivProductImageGrid = (ImageView) itemView.findViewById(R.id.item_shop_catalog_img);
            this.ivProductImageList = (ImageView) itemView.findViewById(R.id.item_shop_catalog_img_list);

            this.tvProductDetails = (TextView) itemView.findViewById(R.id.tv_shop_catalog_product_name_list_desc);
            this.gridContainerView = itemView.findViewById(R.id.grid_container);
            this.listContainerView = itemView.findViewById(R.id.list_container);
            this.gridParentView = itemView.findViewById(R.id.recycler_grid_item);

            this.ivAddProdToShopList = (ImageView) itemView.findViewById(R.id.iv_add_prod_to_shop_list);
            // The add-to-list icon is made visible once here; bindChildViewHolder only sets its
            // tag and click handler.
            ivAddProdToShopList.setVisibility(View.VISIBLE);
        }
    }
}
