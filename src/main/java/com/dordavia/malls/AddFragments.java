/*
 * Static navigation helpers that turn a Context into a fragment transaction or an Intent. Most
 * methods check the concrete activity type (TabPagerSetupActivity, NoDrawerActivity,
 * TabScrollActivity or a login activity) and call that activity's own show or add method. When the
 * context is not the target activity, the start methods launch it instead and pass the fragment's
 * class name under the "FragmentClass" extra. Several helpers also seed or clear the cards,
 * addresses and checkout objects cached in the LocalManager singleton before opening list screens,
 * and many paths log a screen view through AppTrackingWrapper.
 */
package com.dordavia.malls;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ContextThemeWrapper;

import com.dordavia.apptracking.AppTrackingWrapper;
import com.dordavia.commerce.fragments.AddBillingAddressFragment;
import com.dordavia.commerce.fragments.AddressListFragment;
import com.dordavia.commerce.fragments.CreditCardFragment;
import com.dordavia.commerce.fragments.EditCCAndBAHandler;
import com.dordavia.commerce.fragments.FragmentAddressList;
import com.dordavia.commerce.fragments.FragmentCreditCardList;
import com.dordavia.data_objects.Address;
import com.dordavia.data_objects.BillingAddress;
import com.dordavia.data_objects.Cart;
import com.dordavia.data_objects.CreditCard;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.SavedCreditCard;
import com.dordavia.data_objects.secure_checkout.OrderSummary;
import com.dordavia.fragments.SelectMallFragment;
import com.dordavia.fragments.settings.pay_n_go.WalletPassCodeFragment;
import com.dordavia.fragments.settings.pay_n_go.WalletPreviewOrder;
import com.dordavia.fragments.settings.pay_n_go.WalletReloadFragment;
import com.dordavia.util.UiUtil;
import com.dordavia.wallet.data_objects.WalletSinglePlaceOrderGson;

import java.util.ArrayList;
import java.util.List;

public class AddFragments {
	/**
	 * Back stack entry name that resetCheckoutState pops back to; flag 0 keeps that entry itself
	 * on the stack.
	 */
	public static String rootFragmentTag = "";
	private static boolean enabled;
	private static Context appContext;

	/**
	 * Builds a WalletReloadFragment with the balance, the expressPass value under "orderid" and
	 * the user id; cards seed the LocalManager cache only when it holds none, so an existing
	 * cached list is kept.
	 */
	public static void showWalletReload(Context context, List<BillingAddress> address, List<CreditCard> cards,
			String amount, String expressPass, String UserId) {
		Fragment fragment = new WalletReloadFragment();
		Bundle bundle = new Bundle();
		bundle.putString("walletBalance", amount);
		bundle.putString("orderid", expressPass);
		bundle.putString("userid", UserId);
		if (address != null) {
			// The cast requires the caller to pass an ArrayList of Parcelable items; any other
			// List implementation throws ClassCastException here, and the same holds for the cards
			// below.
			bundle.putParcelableArrayList("WALLETBILLINGADDRESSES", (ArrayList<? extends Parcelable>) address);
		}
		if (cards != null) {
			bundle.putParcelableArrayList("WALLETCREDITCARDS", (ArrayList<? extends Parcelable>) cards);
		}
		if (LocalManager.getInstance().getCards() == null) {
			LocalManager.getInstance().setCards(cards);
		}
		fragment.setArguments(bundle);
		showFragment(context, fragment);
	}

