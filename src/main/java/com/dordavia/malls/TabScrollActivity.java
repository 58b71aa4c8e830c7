/*
 * Hosts one fragment whose class name arrives in the "FragmentClass" extra, with the intent's
 * extras as its arguments, below a toolbar that slides away while content scrolls down and returns
 * on scroll up. Fragments call attachScrollListener for their RecyclerView and setTabIndicator for
 * the strip that moves with the toolbar. Before the layout is set, a stored session is copied from
 * AppPrefs into LocalManager. Back pops fragments while more than one is stacked, otherwise it
 * goes up to the parent activity.
 */
package com.dordavia.malls;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.dordavia.customui.pagerindicators.TabPageIndicator;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.fragments.cart.CartNew.CartFragment;
import com.dordavia.fragments.mall_home.search.SearchFragment;
import com.dordavia.util.AppPrefs;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;

import java.util.ArrayList;

public class TabScrollActivity extends BaseActivity {

	private Toolbar toolbar;
	private TabPageIndicator tabIndicator;
	private ProgressBar progressBar;
	/**
	 * Matches the initial layout, where the header is shown; setHeaderVisible compares against it.
	 */
	private boolean headerVisible = true;
	/**
	 * Kept free of duplicates by the contains checks in register and deregister.
	 */
	private ArrayList<View> hideableHeaderViews = new ArrayList<>();

