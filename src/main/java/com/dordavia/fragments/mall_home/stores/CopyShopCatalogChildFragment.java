/*
 * Shows one store's products in a two-span staggered RecyclerView with sticky headers, through a
 * single AdapterShopCatalog that onCreate configures before any view exists. The arguments select
 * a mode. A plain store switches between a flat product grid and a list of StoreCatalog groups,
 * and keeps that choice on the SellerInfo held by LocalManager. A Sears-mode store shows
 * SearsStoreLevelInfo verticals in a grid and loads their products page by page while the user
 * scrolls. Clicking a group fetches its products through HelperVolley, and the listener stores
 * them in catalogProductMap under the category string or vertical name, then refreshes the adapter
 * and expands that group.
 */
package com.dordavia.fragments.mall_home.stores;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.R;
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
import com.dordavia.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class CopyShopCatalogChildFragment extends BaseFragment implements
		View.OnClickListener, SuperAdapter.OnGroupClickListener {

	private RecyclerView recyclerView = null;
	private AdapterShopCatalog adapterShopCatalog = null;
	private StaggeredGridLayoutManager staggeredGridLayoutManager = null;
	/**
	 * Flat product list for onSlideComplete; it stays null when the arguments carry no
	 * STORE_PRODUCT_LIST.
	 */
	private ArrayList<ProductInfo> productList = null;
	/**
	 * Scratch list that onSlideComplete and showStoreCatalog clear and refill.
	 */
	private List<Object> storeItemsList = new ArrayList<Object>();
	/**
	 * Group entries, either StoreCatalog or SearsStoreLevelInfo objects; an entry's index here is
	 * the group position that onGroupClick and the listeners receive.
	 */
	private ArrayList<Object> storeCatalogList = new ArrayList<Object>();
	/**
	 * Products per group, keyed by apiCategoryString or vertical name; a key that is present means
	 * the group is already loaded, so onGroupClick starts no new request for it.
	 */
	private HashMap<String, ArrayList<ProductInfo>> catalogProductMap = null;
	private boolean isSearsStore = false;
	/**
	 * Vertical whose paging the scroll listener follows; onGroupClick sets it to null when
	 * isExpanding is true and to the clicked vertical when it is false.
	 */
	private SearsStoreLevelInfo selectedStoreLevelInfo = null;
	/**
	 * Set before a scroll-triggered page request and cleared at the end of the vertical listener,
	 * so the scroll listener starts no second page request while one is pending.
	 */
	private boolean isAPICallMade = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before the argument handling below, because showSearsStoreCatalog,
		// showStoreCatalog and onSlideComplete all configure adapterShopCatalog.
		init();

		//Extracting data passed

		Bundle bundle = getArguments();

		if (bundle != null && bundle.containsKey("IS_SEARS_STORE")){
			isSearsStore = bundle.getBoolean("IS_SEARS_STORE");
		}

		if (bundle != null && bundle.containsKey("STORE_PRODUCT_LIST")) {
			productList = bundle.getParcelableArrayList("STORE_PRODUCT_LIST");
		}

		if (bundle != null && bundle.containsKey("STORE_CATALOG_LIST")) {
			storeCatalogList.addAll(bundle.getParcelableArrayList("STORE_CATALOG_LIST"));
		}

		if (bundle != null && bundle.containsKey("CATALOG_PRODUCT_MAP")) {
			// Unchecked cast; the map must have been put into the arguments as a serializable
			// HashMap of ProductInfo lists.
			catalogProductMap = (HashMap<String, ArrayList<ProductInfo>>) bundle.getSerializable("CATALOG_PRODUCT_MAP");
		}

		if(isSearsStore){
			showSearsStoreCatalog();
		}else {

			// The adapter offers its catalog view only when catalog entries were passed in.
			if(storeCatalogList == null || storeCatalogList.size() == 0){
				adapterShopCatalog.setShowCatalogView(false);
			}else {
				adapterShopCatalog.setShowCatalogView(true);
			}

			// The catalog is shown directly only when the arguments carry a catalog list without a
			// product list. In every other case the choice remembered on SellerInfo wins, and
			// nothing is shown while SellerInfo is null. For example, arguments holding both lists
			// fall into this first branch.
			if(bundle == null || bundle.containsKey("STORE_PRODUCT_LIST") || !bundle.containsKey("STORE_CATALOG_LIST")) {
				SellerInfo sellerInfo = LocalManager.getInstance().getMallStoreInfo();
				if(sellerInfo != null){
					if(sellerInfo.isCatalogButtonSelected()) {	//Check the previous catalog button clicked state
						showStoreCatalog();
					}else {
						onSlideComplete();
					}
				}
			}else {
				showStoreCatalog();
			}
		}
	}

	/**
	 * Creates the adapter with this fragment as its click listener, with a header row and with
	 * only one group open at a time.
	 */
	private void init(){
		adapterShopCatalog = new AdapterShopCatalog(this);
		adapterShopCatalog.setHavingHeader(true);
		adapterShopCatalog.setOnGroupClickListener(this);
		adapterShopCatalog.setExpandOnlyOneGroup(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.store_catalog_page,
				container, false);

		setupRecyclerView(view);
		
		return view;
	}

	private void setupRecyclerView(View view) {
		recyclerView = (RecyclerView) view.findViewById(R.id.rvReolerView);
		// Two columns in vertical scrolling; the gap strategy lets items move between spans to
		// close the gaps left by uneven heights.
		staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
		recyclerView.setLayoutManager(staggeredGridLayoutManager);
		recyclerView.setAdapter(adapterShopCatalog);
		
		// The decoration draws headers supplied by the adapter, and the adapter keeps a reference
		// to it through attachStickyHeaders.
		final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapterShopCatalog);
		recyclerView.addItemDecoration(headersDecor);
		adapterShopCatalog.attachStickyHeaders(headersDecor);

		// Only Sears mode pages on scroll; every other mode removes the listener.
		if(isSearsStore){
			recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					super.onScrollStateChanged(recyclerView, newState);
				}

				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					// findLastVisibleItemPositions fills one entry per span, and the largest of
					// them is the last visible adapter position.
					int[] lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
					staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
					int pos = getMaxPosition(lastPositions);

					// Load the next page of the selected vertical once its last loaded product becomes visible
					if(selectedStoreLevelInfo != null){
						// Finds the selected vertical's index i by name. The trigger compares the
						// last visible position with i + 1 + currentCount. For example, a vertical
						// at i = 2 with 20 loaded products starts the next page when the last
						// visible position reaches 23.
						for(int i=0;i<storeCatalogList.size();i++){
							if(((SearsStoreLevelInfo)storeCatalogList.get(i)).getVerticalName().equalsIgnoreCase(selectedStoreLevelInfo.getVerticalName())){
								// Paging stops once currentCount reaches the vertical's total
								// count.
								if(selectedStoreLevelInfo.getCurrentCount() < selectedStoreLevelInfo.getCount()){
									if(pos-i-1 == selectedStoreLevelInfo.getCurrentCount() && !isAPICallMade){
										isAPICallMade = true;
										loadSearsStoreProducts(selectedStoreLevelInfo, selectedStoreLevelInfo.getCurrentCount(), i);
									}
								}

								break;
							}
						}
					}

					super.onScrolled(recyclerView, dx, dy);
				}
			});
		}else{
			recyclerView.setOnScrollListener(null);
		}
	}

	/**
	 * Plain-store flat view: it records that the catalog is not selected and clears the adapter's
	 * catalog map and list, so the adapter renders productList alone as a grid. In Sears mode it
	 * shows the verticals again instead.
	 */
	public void onSlideComplete() {
		if(isSearsStore){
			showSearsStoreCatalog();
		}else {
			SellerInfo sellerInfo = LocalManager.getInstance().getMallStoreInfo();
			if(sellerInfo != null) {
				sellerInfo.setCatalogButtonSelected(false);
			}

			storeItemsList.clear();

			if(productList != null){
				storeItemsList.addAll(productList);
			}

			adapterShopCatalog.setGridLayout(true);
			adapterShopCatalog.setOnlySingleList(true);
			adapterShopCatalog.setCatalogProductMap((HashMap<String, ArrayList<ProductInfo>>)null);
			adapterShopCatalog.setStoreCatalogList((ArrayList<Object>)null);
			adapterShopCatalog.setProductInfos(storeItemsList);
			adapterShopCatalog.refreshData();
		}
	}

	/**
	 * Sears mode keeps the grid and the grouped view together; it passes the shared list and map
	 * to the adapter and does not copy them.
	 */
	private void showSearsStoreCatalog(){
		SellerInfo sellerInfo = LocalManager.getInstance().getMallStoreInfo();
		if(sellerInfo != null) {
			sellerInfo.setCatalogButtonSelected(false);
		}

		adapterShopCatalog.setGridLayout(true);
		adapterShopCatalog.setOnlySingleList(false);
		adapterShopCatalog.setStoreCatalogList(storeCatalogList);
		adapterShopCatalog.setCatalogProductMap(catalogProductMap);
		adapterShopCatalog.refreshData();
	}

	/**
	 * Grouped catalog in list layout; the flag set on SellerInfo makes onCreate reopen this view
	 * the next time.
	 */
	private void showStoreCatalog(){
		SellerInfo sellerInfo = LocalManager.getInstance().getMallStoreInfo();
		if(sellerInfo != null) {
			sellerInfo.setCatalogButtonSelected(true);
		}

		storeItemsList.clear();

		if(storeCatalogList != null){
			storeItemsList.addAll(storeCatalogList);
		}

		adapterShopCatalog.setGridLayout(false);
		adapterShopCatalog.setOnlySingleList(false);
		adapterShopCatalog.setStoreCatalogList(storeCatalogList);
		adapterShopCatalog.setCatalogProductMap(catalogProductMap);
		adapterShopCatalog.refreshData();
	}

	@Override
	public void onClick(View view) {
		// These view ids are handled through the listener that the adapter received in its
		// constructor.
		switch(view.getId()){
			case R.id.header_back_button:
				if(getParentFragment() instanceof ShopCatalogFragment){
					// popChildFragments returns true when no child fragment remains; only then
					// does this fragment fall back to its flat grid.
					boolean isFragmentsEmpty = ((ShopCatalogFragment)getParentFragment()).popChildFragments();
					if(isFragmentsEmpty){
						onSlideComplete();
					}
				}else {
					onSlideComplete();
				}
				break;
			case R.id.view_catalog_button:
				showStoreCatalog();
				break;
			case R.id.iv_main:
				SellerInfo sellerInfo = LocalManager.getInstance().getMallStoreInfo();
				if(sellerInfo != null && sellerInfo.getImageDeailsList() != null){
					Intent intent = new Intent(getActivity(), ImageFullScreenPagerActivity.class);
					intent.putStringArrayListExtra("IMAGE_URLS", sellerInfo.getImageDeailsList());
					startActivity(intent);
				}
				break;
			case R.id.ivProductImage:
			case R.id.tvProName:
			case R.id.btnAddToCart:
				// Only views tagged with a ProductInfo open the details screen; any other tag is
				// ignored.
				if(view.getTag() instanceof ProductInfo){
					ProductInfo productInfo = (ProductInfo) view.getTag();
					Bundle bundle = new Bundle();
					bundle.putString("partNumber", productInfo.getPartNumber());
					bundle.putParcelable("cart", toCart(productInfo));
					bundle.putString("productSourceId", productInfo.getProductSourceId());
					bundle.putBoolean("SHOW_SLIDING", true);
					AddFragments.startNoDrawerFragment(getActivity(),bundle, ProductDetailsFragment.class);
				}
				break;
			case R.id.btnGridChange:
				// Toggles between grid and list layout and rebinds the same data.
				if(adapterShopCatalog.isGridLayout()){
					adapterShopCatalog.setGridLayout(false);
				}else{
					adapterShopCatalog.setGridLayout(true);
				}
				adapterShopCatalog.notifyDataSetChanged();
				break;
		}

	}

	/**
	 * Builds the cart entry for the details screen from the user and session keys in LocalManager.
	 * One trailing 'P' is dropped from the part number, so "12345P" becomes "12345". The price is
	 * the regular price, and the entry is marked as a non-WCS product.
	 */
	public Cart toCart(ProductInfo info) {
		Cart cart = new Cart();
		LocalManager lm = LocalManager.getInstance();
		cart.setBuyerId(lm.getUserID());
		String partNumber = info.getPartNumber();
		if (partNumber.charAt(partNumber.length() - 1) == 'P') {
			partNumber = partNumber.substring(0, partNumber.length() - 1);
		}
		cart.setPartNumber(partNumber);
		cart.setPrice(info.getRegularPrice());
		cart.setLocalSessionKey(lm.getLocalSessionKey());
		cart.setSessionKey(lm.getClientSessionKey());
		cart.setWcsProduct(false);
	    cart.setPartName(info.getName());
		return cart;
	}

	/**
	 * The return value goes back to SuperAdapter. It is false whenever this method started a load
	 * or passed subcategories to the parent, and true for groups that are already loaded, for
	 * unknown entry types and for positions outside storeCatalogList.
	 */
	@Override
	public boolean onGroupClick(View view, int position, boolean isExpanding) {
		// Check if the expanded category is actual category with products or just one of intermediate categories whose request should be sent to catalog API
		if(storeCatalogList != null && position < storeCatalogList.size()){
			Object baseObject = storeCatalogList.get(position);

			if(baseObject instanceof StoreCatalog) {
				StoreCatalog storeCatalog = (StoreCatalog) baseObject;
				//Check the expanded category whether it has parentcategory or category.if it has expand further and show the categories
				if(storeCatalog.getStoreCatalogs() != null && storeCatalog.getStoreCatalogs().size() > 0){
					// Subcategories are shown by the parent ShopCatalogFragment; without that
					// parent the click does nothing, but the method still returns false.
					if(getParentFragment() instanceof ShopCatalogFragment){
						((ShopCatalogFragment)getParentFragment()).showStoreCatalog(storeCatalog.getStoreCatalogs());
					}
					return false;
				}else {	//If it doesn't contain child categories, show products
					String apiCategoryString = storeCatalog.getApiCategoryString();

					// Only the first click on a category fetches; later clicks find the key and
					// return true.
					if(!catalogProductMap.containsKey(apiCategoryString)) {
						loadCatalogProducts(apiCategoryString, position);
					}else {
						return true;
					}

					return false;
				}
			}else if(baseObject instanceof SearsStoreLevelInfo){
				SearsStoreLevelInfo currentStoreLevelInfo = (SearsStoreLevelInfo)baseObject;

				if(isExpanding){
					selectedStoreLevelInfo = null;
				}else{
					selectedStoreLevelInfo = currentStoreLevelInfo;
				}

				String verticalName = currentStoreLevelInfo.getVerticalName();

				if(!catalogProductMap.containsKey(verticalName)){
					// Offset 0 requests the first page; the scroll listener passes the loaded
					// count for later pages.
					loadSearsStoreProducts(currentStoreLevelInfo, 0, position);
				}else{
					return true;
				}

				return false;
			}

		}

		return true;
	}

	/**
	 * Sends the seller id, the category and two zero numbers as JSON to /browse; the listener
	 * captures the category and position so it can store and expand the result. The position must
	 * index storeCatalogList. A JSONException from rebuildStoreCatalogs is printed and does not
	 * stop the request.
	 */
	public void loadCatalogProducts(String apiCatalogString, int position) {
		SellerInfo sellerInfo = LocalManager.getInstance().getMallStoreInfo();

		if(sellerInfo != null) {
			UiUtil.setBusy(getActivity(), false);
			Request_Browse browse ;
			
			browse = new Request_Browse(sellerInfo.getSellerId(), apiCatalogString, 0, 0);

			Gson gson = new Gson();
			final String json = gson.toJson(browse);

			// Initialize the request
			HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/browse").toString(), "browse", createCatalogProductsListener(apiCatalogString, position), json, ShopsMenu.class);
			// The progress dialog is dismissed in the response listener.
			UiUtil.showProgress(getActivity(), "", "Loading Products...");

			try {
				sellerInfo.rebuildStoreCatalogs();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			UiUtil.showShortToast(getActivity(), "Error while fetching catalog products");
		}
	}

	/**
	 * Listener for the catalog products response
	 */
	private Response.Listener<ShopsMenu> createCatalogProductsListener(final String category, final int position) {
		return new Response.Listener<ShopsMenu>() {
			@Override
			public void onResponse(ShopsMenu response) {
				handleMenuResponse(response);
			}

			// A null response or a null product list shows an error dialog and leaves the map
			// unchanged, so the next click on that group requests it again.
			public void handleMenuResponse(ShopsMenu menuResponse) {
				UiUtil.dismissProgress();
				UiUtil.setBusy(getActivity(), false);
				if(!(menuResponse == null || menuResponse.getProductInformations() == null)){
					ArrayList<ProductInfo> products = new ArrayList<ProductInfo>();
					products.addAll(menuResponse.getProductInformations());

					// Storing under the category string makes later clicks on this group return
					// true without reloading.
					catalogProductMap.put(category, products);
					adapterShopCatalog.refreshData();
					adapterShopCatalog.expandGroupByIndex(position);
				}else{
					UiUtil.createTwoButtonDialog(getActivity(), "Error",
							getActivity().getResources().getString(R.string.common_default_error_msg),
							"OK", null).show();
				}
			}
		};
	}

	/**
	 * Requests one page of a vertical by its id, with productOffset sent as a string giving how
	 * many products are already loaded. The listener captures the vertical name and the group
	 * position.
	 */
	public void loadSearsStoreProducts(final SearsStoreLevelInfo currentStoreLevelInfo,long productOffset, int position) {
		SellerInfo sellerInfo = LocalManager.getInstance().getMallStoreInfo();

		if(sellerInfo != null) {
			boolean isSears = sellerInfo.getSellerName().toLowerCase().contains("sears");

			Request_BrowseWithInVertical browse = new Request_BrowseWithInVertical(String.valueOf(currentStoreLevelInfo.getVerticalId()),String.valueOf(productOffset));

			Gson gson = new Gson();
			final String json = gson.toJson(browse);

			// Initialize the request
			HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/browseWithinVertical").toString(),"browseWithinVertical", createSearsStoreProductsListener(currentStoreLevelInfo.getVerticalName(), position), json, ShopsMenu.class);
			UiUtil.setBusy(getActivity(), false);
			UiUtil.showProgress(getActivity(), "", "Loading Products...");

			try {
				sellerInfo.rebuildStoreCatalogs();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			UiUtil.showShortToast(getActivity(), "Error while fetching catalog products");
		}
	}

	/**
	 * Listener for the products of a store vertical; appends further pages to the loaded ones
	 */
	private Response.Listener<ShopsMenu> createSearsStoreProductsListener(final String verticalName, final int position) {
		return new Response.Listener<ShopsMenu>() {
			@Override
			public void onResponse(ShopsMenu response) {
				handleMenuResponse(response);
			}

			public void handleMenuResponse(ShopsMenu menuResponse) {
				UiUtil.dismissProgress();
				UiUtil.setBusy(getActivity(), false);

				// The position indexes storeCatalogList, and the entry is cast to
				// SearsStoreLevelInfo, as in Sears mode.
				SearsStoreLevelInfo currentStoreLevelInfo = ((SearsStoreLevelInfo)storeCatalogList.get(position));
				// An existing key means this response is a further page, so its products are
				// appended to the list already shown.
				if(catalogProductMap.containsKey(verticalName)){
					catalogProductMap.get(verticalName).addAll(menuResponse.getProductInformations());
					adapterShopCatalog.refreshData();
					adapterShopCatalog.expandGroupByIndex(position);
					// This runs before currentCount is updated below, so the target is the first
					// appended product. With the vertical at position 2 and 20 products loaded, it
					// scrolls to 23, the same position that triggered the load.
					recyclerView.scrollToPosition(position + 1 + (int) (currentStoreLevelInfo.getCurrentCount()));
				}else {
					ArrayList<ProductInfo> products = new ArrayList<ProductInfo>();
					products.addAll(menuResponse.getProductInformations());

					catalogProductMap.put(verticalName, products);
					adapterShopCatalog.refreshData();
					adapterShopCatalog.expandGroupByIndex(position);
				}

				// Raising currentCount by the page size moves the scroll trigger past the new
				// products and brings the count closer to getCount().
				currentStoreLevelInfo.setCurrentCount(currentStoreLevelInfo.getCurrentCount()+menuResponse.getProductInformations().size());

				// Lets the scroll listener request the next page again.
				isAPICallMade = false;
			}
		};
	}

	/**
	 * Returns the largest entry, or Integer.MIN_VALUE for an empty array; spans with nothing
	 * visible report -1.
	 */
	private int getMaxPosition(int[] positions) {
		int maxPosition = Integer.MIN_VALUE;
		for (int pos : positions) {
			maxPosition = (pos > maxPosition) ? pos : maxPosition;
		}
		return maxPosition;
	}
}