	/**
	 * Instantiates fragClass by name with the bundle as its arguments and hands it to the first
	 * matching activity type: TabPagerSetupActivity and TabScrollActivity use showFragment,
	 * NoDrawerActivity uses addFragment. For any other context nothing is shown, yet the screen
	 * view is still tracked.
	 */
	public static void addFragmentToActivity(Context context, Bundle bundle, Class<? extends Fragment> fragClass) {
		if (context instanceof TabPagerSetupActivity) {
			UiUtil.logDebug("add_fragments", "context instanceof TabPagerSetupActivity");
			((TabPagerSetupActivity) context).showFragment(Fragment.instantiate(context, fragClass.getName(), bundle));
		} else if (context instanceof NoDrawerActivity) {
			UiUtil.logDebug("add_fragments", "context instanceof NoDrawerActivity");
			((NoDrawerActivity) context).addFragment(Fragment.instantiate(context, fragClass.getName(), bundle));
		} else if (context instanceof TabScrollActivity) {
			UiUtil.logDebug("add_fragments", "context instanceof TabScrollActivity");
			((TabScrollActivity) context).showFragment(Fragment.instantiate(context, fragClass.getName(), bundle));
		}
		AppTrackingWrapper.trackScreenView(context, fragClass.getSimpleName());
	}

	/**
	 * Adds the fragment as a base page only inside TabPagerSetupActivity; for other contexts it
	 * does nothing and tracks nothing.
	 */
	public static void addFragmentToPager(Context context, Bundle bundle, Class<? extends Fragment> fragClass) {
		if (context instanceof TabPagerSetupActivity) {
			((TabPagerSetupActivity) context).addBaseFragment(Fragment.instantiate(context, fragClass.getName(), bundle));
		}
	}

	public static void editCreditCardAndBilling(Context context) {
		EditCCAndBAHandler editCCAndBAHandler = new EditCCAndBAHandler();
		editCCAndBAHandler.startEdit(context);
	}

	/**
	 * A null or empty list clears the wallet user preference and opens the add-address form
	 * instead of a list.
	 */
	public static void showAddressList(Context context, List<Address> addresses) {
		if (addresses == null || addresses.size() == 0) {
			LocalManager.getInstance().setWalletUserPref(null);
			addFragmentToActivity(context, null, AddBillingAddressFragment.class);
		} else {
			Fragment fragment = new AddressListFragment();
			// The cache is first set to null and then refilled with a copy of the given list when
			// it reads back as null, so the list screen gets exactly these addresses.
			LocalManager.getInstance().setAddresses(null);
			if (LocalManager.getInstance().getAddresses() == null) {
				ArrayList<Address> address = new ArrayList<>();
				for (Address eachAddress : addresses) {
					address.add(eachAddress);
				}
				LocalManager.getInstance().setAddresses(address);
			}
			showFragment(context, fragment);
		}
	}

	/**
	 * onlyView picks FragmentAddressList over AddressListFragment. A null or empty list opens the
	 * add form and leaves the cache untouched.
	 */
	public static void showBillingAddresses(Context context, List<BillingAddress> billingAddress, boolean onlyView) {
		Fragment fragment;
		if (billingAddress == null || billingAddress.size() == 0) {
			addFragmentToActivity(context, null, AddBillingAddressFragment.class);
		} else {
			if (onlyView) {
				fragment = new FragmentAddressList();
			} else {
				fragment = new AddressListFragment();
			}
			LocalManager.getInstance().setAddresses(null);
			Bundle bundle = new Bundle();
			// The list goes both into the arguments under "BILLINGADDRESSES" (so it must be an
			// ArrayList) and, as plain Address entries, into the address cache after it is
			// cleared.
			bundle.putParcelableArrayList("BILLINGADDRESSES", (ArrayList<? extends Parcelable>) billingAddress);
			fragment.setArguments(bundle);
			if (LocalManager.getInstance().getAddresses() == null) {
				ArrayList<Address> address = new ArrayList<>();
				for (BillingAddress eachAddress : billingAddress) {
					address.add(eachAddress);
				}

				LocalManager.getInstance().setAddresses(address);
			}
			showFragment(context, fragment);
		}
	}

