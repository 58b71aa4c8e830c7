/*
 * Hosts a home screen made of a FragmentTabHost with five tabs: lists, mall, runner, deals and
 * stores. It picks the starting tab from preferences and store selection, and keeps tabPosition in
 * step across pause and resume. onCreate starts the runner chat, saves any store id and name from
 * the arguments, and reads which runner banners were already dismissed. When a session key exists,
 * it also fetches the search preference through Volley. A one-time global layout listener on the
 * tab strip shows the mall runner banner once the strip is measured, and later tab changes show,
 * dismiss or hide that banner.
 */
package com.dordavia.fragments.mall_home;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.android.volley.Response;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.Response_SearchPreference;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.fragments.mall_home.deals.DealsHomeFragment;
import com.dordavia.fragments.mall_home.list_new.FragmentShoppingList_New;
import com.dordavia.fragments.mall_home.mall.MallFragment;
import com.dordavia.fragments.mall_home.runner.FragmentRunnerChat;
import com.dordavia.fragments.mall_home.runner.Response_DefaultChatMessages;
import com.dordavia.fragments.mall_home.runner.RunnerChatService;
import com.dordavia.fragments.mall_home.stores.ShopCatalogFragment;
import com.dordavia.malls.R;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_SearchPreference;
import com.dordavia.util.AppPrefs;
import com.dordavia.util.AppUtil;
import com.dordavia.util.CartItemNumberHandler;
import com.dordavia.util.NotificationNumberHandler;
import com.dordavia.util.UiUtil;

/**
 * Implements the layout listener itself, so onCreateView registers this instance and
 * onGlobalLayout removes it.
 */
public class FragmentTabsFragment extends BaseFragment implements ViewTreeObserver.OnGlobalLayoutListener {

	private static final String TAG = "FragmentTabsFragment";

	private FragmentTabHost mTabManager;
	/**
	 * Tab index to show, defaulting to 1 (mall); onPause saves it and onResume applies it.
	 */
	private int tabPosition = 1;
	private TabWidget tabWidget = null;
	/**
	 * False means the mall runner banner has not been dismissed yet; it is loaded in onCreate and
	 * set true by dismissBanner(1).
	 */
	private boolean isRunnerBannerDisplayed = true;
	/**
	 * Same meaning for the stores banner; it is set true by dismissBanner(2).
	 */
	private boolean isStoreBannerDisplayed = true;
	/**
	 * Set by scheduleStoreBannerHide and cleared by cancelBannerTimer, which also removes its
	 * pending callbacks.
	 */
	private Handler handler = null;
	private RelativeLayout runnerBannerContainer = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (AppUtil.shouldShowQuickHelp(getActivity()))
			((TabPagerSetupActivity) getActivity()).setMenuVisibility(0);

		Bundle additionalData = getArguments();
		RunnerChatService.getInstance(getActivity()).startChat();
		if (additionalData != null) {
			if (additionalData.getBoolean("SHOW_ANIMATION", false)){
			}
			// A storeId in the arguments becomes the preferred store, and that later makes
			// onCreateView open the stores tab.
			if(additionalData.containsKey("storeId")) {
				LocalManager.getInstance().setSelectMallPreferredStoreId(additionalData.getString("storeId"));
			}
			if(additionalData.containsKey("storeName")) {
				LocalManager.getInstance().setSelectMallPreferredStoreName(additionalData.getString("storeName"));
			}
		}

		// These flags decide, in onGlobalLayout and in the tab listener, whether the runner banner
		// appears.
		isRunnerBannerDisplayed = AppUtil.isBannerShown(getActivity().getApplicationContext(), "RUNNER_BANNER_MALL");
		isStoreBannerDisplayed = AppUtil.isBannerShown(getActivity().getApplicationContext(), "RUNNER_BANNER_STORES");

		new CartItemNumberHandler(getActivity()).requestCartCount();
		new CartItemNumberHandler(getActivity()).release();

