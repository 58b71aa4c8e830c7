/*
 * Shows the product catalog of the mall store currently held in LocalManager, inside a child
 * fragment container. If a preferred store id is pending in LocalManager, onCreateView moves it
 * into fields, clears it, and asks the host activity to fetch mall shops; selectPreferredMallShop
 * then matches those shops against the saved name or id. Otherwise it loads at once. loadCatalog
 * clears the child fragments and posts a browse request for the seller, and the response listener
 * fills productInfos and catalogProductMap before showProductList replaces the root child.
 * showStoreCatalog pushes a further child onto the child back stack, and onBackStackChanged sets
 * the host's search mode from the back stack's depth.
 */
package com.dordavia.fragments.mall_home.stores;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.R;
import com.dordavia.apptracking.AppTrackingWrapper;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.MallShop;
import com.dordavia.data_objects.ProductInfo;
import com.dordavia.data_objects.SearsStoreLevelInfo;
import com.dordavia.data_objects.SellerInfo;
import com.dordavia.data_objects.ShopsMenu;
import com.dordavia.data_objects.StoreCatalog;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.fragments.mall_home.FragmentTabsFragment;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_Browse;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class ShopCatalogFragment extends BaseFragment implements FragmentManager.OnBackStackChangedListener
{
	private TextView tvEmpty = null;
	private ArrayList<ProductInfo> productInfos = null;
	/**
	 * Keyed by vertical name and cleared on every non-empty browse response. For Sears stores only
	 * the first level entry is filled here. The same map is handed to every child fragment built
	 * by this class.
	 */
	private HashMap<String, ArrayList<ProductInfo>> catalogProductMap = new HashMap<String, ArrayList<ProductInfo>>();
	/**
	 * Non-empty only between onCreateView taking a pending preferred store and the next
	 * loadCatalog, which clears both fields.
	 */
	private String preferredStoreName = "";
	private String preferredStoreId = "";


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Lets onBackStackChanged react to pushes and pops of the child fragments, not the
		// activity's back stack.
		getChildFragmentManager().addOnBackStackChangedListener(this);

		// With no preferred store pending, the current store info's catalog button flag is reset.
		if (!AppUtil.isValidString(LocalManager.getInstance().getSelectMallPreferredStoreId()))
		{
			SellerInfo sellerInfo = LocalManager.getInstance().getMallStoreInfo();
			if (sellerInfo != null)
				sellerInfo.setCatalogButtonSelected(false);
		}

		AppTrackingWrapper.trackScreenView(getActivity(), this.getClass().getSimpleName());
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		setScreenName("Store Info");
		View fragmentLayout = inflater.inflate(R.layout.fragment_shop_catalog, container, false);

		initViews(fragmentLayout);


		if (AppUtil.isValidString(LocalManager.getInstance().getSelectMallPreferredStoreId()))
		{
			UiUtil.logDebug("preferred store", "not null");
			preferredStoreName = LocalManager.getInstance().getSelectMallPreferredStoreName();
			preferredStoreId = LocalManager.getInstance().getSelectMallPreferredStoreId();

			// Clearing the LocalManager copies means the preferred-store path runs once, while the
			// fields keep the values for selectPreferredMallShop. The following cast requires the
			// host to be a TabPagerSetupActivity, and the empty message shows a blank visible text
			// view meanwhile.
			LocalManager.getInstance().setSelectMallPreferredStoreId("");
			LocalManager.getInstance().setSelectMallPreferredStoreName("");

			((TabPagerSetupActivity)getActivity()).fetchMallShops();
			showEmptyMessage("");
		}
		else
		{
			UiUtil.logDebug("preferred store", "null");
			loadCatalog();
		}

		return fragmentLayout;
	}

	private void initViews(View fragmentLayout)
	{
		tvEmpty = (TextView)fragmentLayout.findViewById(R.id.tv_empty);
	}

	public void loadCatalog()
	{
		// Hide empty message
		if (tvEmpty != null)
		{
			tvEmpty.setVisibility(View.GONE);
		}

		// Remove the backstack fragments and catalog
		popChildFragments();
		removeCatalogFragment();
		SellerInfo mallShop = LocalManager.getInstance().getMallStoreInfo();
		if (mallShop != null)
		{
			boolean isMallHome = (getActivity() instanceof TabPagerSetupActivity);
			boolean isSearsStore = mallShop.isSearsStore();


			//get catalogs for selected user
			Request_Browse browseRequest = null;
			// Serialized with Gson and posted to /browse. The reply is parsed as ShopsMenu and
			// passed to the listener, which carries the Sears flag captured now.
			browseRequest = new Request_Browse(mallShop.getSellerId(), "", 0, 50);

			String reqBody = new Gson().toJson(browseRequest);
			HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/browse").toString(), "browse", createBrowseListener(isSearsStore), reqBody, ShopsMenu.class);

			// When a preferred store was pending, the busy state is kept with no progress dialog,
			// and the fields are emptied so later loads take the other branch. handleMenu later
			// dismisses the progress and clears busy in both cases.
			if (AppUtil.isValidString(preferredStoreId))
			{
				UiUtil.setBusy(getActivity(), true);
				preferredStoreName = "";
				preferredStoreId = "";
			}
			else
			{
				UiUtil.setBusy(getActivity(), false);
				UiUtil.showProgress(getActivity(), "", "Loading Products...");
			}


			// Rebuild the store catalogs
			try
			{
				// A JSONException is only printed. For non-Sears stores, showProductList later
				// reads the catalogs rebuilt here.
				mallShop.rebuildStoreCatalogs();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			showEmptyMessage("No store selected.");
		}
	}


	private Response.Listener<ShopsMenu> createBrowseListener(final boolean isSearsStore)
	{
		return new Response.Listener<ShopsMenu>()
		{
			@Override
			public void onResponse(ShopsMenu response)
			{
				handleMenu(response);
			}


			public void handleMenu(ShopsMenu menu)
			{
				UiUtil.dismissProgress();
				UiUtil.setBusy(getActivity(), false);

				// The parent fragment is shown the banner only until the banner is marked as
				// shown.
				if (!AppUtil.isBannerShown(getActivity().getApplicationContext(), "RUNNER_BANNER_STORES"))
				{
					FragmentTabsFragment fragmentTabsFragment = (FragmentTabsFragment)getParentFragment();
					if (fragmentTabsFragment != null)
					{
						fragmentTabsFragment.showBanner(2);
					}
				}

				// Add All
				if (productInfos == null)
				{
					productInfos = new ArrayList<ProductInfo>();
				}
				// The same list object is reused and put into the child's bundle, so it is emptied
				// on every response.
				productInfos.clear();

				if (menu.getProductInformations() != null && menu.getProductInformations().size() > 0)
				{
					productInfos.addAll(menu.getProductInformations());

					catalogProductMap.clear();
					ArrayList<SearsStoreLevelInfo> searsLocalAdVerticalList = null;
					// For Sears stores with a level list, entry 0 is treated as "All". Its count
					// grows by the product count, for example 3 plus 20 products gives 23, and it
					// maps to a copy of all products. With no level list, the vertical list stays
					// null and the child gets a null catalog list.
					if (isSearsStore)
					{
						if (menu.getLocalAdsVerticalList() == null 
								|| menu.getLocalAdsVerticalList().getLevelInfolist() == null || menu.getLocalAdsVerticalList().getLevelInfolist().size() <= 0)
						{
							
						}
						else
						{
							//First Elements is "All"
							ArrayList<ProductInfo> allProducts = new ArrayList<ProductInfo>();
							allProducts.addAll(menu.getProductInformations());

							SearsStoreLevelInfo sellerInfo = menu.getLocalAdsVerticalList().getLevelInfolist().get(0);
							sellerInfo.setCurrentCount(sellerInfo.getCurrentCount() + allProducts.size());
							catalogProductMap.put(sellerInfo.getVerticalName(), allProducts);
							searsLocalAdVerticalList = new ArrayList<SearsStoreLevelInfo>(menu.getLocalAdsVerticalList().getLevelInfolist());
						}

					}

					showProductList(isSearsStore, searsLocalAdVerticalList, menu.getTotalProdForCategory());
				}
				else
				{
					// Covers both a null and an empty product list.
					showEmptyMessage("Sorry no products");
				}
			}
		};
	}


	/**
	 * Returns true only when the back stack was already empty, otherwise false, even after an
	 * exception. The entry count is read once and each entry is popped synchronously. A surviving
	 * catalog child is then asked to show its store products again.
	 */
	public boolean popChildFragments()
	{
		if (getChildFragmentManager().getBackStackEntryCount() == 0) 
		{
			return true;
		}
		try
		{
			final int backStackFragments = getChildFragmentManager().getBackStackEntryCount();
			for (int i = 0; i < backStackFragments; i++)
			{
				getChildFragmentManager().popBackStackImmediate();
			}

			Fragment fragment = getChildFragmentManager().findFragmentByTag(ShopCatalogChildFragment.class.getSimpleName());
			if (fragment != null)
			{
				((ShopCatalogChildFragment)fragment).showStoreProducts();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}


	private void removeCatalogFragment()
	{
		Fragment fragment = getChildFragmentManager().findFragmentByTag(ShopCatalogChildFragment.class.getSimpleName());
		if (fragment != null)
		{
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			transaction.remove(fragment);
			transaction.commitAllowingStateLoss();
		}
		// Forces the removal, and any queued transactions, to run now, before loadCatalog's
		// request can add a new child.
		getChildFragmentManager().executePendingTransactions();
	}

	/**
	 * Replaces the root child without adding to the back stack, and commitAllowingStateLoss
	 * tolerates a commit after state is saved. Non-Sears stores get a catalog list only when the
	 * store info holds one or more catalogs.
	 */
	public void showProductList(boolean isSearsStore, ArrayList<SearsStoreLevelInfo> searsLocalAdVerticalList, int totalProductForRetailer)
	{
		Fragment fragment = new ShopCatalogChildFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("IS_SEARS_STORE", isSearsStore);
		bundle.putParcelableArrayList("STORE_PRODUCT_LIST", productInfos);
		bundle.putSerializable("CATALOG_PRODUCT_MAP", catalogProductMap);
		bundle.putInt("TOTAL_PRODUCT_FOR_RETAILER", totalProductForRetailer);
		if (isSearsStore)
		{
			bundle.putParcelableArrayList("STORE_CATALOG_LIST", searsLocalAdVerticalList);
		}
		else
		{
			// Top Level Vertical Category List for Non Sears Retailer
			SellerInfo mallShop = LocalManager.getInstance().getMallStoreInfo();
			if (mallShop.getStoreCatalogs() != null && mallShop.getStoreCatalogs().size() > 0)
			{
				bundle.putParcelableArrayList("STORE_CATALOG_LIST", mallShop.getStoreCatalogs());
			}
		}
		fragment.setArguments(bundle);

		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.replace(R.id.layout_df_container, fragment, fragment.getClass().getSimpleName());
		transaction.commitAllowingStateLoss();
	}

	private void addCatalogFragment(ArrayList<StoreCatalog> storeCatalogs)
	{
		Fragment fragment = new ShopCatalogChildFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("STORE_CATALOG_LIST", storeCatalogs);
		bundle.putSerializable("CATALOG_PRODUCT_MAP", catalogProductMap);
		fragment.setArguments(bundle);

		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

		// Slide animations are given for enter, exit, pop-enter and pop-exit.
		transaction.setCustomAnimations(R.anim.slide_in_left_to_right, R.anim.slide_out_left_to_right, R.anim.slide_in_right_to_left, R.anim.slide_out_right_to_left);
		transaction.replace(R.id.layout_df_container, fragment, fragment.getClass().getSimpleName());
		transaction.addToBackStack(fragment.getClass().getSimpleName());
		// Plain commit throws if called after the host has saved its state, unlike the root
		// child's commit.
		transaction.commit();
	}

	private void showEmptyMessage(final String msg)
	{
		// Needs tvEmpty from initViews, so it is valid only after onCreateView has run.
		tvEmpty.setVisibility(View.VISIBLE);
		tvEmpty.setText(msg);
	}


	@Override
	public void onResume()
	{
		super.onResume();

		LocalManager.getInstance().getMallStoreInfo();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Leaving this view resets the host's search mode to 0.
		if ((getActivity() instanceof TabPagerSetupActivity))
		{
			((TabPagerSetupActivity)getActivity()).updateSearchMode(0);			
		}
	}

	public void showStoreCatalog(ArrayList<StoreCatalog> storeCatalogs)
	{
		addCatalogFragment(storeCatalogs);
	}

	@Override
	public void onBackStackChanged()
	{
		// Mode 0 means only the root catalog is showing. Mode 4 means at least one catalog child
		// is pushed.
		if (getChildFragmentManager().getBackStackEntryCount() == 0) 
		{
			((TabPagerSetupActivity)getActivity()).updateSearchMode(0);
		}
		else
		{
			((TabPagerSetupActivity)getActivity()).updateSearchMode(4);
		}
	}

	/**
	 * Matches case-insensitively on name or id, and only the first match is selected in the
	 * carousel. loadCatalog runs while the fields are still set, so it takes the busy branch and
	 * clears them. With no shops nothing changes. With no match, "Store not available." is shown
	 * and the fields stay set.
	 */
	public void selectPreferredMallShop()
	{
		ArrayList<MallShop> mallShopsArray = LocalManager.getInstance().getMallShops();
		if (mallShopsArray != null && mallShopsArray.size() > 0)
		{
			boolean foundShop = false;

			for (MallShop shop : mallShopsArray)
			{

				UiUtil.logDebug("showMallSelectionPreferredStore sellerId", shop.getSellerId());
				UiUtil.logDebug("showMallSelectionPreferredStore preferred store id ", preferredStoreId);
				if (shop.getSellerName().equalsIgnoreCase(preferredStoreName) || 
						shop.getSellerId().equalsIgnoreCase(preferredStoreId))
				{
					foundShop = true;
					((TabPagerSetupActivity)getActivity()).selectShopFromCarousel(shop);

					LocalManager.getInstance().setSelectMallPreferredStoreId("");
					LocalManager.getInstance().setSelectMallPreferredStoreName("");
					
					loadCatalog();
					break;

				}
			}

			if (foundShop == false)
			{
				showEmptyMessage("Store not available.");
			}
		}


	}
}