	/**
	 * With no cards, the secure checkout parser is cleared and the add-card form opens with only
	 * the order id. Otherwise the list is passed under "CREDITCARDS" with source key
	 * "CREDITCARDS", plus the order and user ids, and it replaces the cached cards
	 * unconditionally.
	 */
	public static void showCreditCards(Context context, List<? extends CreditCard> cards, String orderid, String userid) {
		if (cards == null || cards.size() == 0) {
			LocalManager.getInstance().setSecureCheckOutParser(null);
			Bundle bundle = new Bundle();
			bundle.putString("orderId", orderid);
			addFragmentToActivity(context, bundle, CreditCardFragment.class);
		} else {
			FragmentCreditCardList fragment = new FragmentCreditCardList();
			fragment.setSourceKey("CREDITCARDS");
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("CREDITCARDS", (ArrayList<? extends Parcelable>) cards);
			bundle.putString("orderId", orderid);
			bundle.putString("userIdNumber", userid);
			fragment.setArguments(bundle);
			LocalManager.getInstance().setCards(cards);
			showFragment(context, fragment);
		}
	}

	/**
	 * Copies billing addresses into a plain Address list and delegates; a null input becomes an
	 * empty list, which routes to the add-address form.
	 */
	public static void showAddressListFromBilling(Context context, List<BillingAddress> billingAddress) {
		ArrayList<Address> address = new ArrayList<>();
		if (billingAddress != null) {
			for (Address eachAdress : billingAddress) {
				address.add(eachAdress);
			}
		}
		showAddressList(context, address);
	}

	/**
	 * Same flow as showCreditCards, except that an empty list clears the wallet user preference
	 * rather than the checkout parser, the list screen gets source key "WALLETCREDITCARDS", and
	 * the card cache is filled only when it is empty.
	 */
	public static void showWalletCreditCards(Context context, List<CreditCard> cards, String orderid, String userid) {
		if (cards == null || cards.size() == 0) {
			LocalManager.getInstance().setWalletUserPref(null);
			Bundle bundle = new Bundle();
			bundle.putString("orderId", orderid);
			addFragmentToActivity(context, bundle, CreditCardFragment.class);
		} else {
			FragmentCreditCardList fragment = new FragmentCreditCardList();
			fragment.setSourceKey("WALLETCREDITCARDS");
			if (cards != null) {
				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList("CREDITCARDS", (ArrayList<? extends Parcelable>) cards);
				bundle.putString("orderId", orderid);
				bundle.putString("userIdNumber", userid);
				fragment.setArguments(bundle);
			}
			if (LocalManager.getInstance().getCards() == null) {
				LocalManager.getInstance().setCards(cards);
			}
			showFragment(context, fragment);
		}
	}

	public static void showPreviewOrder(Context context, Cart cart, OrderSummary orderSummary, String orderId,
			String passcode, WalletSinglePlaceOrderGson walletSinglePlaceOrderGson) {
		// Order data is handed to the fragment through its setter rather than a Bundle.
		WalletPreviewOrder fragment = new WalletPreviewOrder();
		fragment.setOrderData(cart, orderSummary, orderId, passcode, walletSinglePlaceOrderGson);
		showFragment(context, fragment);
	}

	public static void showPassCode(Context context, Cart cart) {
		WalletPassCodeFragment fragment = new WalletPassCodeFragment();
		fragment.setCart(cart);
		showFragment(context, fragment);
	}

	/**
	 * Fills the card cache from the saved cards only when it is empty, then shows whatever the
	 * cache holds, which can be an older list than the one passed in. A null cards list with an
	 * empty cache throws NullPointerException in the loop.
	 */
	public static void showSavedCreditCards(Context context, List<SavedCreditCard> cards, String cvv2, String userId) {
		if (LocalManager.getInstance().getCards() == null) {
			ArrayList<SavedCreditCard> saved = new ArrayList<>();
			for (SavedCreditCard cc : cards) {
				saved.add(cc);
			}
			LocalManager.getInstance().setCards(saved);
		}
		showCreditCards(context, LocalManager.getInstance().getCards(), cvv2, userId);

	}

