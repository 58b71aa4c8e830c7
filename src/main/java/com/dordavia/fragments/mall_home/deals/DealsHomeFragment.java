/*
 * Shows deals in up to two sections, one for the mall's stores and one for a local store, and
 * opens product detail or tabbed deal screens when their views are tapped. Deals are cached in
 * LocalManager. onCreateView draws any cached copy. onResume either requests the
 * /getProductsByUserLocation API when nothing is cached, or redraws when the cache is flagged as
 * new. The response handler saves the result to that cache or clears it. Rendering fills
 * productMap, whose key order becomes the tab list for the more button, and product taps store a
 * SellerInfo and build a Cart before starting ProductDetailsFragment.
 */
package com.dordavia.fragments.mall_home.deals;

import com.dordavia.malls.R;

import android.app.ActivityOptions;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.transition.TransitionInflater;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.apptracking.AppTrackingWrapper;
import com.dordavia.data_objects.Cart;
import com.dordavia.data_objects.Deals;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.ProductByLocations;
import com.dordavia.data_objects.ProductsBySellerResponse;
import com.dordavia.data_objects.SellerInfo;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.fragments.cart.ProductDetailsFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_GetProductsByUserLocation;
import com.dordavia.util.UiUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class DealsHomeFragment extends BaseFragment implements View.OnClickListener {
	
	/**
	 * Log tag, used when building seller info fails.
	 */
	private static final String TAG = "DealsHomeFragment";
	
	
	/**
	 * Made visible only when a fetched response has products in neither group; hidden at view
	 * creation and before each fetch.
	 */
	private TextView tvNoDealFound;
	
	 /**
     * The main layout of the List
     */
    LinearLayout llContainer;

    /**
     * Kept so onSlideComplete can find the section container; cleared in onDestroyView.
     */
    private View mRootView;
    
    /**
     * Expects the clicked view's tag to be the ProductByLocations it shows, and opens details
     * without a shared-element transition.
     */
    public View.OnClickListener cardClick = new View.OnClickListener(){
		@Override
		public void onClick(android.view.View v) {
			ProductByLocations prod = (ProductByLocations)v.getTag();
			openProductDetails(prod);
		}
		
	};
    
    /**
     * Maps each section title to the products shown in it; keys keep the order they were first put
     * in, and a redraw with the same title replaces the list instead of adding a second key.
     */
    private LinkedHashMap<String, ArrayList<ProductByLocations>> productMap = new LinkedHashMap<String, ArrayList<ProductByLocations>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppTrackingWrapper.trackScreenView(getActivity(), getClass().getSimpleName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setScreenName("Deals");
		mRootView = inflater.inflate(R.layout.deals_home_fragment_area, container, false);
		tvNoDealFound = (TextView) mRootView.findViewById(R.id.tvNoDetailFound);
		tvNoDealFound.setVisibility(View.GONE);
		// Draws only cached deals; whether to call the network is left to onResume.
		onSlideComplete();
		return mRootView;
	}
	  @Override
	public void onDestroyView() {
		super.onDestroyView();
		UiUtil.logDebug(getClass().getName(), "======================= onDestroyView");
		// nullify the views
		mRootView = null;
		llContainer = null;
	}

    @Override
    public void onDetach() {
        super.onDetach();
        UiUtil.logDebug(getClass().getName(), "======================= onDetach");
        // A response that arrives after detach also returns early in handleDeals, because
        // productMap is null.
        productMap = null;
    }
    /**
     * Finds the section container, then draws the cached deals; nothing is drawn when the cache is
     * empty.
     */
    private void onSlideComplete() {
        llContainer = (LinearLayout)mRootView.findViewById(R.id.llContainer);
        Deals deals = LocalManager.getInstance().getDeals();
        if(deals != null) {
        	renderDeals(deals);
        }
    }

	@Override
	public void onResume() {
		super.onResume();
		Deals deals = LocalManager.getInstance().getDeals();
		// Fetch when nothing is cached. Otherwise redraw only if new data was flagged, and clear
		// the flag first so one pull gives one redraw.
		if(deals == null) {
			loadDeals();
		}
		else if(LocalManager.getInstance().isNewDataPulledForDeals()) {
			LocalManager.getInstance().setNewDataPulledForDeals(false);
			renderDeals(deals);
		}
	}
	
	/**
	 * Serializes an empty-constructed location request to JSON and shows the busy indicator; the
	 * reply is parsed as Deals and passed through createDealsListener to handleDeals.
	 */
	private void loadDeals(){
		tvNoDealFound.setVisibility(View.GONE);
		Request_GetProductsByUserLocation requestGetProductsByUserLocation = new Request_GetProductsByUserLocation();
		Gson gson = new Gson();
		String jsonData = gson.toJson(requestGetProductsByUserLocation);
		
		HelperVolley.callApiWithJson(this.getActivity(),HelperVolley.buildApiUri("/getProductsByUserLocation").toString(), "getProductsByUserLocation", createDealsListener(), jsonData, Deals.class);
		UiUtil.setBusy((Context)getActivity(), true);
	}
	
	private Response.Listener<Deals> createDealsListener() {
		return new Response.Listener<Deals>() {
			@Override
			public void onResponse(Deals deals) {
				handleDeals(deals);
			}
		};
	}
	
	private void handleDeals(Deals deals){
		// Busy state is cleared before the early return, so it goes away even when nothing can be
		// drawn.
		UiUtil.setBusy((Context) getActivity(), false);
		if(llContainer == null || productMap == null) {
			return;
		}
		// Becomes true when either the mall group or the local store group has at least one entry;
		// for example, an empty mall group plus one local group gives true and the deals are drawn
		// and cached.
		boolean noDealsFound = false;
		
		if((deals != null) && (deals.getProductsBySellerResponseRelay() != null) && (deals.getProductsBySellerResponseRelay().size()> 0)){
			noDealsFound =true;
		}
		if((deals != null) && (deals.getProductsBySellerResponseBeans() != null) && (deals.getProductsBySellerResponseBeans().size()> 0)){
			noDealsFound =true;
		}
		if(noDealsFound){
			renderDeals(deals);
			LocalManager.getInstance().setDeals(deals);
			tvNoDealFound.setVisibility(View.GONE);
		}
		else {
			// Clearing the cache makes the next onResume fetch again.
			LocalManager.getInstance().setDeals((Deals)null);
			tvNoDealFound.setVisibility(View.VISIBLE);
		}
	}
	
	private void renderDeals(Deals deals){
		// Removes the previous sections so a redraw does not stack copies.
		llContainer.removeAllViewsInLayout();
		
		//creating Mall Item
		
		ArrayList<ProductByLocations> mallProducts = new ArrayList<ProductByLocations> ();
		// Mall section, added only when the group is non-empty: the product lists of all its
		// sellers are joined into one list, shown at tab position 0 under the mall's name, or an
		// empty string when no mall is set.
		if((deals.getProductsBySellerResponseRelay() != null) && (deals.getProductsBySellerResponseRelay().size()> 0)){
			for(ProductsBySellerResponse productsBySeller : deals.getProductsBySellerResponseRelay()) {
				mallProducts.addAll(productsBySeller.getProductByLocations());
			}
			DealHomeFragmentItem mallItem = new DealHomeFragmentItem(getActivity(), this);
			if(LocalManager.getInstance().getMall() != null) {
			mallItem.setSellerName(LocalManager.getInstance().getMall().getMallName());
			}
			else {
				mallItem.setSellerName("");
			}
			mallItem.setMsg("Deals from the Mall Stores");
			mallItem.setListOfProducts(mallProducts);
			mallItem.setTabPositoin(0);
			// Uses the same title as the section, so the tab list built in onClick shows the mall
			// name.
			productMap.put(LocalManager.getInstance().getMall() != null ? LocalManager.getInstance().getMall().getMallName() : "", mallProducts);
			llContainer.addView(mallItem);
		}
		
		//creating local store Item
		
		ArrayList<ProductByLocations> localStoreProducts = new ArrayList<ProductByLocations> ();
		// Local store section from the other group, at tab position 1, with a fixed title that is
		// also its map key.
		if((deals.getProductsBySellerResponseBeans() != null) && (deals.getProductsBySellerResponseBeans().size()> 0)){
			for(ProductsBySellerResponse productsBySeller : deals.getProductsBySellerResponseBeans()) {
				localStoreProducts.addAll(productsBySeller.getProductByLocations());
			}
			DealHomeFragmentItem localStoreItem = new DealHomeFragmentItem(getActivity(), this);
			localStoreItem.setSellerName("Corvale");
			localStoreItem.setMsg("Deals from your local Corvale");
			localStoreItem.setListOfProducts(localStoreProducts);
			localStoreItem.setTabPositoin(1);
			llContainer.addView(localStoreItem);
			productMap.put("Corvale", localStoreProducts);
		}
	}
	
	/**
	 * Opens details with the sliding flag. Opening hours and seller info are saved to LocalManager
	 * first.
	 */
	private void openProductDetails(ProductByLocations prod) {

		LocalManager.getInstance().setSellerOpHours(prod.getSellerOpHours());
		boolean isWcsProd = false;
		
		// isWcsProd starts true only for one fixed seller name, compared without regard to case.
		if(prod.getSellerName().equalsIgnoreCase("kmart")) {
			isWcsProd = true;
		}
		
		if(prod.getPartNumber().contains("_")) // part numbers containing '_' are never WCS products
		{
			isWcsProd= false;
		}
		
		LocalManager localManager = LocalManager.getInstance();
		localManager.setSellerInfo(this.buildSellerInfo(prod));
		Bundle bundle = new Bundle();
		bundle.putString("partNumber", prod.getPartNumber());
		Cart cart =  buildCart(prod, isWcsProd);
		bundle.putParcelable("cart", cart);
		bundle.putString("productSourceId", prod.getProductSourceId());
		bundle.putString("MALL_NAME", prod.getMallName());
		bundle.putString("SELLER_NAME", prod.getSellerName());
		bundle.putBoolean("SHOW_SLIDING", true);
		bundle.putString("productName", prod.getName());
		bundle.putString("productRegularPrice", prod.getRegularPrice());
		// The large image bean must be non-null here, since getUrl is called on it directly.
		bundle.putString("imageURL", prod.getLargeImageBean().getUrl());
		bundle.putString("productSalePrice", prod.getSalePrice());
		
		AddFragments.startNoDrawerFragment(this.getActivity(), bundle, ProductDetailsFragment.class);
	}
	/**
	 * Builds the same bundle as openProductDetails. On API 21 and up it passes the view pairs as
	 * scene transition options and leaves SHOW_SLIDING unset; below that it falls back to the
	 * sliding flag.
	 */
	private void openProductDetailsWithTransition(ProductByLocations prod, Pair... pairs) {

		LocalManager.getInstance().setSellerOpHours(prod.getSellerOpHours());
		boolean isWcsProd = false;
		
		if(prod.getSellerName().equalsIgnoreCase("kmart")) {
			isWcsProd = true;
		}
		
		if(prod.getPartNumber().contains("_")) // part numbers containing '_' are never WCS products
		{
			isWcsProd= false;
		}
		
		LocalManager localManager = LocalManager.getInstance();
		localManager.setSellerInfo(this.buildSellerInfo(prod));
		Bundle bundle = new Bundle();
		bundle.putString("partNumber", prod.getPartNumber());
		Cart cart =  buildCart(prod, isWcsProd);
		bundle.putParcelable("cart", cart);
		bundle.putString("productSourceId", prod.getProductSourceId());
		bundle.putString("MALL_NAME", prod.getMallName());
		bundle.putString("SELLER_NAME", prod.getSellerName());
		bundle.putString("productName", prod.getName());
		bundle.putString("productRegularPrice", prod.getRegularPrice());
		bundle.putString("imageURL", prod.getLargeImageBean().getUrl());
		bundle.putString("productSalePrice", prod.getSalePrice());
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			ActivityOptions options =  ActivityOptions.makeSceneTransitionAnimation(this.getActivity(), pairs);
			
			AddFragments.startNoDrawerFragmentWithOptions(this.getActivity(), bundle, ProductDetailsFragment.class,options);
		}
		else {
			bundle.putBoolean("SHOW_SLIDING", true);
			AddFragments.startNoDrawerFragment(this.getActivity(), bundle, ProductDetailsFragment.class);
		}
	}
		
	private SellerInfo buildSellerInfo(ProductByLocations prod) {
		SellerInfo sellerInfo = new SellerInfo();
        // The seller id fills both id fields.
        sellerInfo.setId(prod.getSellerID());
        sellerInfo.setSellerId(prod.getSellerID());
        sellerInfo.setSellerName(prod.getSellerName());

        // The unit number comes from the first fulfillment type when it has one. Any exception,
        // such as a null fulfillment list, is logged and the unit number is left unset.
        try {
            if (prod.getFulfillmentTypes().size() > 0 && prod.getFulfillmentTypes().get(0).getStoreUnitNumber() != null) {
                sellerInfo.setUnitNumber(prod.getFulfillmentTypes().get(0).getStoreUnitNumber());
            }
        } catch (Exception ex) {
            Log.e(TAG, "error! " + ex.getMessage());
        }
        return sellerInfo;
	}
	
	/**
	 * Needs a non-empty part number. A trailing 'P' must be present for isWcsProd and absent
	 * otherwise: "123P" with false gives "123", "123" with true gives "123P", and "123P" with true
	 * stays as it is.
	 */
	public Cart buildCart(ProductByLocations product, boolean isWcsProd) {
		Cart cart = new Cart();
		
		LocalManager localManager = LocalManager.getInstance();	
		cart.setBuyerId(localManager.getUserID());
	
		String partNum = product.getPartNumber();
		if(partNum.charAt(partNum.length()-1) == 'P') {
			if(!isWcsProd) { //remove the p
				partNum = partNum.substring(0, partNum.length()-1);
			}
		}
		else {  //p not on the end

			if(isWcsProd) {
				partNum +='P';
			}
		}
		
		cart.setPartNumber(partNum);
		
		// Sale price is preferred; the regular price is used only when the sale price is null.
		String price = product.getSalePrice();
		if(price == null) {
			price = product.getRegularPrice();
		}
		cart.setPrice(price);
		
		// Both session keys and the buyer id come from the shared LocalManager state, not from the
		// product.
		cart.setLocalSessionKey(localManager.getLocalSessionKey());
		cart.setSessionKey(localManager.getClientSessionKey());
		cart.setWcsProduct(isWcsProd);
		cart.setPartName(product.getName());
		cart.setSellerId(product.getSellerID());
		
		return cart;
	}

	@Override
	public void onClick(View v) {
		// Each clickable view's tag holds what it needs: an Integer tab position for the more
		// button, and a ProductByLocations for the image container and the card.
		switch (v.getId()) {
		case R.id.btn_more:
        Bundle bundle = new Bundle();
        ArrayList<String> tabList = new ArrayList<String>();
        // Tab titles follow productMap key order, so the mall section, when drawn, comes first.
        for (String tabname : productMap.keySet()) {
            tabList.add(tabname);
        }
        bundle.putStringArrayList("TABLIST", tabList);
        bundle.putInt("TAB_POSITION",(Integer)v.getTag());
        AddFragments.startTabScrollFragment(this.getActivity(), bundle, DealsDetailsFragment.class);
			break;
		case R.id.lay_deal_image_container:
			openProductDetails((ProductByLocations) v.getTag());
			break;
		case R.id.gp_card:
			ProductByLocations prod = (ProductByLocations) v.getTag();
			// The four card views are paired with transition names that the detail screen can
			// match for the shared-element animation.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				
				ImageView image = (ImageView) v.findViewById(R.id.gp_product_img);
				TextView text = (TextView) v.findViewById(R.id.gp_product_description);
				TextView salePrice = (TextView)v.findViewById(R.id.gp_product_saleprice);
				TextView regPrice = (TextView)v.findViewById(R.id.gp_product_price);
				
				Pair<ImageView, String> imagePair = Pair.create(image, "shareImage");
				Pair<TextView, String> textPair = Pair.create(text, "shareText");
				Pair<TextView, String> salePair = Pair.create(salePrice, "shareSalePrice");
				Pair<TextView, String> regPair = Pair.create(regPrice, "shareRegularPrice");
				
				// The return transition is set only when all four views are found; the details
				// screen opens with the pairs either way.
				if(image != null && text != null && salePrice != null && regPrice != null) {
					setSharedElementReturnTransition(TransitionInflater.from(getActivity()).inflateTransition(R.transition.product_shared_images_back));
				}
				openProductDetailsWithTransition(prod, imagePair, textPair, salePair,regPair);
			}
			else {
				openProductDetails(prod);
			}
			break;
		}
		
	}

}
