/*
 * Shows one store's products in a two-column staggered grid, either as a flat list of all products
 * or as expandable catalog groups whose products are fetched when a group opens. onCreate reads
 * the fragment arguments into fields and picks the starting mode. Group clicks and the scroll
 * listener start paged "/browse" or "/browseWithinVertical" requests. Their response listeners
 * append results to storeItemsList, productList or catalogProductMap and refresh the adapter. The
 * isAPICallMade flag is shared between the scroll listener and every listener so scrolling cannot
 * queue a second page while one is pending. selectedStoreLevelInfo, selectedStoreCatalog and
 * isAllItemSelected together decide which kind of paging a scroll triggers.
 */
package com.dordavia.fragments.mall_home.stores;

import com.dordavia.malls.R;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.adapters.SuperAdapter;
import com.dordavia.customui.StickyHeaderRecyclerView.StickyRecyclerHeadersDecoration;
import com.dordavia.data_objects.Cart;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.ProductInfo;
import com.dordavia.data_objects.SearsStoreLevelInfo;
import com.dordavia.data_objects.SellerInfo;
import com.dordavia.data_objects.ShopsMenu;
import com.dordavia.data_objects.StoreCatalog;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.fragments.cart.ProductDetailsFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.ImageFullScreenPagerActivity;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_Browse;
import com.dordavia.requestbody.Request_BrowseWithInVertical;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * The fragment is handed to AdapterShopCatalog as its click listener for rows and buttons, and
 * registered as its group click listener, so every tap inside the list comes back to onClick or
 * onGroupClick here.
 */
public class ShopCatalogChildFragment extends BaseFragment implements View.OnClickListener, SuperAdapter.OnGroupClickListener {
    private RecyclerView recyclerView = null;
    private AdapterShopCatalog adapterShopCatalog = null;
    private StaggeredGridLayoutManager staggeredGridLayoutManager = null;
    private ArrayList<ProductInfo> productList = null;
    /**
     * Rows given to the adapter: products in flat mode, catalog entries after showStoreItems. In
     * flat mode its size is also the offset for the next page in loadMoreProducts.
     */
    private List<Object> storeItemsList = new ArrayList<>();
    /**
     * Group entries, each a StoreCatalog or a SearsStoreLevelInfo. An entry's index is the group
     * position that onGroupClick and the listeners receive.
     */
    private ArrayList<Object> storeCatalogList = new ArrayList<>();
    /**
     * Products loaded per group, keyed by catalog name or vertical name. A missing key means that
     * group has never been fetched. It is only set from the arguments, and onGroupClick and the
     * listeners use it without a null check, so it must be supplied whenever groups can be
     * clicked.
     */
    private HashMap<String, ArrayList<ProductInfo>> catalogProductMap = null;
    private boolean isSearsStore = false;
    /**
     * The expanded vertical group that scroll paging follows; null while collapsed.
     */
    private SearsStoreLevelInfo selectedStoreLevelInfo = null;
    /**
     * The expanded catalog group that scroll paging follows; it is only checked when no vertical
     * is selected.
     */
    private StoreCatalog selectedStoreCatalog = null;
    /**
     * Set before a scroll-triggered request and cleared at the end of each response listener, so
     * only one scroll page is in flight at a time.
     */
    private boolean isAPICallMade = false;
    /**
     * Group position of the last click, or -1 before any click. Listeners use it to update that
     * group's total and re-expand it.
     */
    private int selectedPosition = -1;
    /**
     * True after showStoreProducts and false after showStoreItems. Flat scroll paging only runs
     * while it is true.
     */
    private boolean isAllItemSelected = false;
    /**
     * Total products the retailer has, taken from the arguments. It stays 0 when absent, so the
     * size < total test never passes and flat paging never starts.
     */
    private int totalProdForRetailer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created first because every show method called below configures it.
        setupAdapter();

        Bundle args = this.getArguments();
        if (args != null && args.containsKey("IS_SEARS_STORE")) {
            isSearsStore = args.getBoolean("IS_SEARS_STORE");
        }
        if (args != null && args.containsKey("STORE_PRODUCT_LIST")) {
            productList = args.getParcelableArrayList("STORE_PRODUCT_LIST");
        }