	/**
	 * Unlike addFragmentToActivity, this checks both types independently and ignores
	 * TabScrollActivity; a context of neither type shows nothing but is still tracked.
	 */
	private static void showFragment(Context context, Fragment fragment) {
		if (context instanceof TabPagerSetupActivity) {
			((TabPagerSetupActivity) context).showFragment(fragment);
		}
		if (context instanceof NoDrawerActivity) {
			((NoDrawerActivity) context).addFragment(fragment);
		}
		AppTrackingWrapper.trackScreenView(context, fragment.getClass().getSimpleName());
	}

	// Pops one back stack entry for every entry from the given position on.
	public static void popBackStackTo(Context context, int pos_bs) {
		FragmentManager fm = null;
		if (context instanceof TabPagerSetupActivity) {
			fm = ((TabPagerSetupActivity) context).getSupportFragmentManager();
		}

		if (context instanceof NoDrawerActivity) {
			fm = ((NoDrawerActivity) context).getSupportFragmentManager();
		}
		if (fm != null) {
			// The count is re-read on each pass, but popBackStack only queues the pop, so the
			// count does not shrink during the loop; for example, 5 entries with pos_bs 2 queue 3
			// pops. A context of another type yields no manager and nothing happens.
			for (int i = pos_bs; i < fm.getBackStackEntryCount(); i++) {
				fm.popBackStack();
			}
		}
	}

	public static void goBack(Context context) {
		if (context instanceof TabPagerSetupActivity) {
			((TabPagerSetupActivity) context).onBackPressed();
		}
		if (context instanceof NoDrawerActivity) {
			((NoDrawerActivity) context).onBackPressed();
		}
	}

	/**
	 * Returns null for any context other than the two supported activities; resetCheckoutState
	 * dereferences the result without a check.
	 */
	public static android.support.v4.app.FragmentManager getFragmentManager(Context context) {
		android.support.v4.app.FragmentManager fm = null;
		if (context instanceof TabPagerSetupActivity) {
			fm = ((TabPagerSetupActivity) context).getSupportFragmentManager();
		}
		if (context instanceof NoDrawerActivity) {
			fm = ((NoDrawerActivity) context).getSupportFragmentManager();
		}
		return fm;
	}

	/**
	 * Inside a NoDrawerActivity the fragment is added in place. Otherwise a NoDrawerActivity is
	 * launched with request code 1001, and the caller's bundle, created if null, gets the
	 * "FragmentClass" key added.
	 */
	public static void startNoDrawerFragment(Context context, Bundle bundle, Class<? extends Fragment> fragClass) {
		if (context instanceof NoDrawerActivity) {
			addFragmentToActivity(context, bundle, fragClass);
		} else {
			if (bundle == null) {
				bundle = new Bundle();
			}
			bundle.putString("FragmentClass", fragClass.getName());
			Intent intent = new Intent(context, NoDrawerActivity.class);
			intent.putExtras(bundle);
			if (context instanceof Activity) {
				((Activity) context).startActivityForResult(intent, 1001);

			} else if (context instanceof ContextThemeWrapper) {
				((Activity) ((ContextThemeWrapper) context).getBaseContext()).startActivityForResult(intent, 1001);
			}
		}
	}

	/**
	 * Like startNoDrawerFragment, but from an Activity it calls startActivity with the transition
	 * options on API 21 and later (options must then be non-null) and without them before; no
	 * result is requested there, while the unwrapped-wrapper branch still uses request code 1001.
	 */
	public static void startNoDrawerFragmentWithOptions(Context context, Bundle bundle,
			Class<? extends Fragment> fragClass, ActivityOptions options) {
		if (context instanceof NoDrawerActivity) {
			addFragmentToActivity(context, bundle, fragClass);
		} else {
			if (bundle == null) {
				bundle = new Bundle();
			}
			bundle.putString("FragmentClass", fragClass.getName());
			Intent intent = new Intent(context, NoDrawerActivity.class);
			intent.putExtras(bundle);
			if (context instanceof Activity) {
				if (Build.VERSION.SDK_INT >= 21) {
					context.startActivity(intent, options.toBundle());
				} else {
					((Activity) context).startActivity(intent);
				}
			} else if (context instanceof ContextThemeWrapper) {
				((Activity) ((ContextThemeWrapper) context).getBaseContext()).startActivityForResult(intent, 1001);
			}
		}
	}