		// The search preference is requested only when a valid session key exists.
		if (AppUtil.isValidString(LocalManager.getInstance().getLocalSessionKey())){
			loadSearchPreference();
		}
	}

	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.fragment_home_page, container, false);
		((TabPagerSetupActivity) getActivity()).setDrawerEnabled(true);

		mTabManager = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
		mTabManager.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);
		tabWidget = (TabWidget)view.findViewById(android.R.id.tabs);
		runnerBannerContainer = (RelativeLayout)view.findViewById(R.id.banner_container);
		// Waits until the tab strip is measured, because showBanner places its arrow from the
		// runner tab's x position and width.
		tabWidget.getViewTreeObserver().addOnGlobalLayoutListener(this);

		final View tabIndicator = inflater.inflate(R.layout.tab_icon_runner, null);

		ImageView iconView = (ImageView) tabIndicator.findViewById(android.R.id.icon);
		Drawable drawable = getResources().getDrawable(R.drawable.tab_home_selector);
		iconView.setImageDrawable(drawable);
		// Tabs are added in a fixed order, so the indices 0 to 4 used elsewhere mean lists, mall,
		// runner, deals and stores.
		mTabManager.addTab(mTabManager.newTabSpec("list").setIndicator(createTabIndicator("LISTS")),
				FragmentShoppingList_New.class, null);

		mTabManager.addTab(mTabManager.newTabSpec("mall").setIndicator(createTabIndicator("MALL")),
				MallFragment.class, null);

		mTabManager.addTab(mTabManager.newTabSpec("runner").setIndicator(
						createTabIndicator("RUNNER")),
				FragmentRunnerChat.class, null);

		mTabManager.addTab(mTabManager.newTabSpec("deals").setIndicator(createTabIndicator("DEALS")),
				DealsHomeFragment.class, null);

		mTabManager.addTab(mTabManager.newTabSpec("store").setIndicator(createTabIndicator("STORES")),
				ShopCatalogFragment.class, null);
		// Priority for the starting tab: the eLists flag picks lists, then a preferred store picks
		// stores, then a saved positive position is used once and reset to -1. For example, a
		// saved 3 opens deals and is then cleared. Otherwise the current value stays.
		if(AppUtil.isValidString(AppPrefs.getInstance(getActivity()).getEListsTab()) && AppPrefs.getInstance(getActivity()).getEListsTab().equalsIgnoreCase("eListsTab")) {
			tabPosition = 0;
		} else if (AppUtil.isValidString(LocalManager.getInstance().getSelectMallPreferredStoreId())) {
			tabPosition = 4;
		} else if (AppPrefs.getInstance(getActivity()).getTabPosition() > 0) {
			tabPosition = AppPrefs.getInstance(getActivity()).getTabPosition();
			AppPrefs.getInstance(getActivity()).setTabPosition(-1);
		}
		mTabManager.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String s) {
				// While the mall banner is undismissed, entering mall shows it, entering runner
				// dismisses it for good, and any other tab just hides it.
				if (isRunnerBannerDisplayed == false) {
					if (s.equalsIgnoreCase("mall")) {
						showBanner(1);
					}
					else if (s.equalsIgnoreCase("runner")) {
						dismissBanner(1);
					} else {
						hideRunnerBanner();
					}
				} else {
					hideRunnerBanner();
				}
				mTabManager.setCurrentTabByTag(s);



			}
		});
		mTabManager.setCurrentTab(tabPosition);
		//setup toolbar
		try {


		// The title comes from the current mall; if getMall() returns null, the
		// NullPointerException is logged and the title is left unchanged.
		UiUtil.setActivityTitle(getActivity(), LocalManager.getInstance().getMall().getMallName());} catch(
		final NullPointerException e										) {
		Log.e(TAG,"error! " +
		e.getMessage());
	}

		UiUtil.selectTab(getActivity(),0);
		// A click listener set on the stores tab view takes over its taps. When stores is already
		// current or there is no store info, it posts the activity's store-tab runnable after 100
		// ms. It switches to stores only when store info exists.
		mTabManager.getTabWidget().getChildAt(4).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mTabManager.getCurrentTab() == 4 || LocalManager.getInstance().getMallStoreInfo() == null) {
					new Handler().postDelayed(((TabPagerSetupActivity)getActivity()).selectStoreTabRunnable(), 100);
				}
				if (LocalManager.getInstance().getMallStoreInfo() != null) {
					mTabManager.setCurrentTab(4);
				}
			}
		});

		// The stores tab stays disabled until mall shops are loaded, and enableStoreTab turns it
		// on later.
		if(LocalManager.getInstance().getMallShops() == null) {
			mTabManager.getTabWidget().getChildAt(4).setEnabled(false);
		} else {
			enableStoreTab();
		}

		return view;


	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		UiUtil.logDebug(getClass().getName(), " =============== onDestroyView()");
        
        // Releases the tab host and the banner container and cancels pending banner callbacks, so
        // later calls hit the null checks instead.
        mTabManager.removeAllViews();
		mTabManager = null;
        runnerBannerContainer.removeAllViews();
        runnerBannerContainer = null;
        cancelBannerTimer();
	}

	@Override
	public void onStop() {
		super.onStop();
		((TabPagerSetupActivity) getActivity()).hideMallName();
	}

	@Override
	public void onResume() {
		super.onResume();
		((TabPagerSetupActivity) getActivity()).showMallName();
		// A signed-in user gets a notification count request; otherwise the badge is updated with
		// -1.
		if(AppUtil.isValidString(LocalManager.getInstance().getUserID())) {
			new NotificationNumberHandler(getActivity()).requestNotificationCount();
		} else {
			((TabPagerSetupActivity)getActivity()).updateNotificationBadge(-1);
		}
		// If a login was cancelled while the lists tab was selected, this falls back to mall and
		// clears the flag so the case is handled once.
		if(LocalManager.getInstance().isCancelLogin() && tabPosition == 0) {
			tabPosition = 1;
			LocalManager.getInstance().setCancelLogin(false);
		}
		mTabManager.setCurrentTab(tabPosition);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Remembers the tab the user left so that onResume restores it.
		tabPosition = mTabManager.getCurrentTab();
	}
	
	public void selectStoreTab(int storeId) {
		// Only sets the index, which takes effect at the next setCurrentTab call, such as the one
		// in onResume.
		tabPosition = 4;
	}

	public FragmentTabHost onSlideComplete() {
		return mTabManager;
	}

	public int getCurrentTabPosition() {
		// Falls back to the stored index once onDestroyView has set mTabManager to null.
		return mTabManager == null ? tabPosition : mTabManager.getCurrentTab();
	}

	public void setTabPosition(int tabPosition) {
		this.tabPosition = tabPosition;
	}

	private View createTabIndicator(String s) {
		TextView textView = new TextView(getActivity().getApplicationContext());
		// Tab height is 8% of the screen height; for example, a 1920-pixel screen gives (int)153.6
		// = 153.
		int height = (int)(UiUtil.getScreenSize(getActivity().getApplicationContext()).y * 0.08);
        textView.setHeight(height);
		textView.setText(s);
		textView.setTextColor(getResources().getColorStateList(R.color.color_selector_tabs_home));
		textView.setGravity(android.view.Gravity.CENTER);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
		textView.setTextSize(14);

		textView.setBackgroundResource(R.drawable.bg_tab_shopping_lists_gray_selector);
		return textView;
	}


	public void enableStoreTab() {
		// Covers calls that arrive while no view exists, either before onCreateView or after
		// onDestroyView.
		if(mTabManager != null) {
			mTabManager.getTabWidget().getChildAt(4).setEnabled(true);
		}
	}

	/**
	 * Index 1 is the mall runner banner and index 2 the stores banner. Each case stores its
	 * dismissal under its own key and sets the matching flag. The method returns early when
	 * detached, because it needs the application context.
	 */
	private void dismissBanner(int index) {
		if(getActivity() == null) {
			return;
		}
		switch (index) {
		case 1:
			AppUtil.setBannerState(getActivity().getApplicationContext(), "RUNNER_BANNER_MALL", true);
			isRunnerBannerDisplayed = true;
			break;
		case 2:
			AppUtil.setBannerState(getActivity().getApplicationContext(), "RUNNER_BANNER_STORES", true);
			isStoreBannerDisplayed = true;
			break;
		}
		hideRunnerBanner();
	}
	
	private void hideRunnerBanner() {
		// Makes this a no-op before the view is built or after it is torn down.
		if(runnerBannerContainer == null || tabWidget == null) {
			return;
		}
		runnerBannerContainer.removeAllViews();
		runnerBannerContainer.setVisibility(View.GONE);
	}
	
	public void showBanner(int index) {
		if(runnerBannerContainer == null || tabWidget == null) {
			return;
		}
		runnerBannerContainer.removeAllViews();
		// xPos is the horizontal centre of the runner tab (child 2); for x 400 and width 200, it
		// is 500.
		int xPos = (int) (tabWidget.getChildAt(2).getX() + ((tabWidget.getChildAt(2).getWidth()) / 2));
		View bannerView = null;
		switch (index) {
		case 1:
			bannerView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.banner_runner_mall, null);
			bannerView.findViewById(R.id.dismiss).setOnClickListener(bannerClickListener);
			ImageView arrow = (ImageView) bannerView.findViewById(R.id.arrow);
			RelativeLayout.LayoutParams arrowLayoutParams = (RelativeLayout.LayoutParams) arrow.getLayoutParams();
            // Centres the arrow by subtracting half its width, so a 40-pixel arrow gets a left
            // margin of 480. A width of 0 leaves the margin at xPos.
            arrowLayoutParams.setMargins(arrowLayoutParams.width != 0 ? (xPos - arrowLayoutParams.width/2) : xPos, 0, 0, 0);
			arrow.setLayoutParams(arrowLayoutParams);
			// Showing the mall banner cancels any pending store-banner hide.
			cancelBannerTimer();
			break;
		case 2:
			bannerView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.banner_runner_stores, null);
			bannerView.findViewById(R.id.action_see_welcome).setOnClickListener(bannerClickListener);
			bannerView.findViewById(R.id.dismiss_store).setOnClickListener(bannerClickListener);
			TextView title = (TextView) bannerView.findViewById(R.id.title);
			TextView message = (TextView) bannerView.findViewById(R.id.message);
			Response_DefaultChatMessages defaultChatMessages = RunnerChatService.getInstance(getActivity()).getDefaultChatMessages();
			// Server text replaces the layout's title and message only when present, and the
			// auto-hide is scheduled only inside this branch.
			if (defaultChatMessages != null && defaultChatMessages.getBrowseStorePageBanner() != null) {
				if (AppUtil.isValidString(defaultChatMessages.getBrowseStorePageBanner().getTopLineContent())) {
					title.setText(defaultChatMessages.getBrowseStorePageBanner().getTopLineContent());
				}
				if (AppUtil.isValidString(defaultChatMessages.getBrowseStorePageBanner().getBottomLineContent())) {
					message.setText(defaultChatMessages.getBrowseStorePageBanner().getBottomLineContent());
				}
				scheduleStoreBannerHide();
			}
			break;
		}
		runnerBannerContainer.addView(bannerView);
		// Places the banner directly below the tab strip.
		runnerBannerContainer.setY(tabWidget.getBottom());
		runnerBannerContainer.setVisibility(View.VISIBLE);
	}

	private void scheduleStoreBannerHide() {
		// A new Handler replaces the field; after 15 seconds it dismisses the stores banner if
		// that banner still counts as undismissed.
		handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isStoreBannerDisplayed) {
					dismissBanner(2);
					cancelBannerTimer();
				}
			}
		}, 15 * 1000);
	}
	
	private void cancelBannerTimer() {
		if(handler != null) {
			// A null token removes every pending callback and message on this handler.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}
	
	/**
	 * Every button cancels the timer first. See-welcome then dismisses the stores banner and jumps
	 * to the runner tab, and each dismiss button dismisses its own banner.
	 */
	private View.OnClickListener bannerClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.action_see_welcome:
				cancelBannerTimer();
				dismissBanner(2);
				mTabManager.setCurrentTab(2);
				break;
			case R.id.dismiss:
				cancelBannerTimer();
				dismissBanner(1);
				break;
			case R.id.dismiss_store:
				cancelBannerTimer();
				dismissBanner(2);
				break;
            default:
                break;
			}
		}
	};

	@Override
	public void onGlobalLayout() {
        // The listener keeps waiting while height is 0, then removes itself so the banner check
        // runs only once. API 16 renamed the removal method, hence the version branch.
        if(tabWidget.getHeight() > 0) {
			if (Build.VERSION.SDK_INT >= 16)
                tabWidget.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			else
                tabWidget.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            if(!isRunnerBannerDisplayed) {
                showBanner(1);
            }
        }
	}

	/**
	 * Serializes a new Request_SearchPreference with Gson and posts it as JSON to the
	 * searchSortPreference endpoint.
	 */
	private void loadSearchPreference() {
		Request_SearchPreference preferenceRequest = new Request_SearchPreference();
		com.google.gson.Gson gson = new com.google.gson.Gson();
		String json = gson.toJson(preferenceRequest);
		String url = HelperVolley.buildApiUri("/searchSortPreference").toString();
		HelperVolley.callApiWithJson(getActivity(),
				url, "searchSortPreference", searchPreferenceListener(), json,
				Response_SearchPreference.class);
	}

	private Response.Listener<Response_SearchPreference> searchPreferenceListener() {
		return new Response.Listener<Response_SearchPreference>() {
			@Override
			public void onResponse(Response_SearchPreference response) {
				handleSearchPreference(response);
			}

			void handleSearchPreference(Response_SearchPreference response) {
				// A response code of "0" is treated as success, and only then is a search
				// preference that passes AppUtil.isValidString saved as the default.
				if(response.getMessageBean().getResponseCode().equalsIgnoreCase("0")){
					if(AppUtil.isValidString(response.getSearchPreference())) {
						LocalManager.getInstance().setDefaultSearchPreference(response.getSearchPreference());
					}
				}
			}
		};
	}
}