	/**
	 * Must be set before any header animation runs, because animateHeader moves this view as well.
	 */
	public void setTabIndicator(TabPageIndicator tabIndicator) {
		this.tabIndicator = tabIndicator;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtil.loadAppVersion(this);
		// Session data reaches LocalManager before the hosted fragment is created further down.
		loadUserPrefs();

		setContentView(R.layout.tabscroll_main);
		progressBar = (ProgressBar) findViewById(R.id.progressBarCircularIndetermininate);
		toolbar = (Toolbar) findViewById(com.sylenia.pharmacy.R.id.toolbar);

		if (toolbar != null) {
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		String className = getIntent().getStringExtra("FragmentClass");
		Bundle extras = getIntent().getExtras();
		// On recreation the fragment manager restores the fragment itself, so a new one is added
		// only on first creation.
		if (savedInstanceState == null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			Fragment fragment = Fragment.instantiate(this, className, extras);
			transaction.replace(R.id.root, fragment, fragment.getClass().getSimpleName());
			transaction.addToBackStack(fragment.getClass().getSimpleName());
			transaction.commit();
		}
		registerHideableHeaderView(toolbar);
	}

	public void attachScrollListener(RecyclerView rvscroll) {
		rvscroll.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView rv, int dx, int dy) {
				UiUtil.logDebug("onscrollll", "the positions are dx" + dx + "  dy is " + dy);
				// Only the vertical delta matters: dy below zero (scrolling toward the top) shows
				// the header, and dy of zero or more hides it, so a zero delta also hides it.
				int scrollPosition = dy;
				int topBoundary = dy > 0 ? Integer.MIN_VALUE : Integer.MAX_VALUE;
				handleScroll(scrollPosition, topBoundary);
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			}
		});
	}

	private void handleScroll(int scrollPosition, int topBoundary) {

		if (scrollPosition < 0) {
			setHeaderVisible(true);
		} else {
			setHeaderVisible(false);
		}
	}

	public void setHeaderVisible(boolean visible) {
		//return if already set
		if (visible == headerVisible)
			return;

		headerVisible = visible;
		animateHeader(headerVisible);
	}

	public void registerHideableHeaderView(View hideableHeader) {
		if (!hideableHeaderViews.contains(hideableHeader))
			hideableHeaderViews.add(hideableHeader);
	}

	public void deregisterHideableHeaderView(View hideableHeader) {
		if (hideableHeaderViews.contains(hideableHeader))
			hideableHeaderViews.remove(hideableHeader);
	}

	protected void animateHeader(boolean show) {

		if (show) {
			// Showing returns both views to their laid-out position over 500 ms.
			toolbar.animate()
					.translationY(0)
					.setDuration(500)
					.setInterpolator(new DecelerateInterpolator());
			tabIndicator.animate()
					.translationY(0)
					.setDuration(500)
					.setInterpolator(new DecelerateInterpolator());

			UiUtil.logDebug("in animator", "show");
		} else {
			// getBottom is the toolbar's bottom edge in its parent, so moving up by it lifts the
			// toolbar fully out of view; a bottom of 168 px moves both views to -168. The
			// indicator moves by the same amount, keeping the gap between them.
			int toolBarHeight =  toolbar.getBottom();
			toolbar.animate()
					.translationY(-toolBarHeight)
					.setDuration(500)
					.setInterpolator(new DecelerateInterpolator());
			tabIndicator.animate()
					.translationY(-toolBarHeight)
					.setDuration(500)
					.setInterpolator(new DecelerateInterpolator());
			UiUtil.logDebug("in animator", "hide");
		}
	}

	public boolean loadUserPrefs() {
		AppPrefs preferences = AppPrefs.getInstance(this);
		String sessionKey = preferences.getLocalSessionKey();
		// Only a valid session key triggers the copy; the return value tells whether a session was
		// loaded.
		if (AppUtil.isValidString(sessionKey)) {
			String userId = preferences.getUserName();
			String firstName = preferences.getFirstName();
			String lastName = preferences.getLastName();
			String zipCode = preferences.getZipCode();
			long mysqlUserId = preferences.getMySqlUserId();
			LocalManager.getInstance().setLocalSessionKey(sessionKey);
			LocalManager.getInstance().setUserID(userId);
			LocalManager.getInstance().setDefaultAddZipCode(zipCode);
			LocalManager.getInstance().setMysqlUsersId(mysqlUserId);
			LocalManager.getInstance().setUserFirstName(firstName);
			LocalManager.getInstance().setUserLastName(lastName);
			return true;
		} else {
			return false;
		}
	}

	public void setActionBarTitle(String title) {
		getSupportActionBar().setTitle(title);
	}

	public void showFragment(Fragment fragment) {

		// The header is forced into view before a new fragment is shown.
		animateHeader(true);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Tag and back-stack name are the class's simple name, which
		// RelayApplication.findTopFragment relies on.
		transaction.replace(R.id.root, fragment, fragment.getClass().getSimpleName());
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.addToBackStack(fragment.getClass().getSimpleName());
		transaction.commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			onBackPressed();
			return true;
		}
		if (itemId == com.sylenia.pharmacy.R.id.search) {
			// Search opens only once a mall is selected; otherwise a toast asks for one.
			if (LocalManager.getInstance().getMall() != null) {
				AddFragments.startNoDrawerFragment(this, null,SearchFragment.class);
			}else{
				UiUtil.showShortToast(this, "Please select Mall before search");
			}
		} else if (itemId == R.id.action_myshopping_bag) {
			// Checkout and multi-cart data are cleared first so the cart does not reuse them.
			LocalManager.getInstance().setSecureCheckOutParser(null);
			LocalManager.getInstance().setResponseViewMultipleCart(null);
			AddFragments.startNoDrawerFragment(this, null,CartFragment.class);
		}
		// Search and bag still fall through to the superclass after opening their fragment.
		return super.onOptionsItemSelected(item);
	}


	@Override
	public void onBackPressed() {
		// The fragment added in onCreate makes the count 1, so 1 means only the starting fragment
		// remains; both 0 and 1 go up to the parent with CLEAR_TOP and SINGLE_TOP, which brings
		// back an existing parent instance instead of stacking a new one.
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
			Intent upIntent = NavUtils.getParentActivityIntent(this);
			upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			NavUtils.navigateUpTo(this, upIntent);

		} else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
			// With more than one entry, only the top fragment is removed.
			getSupportFragmentManager().popBackStack();
		} else if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
			Intent upIntent = NavUtils.getParentActivityIntent(this);
			upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			NavUtils.navigateUpTo(this, upIntent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so each return to this screen hands it to AddFragments again.
		AddFragments.setAppContext(this);
	}

}