	/**
	 * Launches TabScrollActivity without a request code and casts the context straight to
	 * Activity, so a non-Activity context throws ClassCastException.
	 */
	public static void startTabScrollFragment(Context context, Bundle bundle, Class<? extends Fragment> fragClass) {
		if (context instanceof TabScrollActivity) {
			addFragmentToActivity(context, bundle, fragClass);
		} else {
			if (bundle == null) {
				bundle = new Bundle();
			}
			bundle.putString("FragmentClass", fragClass.getName());
			Intent intent = new Intent(context, TabScrollActivity.class);
			intent.putExtras(bundle);
			((Activity) context).startActivity(intent);
		}
	}

	/**
	 * Clears every cached checkout object in LocalManager, then pops back to the entry named
	 * rootFragmentTag; the context must be one for which getFragmentManager returns non-null.
	 */
	public static void resetCheckoutState(Context context) {
		LocalManager.getInstance().setProfileParser(null);
		LocalManager.getInstance().setWalletUserPref(null);
		LocalManager.getInstance().setSecureCheckOutParser(null);
		LocalManager.getInstance().setCards(null);
		LocalManager.getInstance().setAddresses(null);
		getFragmentManager(context).popBackStack(rootFragmentTag, 0);
	}

	/**
	 * Called after an SSO login or logout changed the signed-in user: the old user's checkout data
	 * is dropped and the activity returns to its root screen. Other contexts are left alone.
	 */
	public static void refreshUserState(Context context) {
		if (context instanceof TabPagerSetupActivity || context instanceof NoDrawerActivity) {
			resetCheckoutState(context);
		}
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean enabled) {
		AddFragments.enabled = enabled;
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static void setAppContext(Context context) {
		appContext = context;
	}

	/**
	 * A null context does nothing; otherwise LoginActivity_New is started from it.
	 */
	public static void launchLogin(Context important, String message) {
		if (important != null) {
			Intent intent = new Intent(important, LoginActivity_New.class);
			important.startActivity(intent);
		}
	}

	/**
	 * Each of these three login helpers shows the fragment only inside its own login activity
	 * type, yet tracks the screen view for any context.
	 */
	public static void startLoginFragment(Context context, Bundle bundle, Class<? extends Fragment> fragClass) {
		if (context instanceof LoginActivity) {
			((LoginActivity) context).showFragment(Fragment.instantiate(context, fragClass.getName(), bundle));
		}
		AppTrackingWrapper.trackScreenView(context, fragClass.getSimpleName());
	}

	public static void startLoginNewFragment(Context context, Bundle bundle, Class<? extends Fragment> fragClass) {
		if (context instanceof LoginActivity_New) {
			((LoginActivity_New) context).showFragment(Fragment.instantiate(context, fragClass.getName(), bundle));
		}
		AppTrackingWrapper.trackScreenView(context, fragClass.getSimpleName());
	}

	public static void startLoginNewFragmentAlt(Context context, Bundle bundle, Class<? extends Fragment> fragClass) {
		if (context instanceof LoginActivity_New) {
			((LoginActivity_New) context).showFragment(Fragment.instantiate(context, fragClass.getName(), bundle));
		}
		AppTrackingWrapper.trackScreenView(context, fragClass.getSimpleName());
	}

	/**
	 * Outside TabPagerSetupActivity this relaunches that activity with CLEAR_TOP and SINGLE_TOP,
	 * so an existing instance is reused and the activities above it are finished. Only that branch
	 * tracks the screen view here, because addFragmentToActivity already tracks it in the other
	 * branch.
	 */
	public static void addFragmentSaveToList(Context context, Bundle bundle, Class<? extends Fragment> fragClass) {
		if (context instanceof TabPagerSetupActivity) {
			addFragmentToActivity(context, bundle, fragClass);
			UiUtil.logDebug("add_fragments", "context instanceof TabPagerSetupActivity");
		} else {
			if (bundle == null) {
				bundle = new Bundle();
			}
			bundle.putString("FragmentClass", fragClass.getName());
			Intent intent = new Intent(context, TabPagerSetupActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtras(bundle);
			if (context instanceof Activity) {
				UiUtil.logDebug("add_fragments", "save to my list fragment ..... context instanceof Activity");
				((Activity) context).startActivityForResult(intent, 1001);
			} else if (context instanceof ContextThemeWrapper) {
				UiUtil.logDebug("add_fragments",
						"save to my list fragment ..... context instanceof ContextThemeWrapper ");
				((Activity) ((ContextThemeWrapper) context).getBaseContext()).startActivityForResult(intent, 1001);
			}
			AppTrackingWrapper.trackScreenView(context, fragClass.getSimpleName());
		}
	}

	/**
	 * bundle must be non-null. Its extras are merged first, then "FragmentClass" and COMING_FROM
	 * 12345 are added.
	 */
	public static void startPushNotificationFragment(Context context, Bundle bundle,
			Class<? extends Fragment> fragClass) {
		Bundle arg = new Bundle();
		arg.putString("FragmentClass", fragClass.getName());
		Intent intent = new Intent(context, TabPagerSetupActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtras(bundle);
		intent.putExtras(arg);
		intent.putExtra("COMING_FROM", 12345);
		// The first true flag among isListNotification, isDealNotification and
		// isStoreDealNotification picks the intent action; with none set the action stays unset.
		// The context is then cast straight to Activity.
		if (bundle.getBoolean("isListNotification", false)) {
			intent.setAction("SYWRELAY_PUSH_LIST_SCHEDULE_NOTIFICATION");
		} else if (bundle.getBoolean("isDealNotification", false)) {
			intent.setAction("DEALS_PUSH_NOTIFICATIONS");
		} else if (bundle.getBoolean("isStoreDealNotification", false)) {
			intent.setAction("STORE_DEALS_PUSH_NOTIFICATIONS");
		}
		((Activity) context).startActivityForResult(intent, 1001);
		AppTrackingWrapper.trackScreenView(context, fragClass.getSimpleName());
	}

	/**
	 * In TabPagerSetupActivity the chosen mall is cleared and a SelectMallFragment found by tag is
	 * reused, or else the activity opens mall selection.
	 */
	public static void returnToMallSelection(Context context) {
		if (context instanceof TabPagerSetupActivity) {
			LocalManager.getInstance().setMall(null);

			android.support.v4.app.Fragment mallSelectionFragment = getFragmentManager(context)
					.findFragmentByTag(SelectMallFragment.class.getSimpleName());
			if (mallSelectionFragment != null && mallSelectionFragment instanceof SelectMallFragment) {
				((SelectMallFragment) mallSelectionFragment).proceedToMallHomeAgain();
			} else {
				((TabPagerSetupActivity) context).openSelectMall();
			}

		} else {
			// Any other context relaunches TabPagerSetupActivity with COMING_FROM 1 and CLEAR_TOP
			// and is then finished as a NoDrawerActivity, so a context of another type throws on
			// that cast after the launch.
			Intent intent = new Intent(context, TabPagerSetupActivity.class);
			intent.putExtra("COMING_FROM", 1);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
			((NoDrawerActivity) context).finish();
		}
	}

}