        if (args != null && args.containsKey("STORE_CATALOG_LIST")) {
            // A raw list, so its entries are added as plain Objects that may be StoreCatalog or
            // SearsStoreLevelInfo.
            ArrayList storeCatalog = args.getParcelableArrayList("STORE_CATALOG_LIST");

            if (storeCatalogList != null)
                storeCatalogList.addAll(storeCatalog);
        }

        if (args != null && args.containsKey("CATALOG_PRODUCT_MAP")) {
            catalogProductMap = (HashMap<String, ArrayList<ProductInfo>>) args.getSerializable("CATALOG_PRODUCT_MAP");
        }

        if (args != null && args.containsKey("TOTAL_PRODUCT_FOR_RETAILER")) {
            totalProdForRetailer = args.getInt("TOTAL_PRODUCT_FOR_RETAILER");
        }

        // Vertical stores always open on their groups. Other stores show the catalog view only
        // when at least one catalog entry was passed.
        if (isSearsStore) {
            showSearsStoreCatalogs();
        } else {
            if (storeCatalogList == null || storeCatalogList.size() == 0)
                adapterShopCatalog.setShowCatalogView(false);
            else
                adapterShopCatalog.setShowCatalogView(true);


            // A catalog list without a product list opens on the catalogs. Otherwise the seller's
            // stored catalog-button state decides, and with no stored seller nothing is shown yet.
            if (args != null && !args.containsKey("STORE_PRODUCT_LIST")
                    && args.containsKey("STORE_CATALOG_LIST")) {
                showStoreItems();
            } else {
                SellerInfo sellerInfo = LocalManager.getInstance().getMallStoreInfo();
                if (sellerInfo != null) {
                    if (sellerInfo.isCatalogButtonSelected()) {
                        showStoreItems();
                    } else {
                        showStoreProducts();
                    }
                }
            }
        }
    }


    /**
     * Configures the adapter with a header row and with only one group expanded at a time, so
     * opening a group collapses the previous one.
     */
    private void setupAdapter() {
        adapterShopCatalog = new AdapterShopCatalog(this);
        adapterShopCatalog.setHavingHeader(true);
        adapterShopCatalog.setOnGroupClickListener(this);
        adapterShopCatalog.setExpandOnlyOneGroup(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.shop_catalog_child_layout, container, false);
        initViews(rootView);

        return rootView;
    }

    private void initViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.shop_catalog_recycler);
        // Two vertical columns. Moving items between spans lets the grid close gaps left by rows
        // of uneven height.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setAdapter(adapterShopCatalog);
        // The same sticky-header decoration is added to the list and attached to the adapter so
        // headers stay pinned while scrolling.
        StickyRecyclerHeadersDecoration stickHeaderChildDecoration = new StickyRecyclerHeadersDecoration(adapterShopCatalog);
        recyclerView.addItemDecoration(stickHeaderChildDecoration);
        adapterShopCatalog.attachStickyHeaders(stickHeaderChildDecoration);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Request the next page once the last visible item reaches the end of the loaded items
                int[] lastItemPos = new int[staggeredGridLayoutManager.getSpanCount()];
                staggeredGridLayoutManager.findLastVisibleItemPositions(lastItemPos);
                // Highest adapter position visible in either column. For example, columns ending
                // at 17 and 18 give 18.
                int loadItemPos = findMaxPosition(lastItemPos);

                // Paging is chosen by priority: an expanded vertical group first, then an expanded
                // catalog group, then flat all-items mode.
                if (selectedStoreLevelInfo != null) {
                    // Finds the group index i of the selected vertical by matching names. Every
                    // entry checked before the match is cast to SearsStoreLevelInfo.
                    for (int i = 0; i < storeCatalogList.size(); i++) {
                        if (((SearsStoreLevelInfo) storeCatalogList.get(i)).getVerticalName()
                                .equalsIgnoreCase(selectedStoreLevelInfo.getVerticalName())) {
                            // Fires when the vertical has more products and the position matches
                            // its loaded count. For example, i=2 with currentCount=10 of count=40
                            // fires at loadItemPos 13, since (13-2)-1=10.
                            if (selectedStoreLevelInfo.getCurrentCount() < selectedStoreLevelInfo.getCount()
                                    && ((loadItemPos - i) - 1 == selectedStoreLevelInfo.getCurrentCount())) {
                                if(!isAPICallMade) {
                                    isAPICallMade = true;
                                    requestVerticalProducts(selectedStoreLevelInfo,
                                            selectedStoreLevelInfo.getCurrentCount(), i);
                                }
                            }
                            // Stops at the first name match, so only one group is ever tested per
                            // scroll.
                            break;
                        }
                    }
                } else if (selectedStoreCatalog != null) {
                    String catalogName = selectedStoreCatalog.getCatalogName();
                    if (catalogProductMap.containsKey(catalogName) &&
                            catalogProductMap.get(catalogName) != null) {
                        ArrayList<ProductInfo> catalogProduct = catalogProductMap.get(catalogName);
                        // Fires only when the last visible position equals the number of products
                        // loaded for the catalog and the catalog's total is larger. For example,
                        // 50 loaded of 120 fires at position 50 and requests offset 50, with 50
                        // also used as the scroll target.
                        if (catalogProduct.size() - loadItemPos == 0) {
                            if (catalogProduct.size() < selectedStoreCatalog.getTotalProdForCategory()) {
                                if(!isAPICallMade) {
                                    isAPICallMade = true;
                                    requestCatalogProducts(catalogName, loadItemPos, catalogProduct.size());
                                }
                            }
                        }
                    }
                } else if (storeItemsList.size() < totalProdForRetailer &&
                        storeItemsList.size() - loadItemPos == 0) {
                    if (isAllItemSelected) {
                        if (!isAPICallMade) {
                            isAPICallMade = true;
                            loadMoreProducts();
                        }
                    }
                }

                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * Vertical stores are sent back to their groups. Other stores get a grid of productList with
     * the catalog data removed from the adapter, so it renders the single list. Both paths mark
     * all-items mode as active.
     */
    public void showStoreProducts() {
        if (isSearsStore) {
            showSearsStoreCatalogs();
        } else {

            // Stores the catalog button as unselected on the shared seller info, so the next
            // onCreate reopens on products.
            SellerInfo sellerInfo = LocalManager.getInstance().getMallStoreInfo();
            if (sellerInfo != null)
                sellerInfo.setCatalogButtonSelected(false);
            // The list is rebuilt from productList, which also keeps every page loaded so far, so
            // switching back keeps those pages.
            storeItemsList.clear();
            if (productList != null)
                storeItemsList.addAll(productList);

            adapterShopCatalog.setGridLayout(true);
            adapterShopCatalog.setOnlySingleList(true);
            adapterShopCatalog.setCatalogProductMap((HashMap<String, ArrayList<ProductInfo>>) null);
            adapterShopCatalog.setStoreCatalogList((ArrayList<Object>) null);
            adapterShopCatalog.setProductInfos(storeItemsList);
            adapterShopCatalog.refreshData();
        }

        isAllItemSelected = true;
    }

    /**
     * Shows the vertical groups in grid form. It leaves storeItemsList and isAllItemSelected
     * untouched.
     */
    private void showSearsStoreCatalogs() {
        SellerInfo sellerInfo = LocalManager.getInstance().getMallStoreInfo();
        if (sellerInfo != null)
            sellerInfo.setCatalogButtonSelected(false);
        adapterShopCatalog.setGridLayout(true);
        adapterShopCatalog.setOnlySingleList(false);
        adapterShopCatalog.setStoreCatalogList(storeCatalogList);
        adapterShopCatalog.setCatalogProductMap(catalogProductMap);
        adapterShopCatalog.refreshData();
    }

    /**
     * Shows catalog groups in list form and stores the catalog button as selected. The flat rows
     * now hold catalogs, so flat paging is switched off.
     */
    private void showStoreItems() {
        SellerInfo sellerInfo = LocalManager.getInstance().getMallStoreInfo();
        if (sellerInfo != null)
            sellerInfo.setCatalogButtonSelected(true);
        storeItemsList.clear();
        if (storeCatalogList != null)
            storeItemsList.addAll(storeCatalogList);

        adapterShopCatalog.setGridLayout(false);
        adapterShopCatalog.setOnlySingleList(false);
        adapterShopCatalog.setStoreCatalogList(storeCatalogList);
        adapterShopCatalog.setCatalogProductMap(catalogProductMap);
        adapterShopCatalog.refreshData();

        isAllItemSelected = false;
    }

    @Override
    public void onClick(View view) {
        // Handles every view in the adapter rows and header that reports back to this fragment,
        // matched by view ID.
        int viewId = view.getId();
        switch (viewId) {
            case R.id.shop_desc_toggle_btn:
                // Flips between the grid item layout and the list item layout. These use
                // different view IDs, ending in _list, as read below.
                if (adapterShopCatalog.isGridLayout())
                    adapterShopCatalog.setGridLayout(false);
                else
                    adapterShopCatalog.setGridLayout(true);
                // Rebinds every row so each one is redrawn with the newly chosen layout.
                adapterShopCatalog.notifyDataSetChanged();
                break;

            case R.id.grid_container:
            case R.id.list_container:
                Pair<ImageView, String> shareImage = null;
                Pair<TextView, String> shareName = null;
                Pair<TextView, String> shareSalePrice = null;
                Pair<TextView, String> shareRegularPrice = null;
                // Only a row tagged with a ProductInfo opens details; any other tag does nothing.
                if (view.getTag() instanceof ProductInfo) {
                    // Shared-element transitions exist only from API 21, so older devices skip
                    // collecting the views.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ImageView productThumb = null;
                        TextView productName = null;
                        TextView productSalePrice = null;
                        TextView productRegularPrice = null;
                        // Grid and list rows use different view IDs, so the lookup follows the
                        // current layout.
                        if (adapterShopCatalog.isGridLayout()) {
                            productThumb = (ImageView) view.findViewById(R.id.item_shop_catalog_img);
                            productName = (TextView) view.findViewById(R.id.tv_shop_catalog_product_name);
                            productSalePrice = (TextView) view.findViewById(R.id.tv_shop_catalog_product_price);
                            productRegularPrice = (TextView) view.findViewById(R.id.tv_shop_catalog_product_price_regular);
                        } else {
                            productThumb = (ImageView) view.findViewById(R.id.item_shop_catalog_img_list);
                            productName = (TextView) view.findViewById(R.id.tv_shop_catalog_product_name_list);
                            productSalePrice = (TextView) view.findViewById(R.id.tv_shop_catalog_product_price_list);
                            productRegularPrice = (TextView) view.findViewById(R.id.tv_shop_catalog_product_price_regular_list);

                        }

                        // Each view is paired with a transition name, and the details screen must
                        // use the same names for the shared elements to animate between screens.
                        shareImage = Pair.create(productThumb, "shareImage");
                        shareName = Pair.create(productName, "shareText");
                        shareSalePrice = Pair.create(productSalePrice, "shareSalePrice");
                        shareRegularPrice = Pair.create(productRegularPrice, "shareRegularPrice");

                        // The return transition is set only when all four views were found in the
                        // tapped row.
                        if (productThumb != null && productName != null && productSalePrice != null && productRegularPrice != null) {
                            Transition shareAnim = TransitionInflater.from(getActivity()).inflateTransition(R.transition.share_transition);
                            setSharedElementReturnTransition(shareAnim);
                        }
                    }

                    // With no mall selected, the app is sent back to mall selection and no details
                    // screen opens.
                    if (LocalManager.getInstance().getMall() == null) {
                        AddFragments.returnToMallSelection(getActivity());
                        return;
                    }

                    // The product fields, the built cart and the mall and seller names are passed
                    // on. The stored seller info and the product's large image are read without
                    // null checks.
                    ProductInfo productInfo = (ProductInfo) view.getTag();
                    Bundle bundle = new Bundle();
                    bundle.putString("partNumber", productInfo.getPartNumber());
                    bundle.putParcelable("cart", buildCart(productInfo));
                    bundle.putString("productSourceId", productInfo.getProductSourceId());
                    bundle.putString("MALL_NAME", LocalManager.getInstance().getMall().getMallName());
                    bundle.putString("SELLER_NAME", LocalManager.getInstance().getMallStoreInfo().getSellerName());
                    bundle.putString("productName", productInfo.getName());
                    bundle.putString("productSalePrice", productInfo.getSalePrice());
                    bundle.putString("imageURL", productInfo.getLargeImageBean().getUrl());
                    bundle.putString("productRegularPrice", productInfo.getRegularPrice());

                    // From API 21 the details screen opens with a scene animation. Older devices
                    // instead get SHOW_SLIDING in the bundle.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        AddFragments.startNoDrawerFragmentWithOptions(getActivity(), bundle, ProductDetailsFragment.class, ActivityOptions
                                .makeSceneTransitionAnimation(getActivity(),
                                        AppUtil.getProductTransitionPairs(productInfo, shareImage, shareName, shareSalePrice, shareRegularPrice)));
                    } else {
                        bundle.putBoolean("SHOW_SLIDING", true);
                        AddFragments.startNoDrawerFragment(getActivity(), bundle, ProductDetailsFragment.class);
                    }
                }
                break;

            case R.id.rb_show_catalog:
                // The catalog radio button switches to the catalog groups in list form.
                showStoreItems();
                break;

            case R.id.rb_show_all_items:
                // The all-items radio button goes through handleBackNavigation, so any nested
                // catalog screens are closed first.
                handleBackNavigation();
                break;

            case R.id.shop_desc_background_iv:
                // The background image opens a full-screen pager of the seller's image URLs. It
                // returns silently when there is no seller or no image list.
                SellerInfo sellerInfo = LocalManager.getInstance().getMallStoreInfo();

                if (sellerInfo == null || sellerInfo.getImageDeailsList() == null) {
                    return;
                }

                Intent imageIntent = new Intent(getActivity(), ImageFullScreenPagerActivity.class);
                ArrayList<String> imageUrlList = sellerInfo.getImageDeailsList();
                imageIntent.putStringArrayListExtra("IMAGE_URLS", imageUrlList);
                startActivity(imageIntent);
                break;
        }
    }

    /**
     * Inside a ShopCatalogFragment parent, products are shown only when the parent's
     * popChildFragments returns true. Without that parent, products are shown directly.
     */
    public void handleBackNavigation() {
        if (getParentFragment() instanceof ShopCatalogFragment) {
            ShopCatalogFragment shopCatalogFragment = ((ShopCatalogFragment) getParentFragment());
            if (shopCatalogFragment.popChildFragments()) {
                showStoreProducts();
            }
        } else {
            showStoreProducts();
        }
    }

    /**
     * Builds the cart passed to the details screen from the user, the session keys and the
     * product's regular price.
     */
    public Cart buildCart(ProductInfo product) {
        Cart cart = new Cart();
        LocalManager localManager = LocalManager.getInstance();
        cart.setBuyerId(localManager.getUserID());
        String pid = product.getPartNumber();
        // A trailing 'P' is dropped from the part number, so "12345P" becomes "12345". An empty
        // part number makes charAt(-1) throw a StringIndexOutOfBoundsException.
        if (pid.charAt(pid.length() - 1) == 'P') {
            pid = pid.substring(0, pid.length() - 1);
        }
        cart.setPartNumber(pid);
        cart.setPrice(product.getRegularPrice());
        cart.setLocalSessionKey(localManager.getLocalSessionKey());
        cart.setSessionKey(localManager.getClientSessionKey());
        cart.setWcsProduct(false);
        cart.setPartName(product.getName());
        return cart;
    }

    /**
     * The result goes back to the adapter. It is false when a sub-catalog screen is opened or a
     * first fetch is started, and true when the group's products are already loaded or no entry
     * matched.
     */
    @Override
    public boolean onGroupClick(View view, int groupPosition, boolean isExpand) {
        selectedPosition = groupPosition;

        if (storeCatalogList != null && groupPosition < storeCatalogList.size()) {
            Object simpleCatalog = storeCatalogList.get(groupPosition);
            if (simpleCatalog instanceof StoreCatalog) {
                StoreCatalog storeCatalog = (StoreCatalog) simpleCatalog;
                // A catalog with sub-catalogs is handed to the parent to show, and paging
                // selection is left unchanged.
                if (storeCatalog.getStoreCatalogs() != null && storeCatalog.getStoreCatalogs().size() > 0) {
                    if (getParentFragment() instanceof ShopCatalogFragment) {
                        ((ShopCatalogFragment) getParentFragment()).showStoreCatalog(storeCatalog.getStoreCatalogs());
                    }
                    return false;
                }

                // When isExpand is true the selection is cleared; otherwise this catalog becomes
                // the one scroll paging follows.
                if (isExpand)
                    selectedStoreCatalog = null;
                else
                    selectedStoreCatalog = storeCatalog;
                String key = storeCatalog.getCatalogName();

                // First opening of a catalog: fetch from offset 0, and scroll to the group's
                // position when the page arrives.
                if (!catalogProductMap.containsKey(key)) {
                    requestCatalogProducts(key, groupPosition, 0);
                    return false;
                }
            } else if (simpleCatalog instanceof SearsStoreLevelInfo) {
                SearsStoreLevelInfo searsStoreLevelInfo = (SearsStoreLevelInfo) simpleCatalog;

                // Same rule for verticals: isExpand clears the selection, otherwise this vertical
                // is followed by scroll paging.
                if (isExpand) {
                    selectedStoreLevelInfo = null;
                } else {
                    selectedStoreLevelInfo = searsStoreLevelInfo;
                }

                String key = searsStoreLevelInfo.getVerticalName();

                // First opening of a vertical fetches from offset 0. Its listener creates the map
                // entry and expands the group.
                if (!catalogProductMap.containsKey(key)) {
                    requestVerticalProducts(searsStoreLevelInfo, 0, groupPosition);
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Posts a JSON browse request for one catalog page of 50 at the given offset. The listener is
     * bound to the catalog name and to the position to scroll to afterwards. With no stored
     * seller, only a toast is shown and no request is sent.
     */
    public void requestCatalogProducts(String catalogName, final int position, int offset) {
        SellerInfo sellerInfo = LocalManager.getInstance().getMallStoreInfo();
        if (sellerInfo != null) {
            Request_Browse request_browse = new Request_Browse(sellerInfo.getSellerId(), catalogName, offset, 50);
            Gson gson = new Gson();
            String body = gson.toJson(request_browse);
            HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/browse").toString(), "browse",
                    createCatalogProductsListener(catalogName, position), body, ShopsMenu.class);

            UiUtil.setBusy(getActivity(), false);
            // The progress dialog is shown after the request is queued, and each response listener
            // dismisses it.
            UiUtil.showProgress(getActivity(), "", "Loading Products...");

            try {
                // Seller catalogs are rebuilt after each request. A JSONException is only printed.
                sellerInfo.rebuildStoreCatalogs();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            UiUtil.showShortToast(getActivity(),"Error while fetching catalog products");
        }
    }

    /**
     * Returns a listener that adds the page under the catalog's key and redraws the list.
     */
    private Response.Listener<ShopsMenu> createCatalogProductsListener(final String catalogName, final int position) {
        return new Response.Listener<ShopsMenu>() {
            @Override
            public void onResponse(ShopsMenu s) {
                UiUtil.dismissProgress();
                UiUtil.setBusy(getActivity(), false);

                if (s != null) {
                    if (s.getProductInformations() != null) {
                        // Records the catalog total from the response on the last clicked group.
                        // The scroll test compares against this total, and the cast assumes that
                        // group is a StoreCatalog.
                        if (selectedPosition != -1) {
                            ((StoreCatalog) storeCatalogList.get(selectedPosition))
                                    .setTotalProdForCategory(s.getTotalProdForCategory());
                        }
                        // Later pages are appended to the existing list; the first page creates
                        // it.
                        if (catalogProductMap.containsKey(catalogName) &&
                                catalogProductMap.get(catalogName) != null) {
                            catalogProductMap.get(catalogName).addAll(s.getProductInformations());
                        } else {
                            ArrayList<ProductInfo> productInfos = new ArrayList<ProductInfo>();
                            productInfos.addAll(s.getProductInformations());
                            catalogProductMap.put(catalogName, productInfos);
                        }

                        adapterShopCatalog.refreshData();
                        // Refreshing the data can collapse groups, so the last clicked group is
                        // expanded again before scrolling.
                        if (selectedPosition != -1)
                            adapterShopCatalog.expandGroupByIndex(selectedPosition);

                        recyclerView.scrollToPosition(position);
                    }
                }

                // Cleared whether or not the response held products, so a later scroll can request
                // again.
                isAPICallMade = false;
            }

        };
    }

    /**
     * Requests the next page of a vertical by its ID, with the offset sent as a string. The
     * listener is keyed by the vertical name and the group position.
     */
    public void requestVerticalProducts(SearsStoreLevelInfo searsStoreLevelInfo, long offset, final int position) {
        SellerInfo sellerInfo = LocalManager.getInstance().getMallStoreInfo();

        if (sellerInfo != null) {
            String storeCode = sellerInfo.getSellerName();
            storeCode.toLowerCase().contains("sears");

            Request_BrowseWithInVertical request_browseWithInVertical = new Request_BrowseWithInVertical(
                    String.valueOf(searsStoreLevelInfo.getVerticalId()), String.valueOf(offset));
            Gson gson = new Gson();
            String body = gson.toJson(request_browseWithInVertical);
            HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/browseWithinVertical").toString(), "browseWithinVertical",
                    createVerticalProductsListener(searsStoreLevelInfo.getVerticalName(), position), body, ShopsMenu.class);

            UiUtil.setBusy(getActivity(), false);
            UiUtil.showProgress(getActivity(), "", "Loading Products...");
            try {
                sellerInfo.rebuildStoreCatalogs();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            UiUtil.showShortToast(getActivity(),"Error while fetching catalog products");
        }
    }

    /**
     * The key passed in is the vertical name (see requestVerticalProducts), and it is used as the
     * catalogProductMap key.
     */
    private Response.Listener<ShopsMenu> createVerticalProductsListener(final String verticalId, final int position) {
        return new Response.Listener<ShopsMenu>() {
            @Override
            public void onResponse(ShopsMenu s) {
                UiUtil.dismissProgress();
                UiUtil.setBusy(getActivity(), false);

                // The entry at the group position is read as a SearsStoreLevelInfo. It is the same
                // object whose count is advanced below.
                SearsStoreLevelInfo searsStoreLevelInfo = (SearsStoreLevelInfo) storeCatalogList.get(position);
                if (catalogProductMap.containsKey(verticalId)) {
                    catalogProductMap.get(verticalId).addAll(s.getProductInformations());
                    adapterShopCatalog.refreshData();
                    adapterShopCatalog.expandGroupByIndex(position);
                    // The scroll target uses the count from before this page is added. For
                    // example, position 2 with currentCount 50 scrolls to 53.
                    recyclerView.scrollToPosition(position + (int) searsStoreLevelInfo.getCurrentCount() + 1);
                } else {
                    ArrayList<ProductInfo> productInfos = new ArrayList<ProductInfo>();
                    productInfos.addAll(s.getProductInformations());
                    catalogProductMap.put(verticalId, productInfos);
                    adapterShopCatalog.refreshData();
                    adapterShopCatalog.expandGroupByIndex(position);
                }

                // Advances the loaded count by the page size, for example 50 plus 50 gives 100.
                // The scroll test then waits for the new end.
                searsStoreLevelInfo.setCurrentCount(searsStoreLevelInfo.getCurrentCount() + s.getProductInformations().size());

                isAPICallMade = false;
            }

        };
    }

    /**
     * Returns the largest entry, for example {17, 18} gives 18. An empty array would give
     * Integer.MIN_VALUE, but the array is sized by the two spans.
     */
    private int findMaxPosition(int[] positions) {
        int max = Integer.MIN_VALUE;

        for (int pos : positions) {
            if (pos > max) {
                max = pos;
            }
        }
        return max;
    }

    /**
     * Requests the next page of 50 from all of the seller's products, using an empty catalog name
     * and the current row count as offset. Nothing is sent when no seller is stored.
     */
    public void loadMoreProducts() {
        SellerInfo seller = LocalManager.getInstance().getMallStoreInfo();

        if (seller != null) {
            Request_Browse request_browse = new Request_Browse(seller.getSellerId(), "",
                    storeItemsList.size(), 50);

            Gson gson = new Gson();
            String body = gson.toJson(request_browse);
            HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/browse").toString(), "browse",
                    createStoreItemsListener(isSearsStore), body, ShopsMenu.class);

            UiUtil.setBusy(getActivity(), false);
            UiUtil.showProgress(getActivity(), "", "Loading Products...");
            try {
                seller.rebuildStoreCatalogs();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private Response.Listener<ShopsMenu> createStoreItemsListener(final boolean isSearsStore) {
        return new Response.Listener<ShopsMenu>() {

            @Override
            public void onResponse(ShopsMenu s) {
                UiUtil.dismissProgress();
                UiUtil.setBusy(getActivity(), false);

                UiUtil.logDebug("Json Response", s.toString());

                if (s.getProductInformations() != null && s.getProductInformations().size() > 0) {
                    // New products are added both to the adapter rows and to productList, so a
                    // later showStoreProducts rebuild still includes them. An empty page adds
                    // nothing, but the flag is still cleared.
                    storeItemsList.addAll(s.getProductInformations());
                    if (productList == null)
                        productList = new ArrayList<>();
                    productList.addAll(s.getProductInformations());
                    adapterShopCatalog.refreshData();
                }
                isAPICallMade = false;
            }
        };
    }

    /**
     * Lets callers know whether flat all-items mode is currently shown.
     */
    public boolean isAllItemSelected() {
        return isAllItemSelected;
    }
}
