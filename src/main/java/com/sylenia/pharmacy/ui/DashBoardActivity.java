/*
 * Hosts the signed-in home screen: a bottom tab bar that swaps fragments in one content frame, and
 * a toolbar whose title and header views each screen sets. Tab switches go through
 * resetAndShowFragment, which trims the fragment back stack to its bottom entry (the dashboard
 * pushed on first load) before adding the new screen. onBackPressed and onActivityResult rely on
 * that stack shape. On creation it starts three independent requests that use the stored session
 * key: family members, cart count and push token registration. It also routes notification intents
 * to the matching screen. The member list loaded here is kept in customerList, which
 * deleteMemberAt indexes into and which is also handed to LocalManager.
 */
package com.sylenia.pharmacy.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.network.DataFetcher;
import com.sylenia.pharmacy.request.DeleteMemberRequest;
import com.sylenia.pharmacy.request.Session;
import com.sylenia.pharmacy.request.UpdatePushTokenRequest;
import com.sylenia.pharmacy.request.ViewAddressRequest;
import com.sylenia.pharmacy.response.CartCountResponse;
import com.sylenia.pharmacy.response.CustomerInformation;
import com.sylenia.pharmacy.response.DeleteMemberResponse;
import com.sylenia.pharmacy.response.GetFamilyMemberResponse;
import com.sylenia.pharmacy.response.SelectStoreResponse;
import com.sylenia.pharmacy.response.SignedInUserDetails;
import com.sylenia.pharmacy.response.UpdatePushTokenResponse;
import com.sylenia.pharmacy.response.profile_response.GetProfileResponse;
import com.sylenia.pharmacy.ui.fragment.AccountSettingsFragment;
import com.sylenia.pharmacy.ui.fragment.AddNewPrescriptionFragmentStep1;
import com.sylenia.pharmacy.ui.fragment.CartFragment;
import com.sylenia.pharmacy.ui.fragment.DashboardFragmentNew;
import com.sylenia.pharmacy.ui.fragment.MyPrescriptionsFragment;
import com.sylenia.pharmacy.ui.fragment.OrderHistoryFragment;
import com.sylenia.pharmacy.ui.fragment.PharmacyLocatorFragment;
import com.sylenia.pharmacy.ui.fragment.RefillFragment;
import com.sylenia.pharmacy.ui.fragment.TypePrescriptionDetailsFrgamnent;
import com.sylenia.pharmacy.util.LocalManager;
import com.sylenia.pharmacy.util.UiUtil;

import java.io.IOException;
import java.util.List;

public class DashBoardActivity extends BaseActivity implements View.OnClickListener, DashboardFragmentNew.DashboardClickListenerCallback {

  private static final String TAG = "DashBoardActivity";
  private TextView userNameView;
  private TextView dashboardTab;
  private TextView prescriptionTab;
  private TextView relayTab;
  private TextView accountTab;
  private TextView cartTab;
  private TextView cartItemCountView;
  private TextView toolbarTitle;
  private ImageView profileImageView;
  private ImageView relayIconView;
  /**
   * Null until the first family-member response arrives. Each reload, including the one after a
   * successful delete, replaces it wholesale.
   */
  private List<CustomerInformation> customerList;

  private Context context;
  public TextView doneCancelView;
  private Boolean calledFromLoggedIn = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dashboard_new_design);

    if (getIntent() != null) {
      calledFromLoggedIn = getIntent().getBooleanExtra("is_called_from_loggedin", false);
    }
    Log.d("isCalledFromLogin", "" + calledFromLoggedIn);

    context = this;

    bindViews();

    // Bound before showDashboard runs, because selectDashboardTab writes the toolbar title.
    toolbarTitle = (TextView) findViewById(R.id.toolbar_title);

    loadFamilyMembers();
    showDashboard();
    registerPushToken();
    loadCartCount();

    // Runs after showDashboard, so order history opened from a notification via showFragment is
    // pushed on top of the dashboard entry, and back returns to it.
    if (getIntent() != null) {
      handleIntent(getIntent());
    }

    // user is not signed in
    if (UiUtil.getSignedInUser(this) == null) {
      // loadFamilyMembers, registerPushToken and loadCartCount each skip their request when no
      // user is signed in, so in that case only the dashboard fragment and intent routing run
      // before the redirect.
      redirectToLogin();
      return;
    }

  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    Log.e("onNewIntent", "IS_FROM_NOTIFICATION " + intent.getBooleanExtra("IS_FROM_NOTIFICATION", false));
    // Receives intents delivered to the existing instance, so notification extras are routed
    // without rebuilding the tabs or reloading data.
    handleIntent(intent);
  }

  private void handleIntent(Intent intent) {
    if (intent.getBooleanExtra("IS_FROM_NOTIFICATION", false)) {
      // The data bundle must be present whenever the notification flag is set, since its key set
      // is read without a check.
      final Bundle bundle = intent.getBundleExtra("data");
      for(String key :bundle.keySet()){
        Log.e("data", key+" : "+bundle.getString(key));
      }
      // Stays -1 when the id is missing or not an integer; Integer.parseInt throws in both cases
      // and the catch swallows it. That value falls to default and does nothing. For example, id
      // "4" opens refills, while "abc" leaves the screen unchanged.
      int notificationType = -1;
      try {
        notificationType = Integer.parseInt(bundle.getString("id"));
      } catch (Exception e) {
        Log.e(TAG, "error! " + e.getMessage());
      }

      UiUtil.logDebug(TAG, "notificationType " + notificationType);

      switch (notificationType) {
        // Types 1 to 3 all push order history, with the notification bundle as the fragment's
        // arguments.
        case 1:
          openOrderHistory(bundle);
          break;
        case 2:
          openOrderHistory(bundle);
          break;
        case 3:
          openOrderHistory(bundle);
          break;
        case 4:
          // The refill screen starts one second later, posted to a Handler on the calling thread's
          // looper, and receives the same notification bundle.
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              SingleFragmentActivity.launch(DashBoardActivity.this, bundle, RefillFragment.class, "Refill New");
            }
          }, 1000);
          break;
        default:
          break;
      }
    }
  }

  public void refreshCartCount() {
    // Issues the same cart-count request as on creation; the badge updates only when the response
    // reports success.
    loadCartCount();
  }

  /**
   * Every tab, the relay icon, the profile image, the user name and the back arrow send clicks to
   * onClick. The done/cancel view gets no listener here.
   */
  private void bindViews() {
    userNameView = findViewById(R.id.txt_user_name);
    dashboardTab = findViewById(R.id.tab_dashboard);
    dashboardTab.setOnClickListener(this);
    prescriptionTab = findViewById(R.id.tab_prescription);
    prescriptionTab.setOnClickListener(this);
    relayTab = findViewById(R.id.tab_relay);
    relayTab.setOnClickListener(this);
    accountTab = findViewById(R.id.tab_account);
    accountTab.setOnClickListener(this);
    cartTab = findViewById(R.id.tab_cart);
    cartTab.setOnClickListener(this);
    relayIconView = findViewById(R.id.tab_relay_icon);
    relayIconView.setOnClickListener(this);
    profileImageView = findViewById(R.id.img_profile);
    profileImageView.setOnClickListener(this);
    doneCancelView = findViewById(R.id.done_cancel);
    findViewById(R.id.txt_user_name).setOnClickListener(this);
    findViewById(R.id.img_back_nav).setOnClickListener(this);
    cartItemCountView = findViewById(R.id.cartItemCount);
  }

  private void showCustomer(CustomerInformation curDefaultCustomer) {
    // The caller must pass a non-null member, because its patient id is read and saved before the
    // name check below.
    UiUtil.savePatientId(this, curDefaultCustomer.getPatientProfId());
    UiUtil.saveSelectedUser(this, curDefaultCustomer);
    String name = "";
    if (curDefaultCustomer != null && curDefaultCustomer.getFirstName() != null) {
      name = curDefaultCustomer.getFirstName();
    }

    userNameView.setText(name);
  }

  private void showDashboard() {
    // Tapping the already selected tab does nothing, so the stack and the dashboard fragment are
    // not rebuilt.
    if (dashboardTab.isSelected()) { // don't do anything if already selected
      return;
    }

    Fragment fragment = Fragment.instantiate(context, DashboardFragmentNew.class.getName(), null);
    resetAndShowFragment(fragment);
    selectDashboardTab();
  }

  /**
   * Sets only header and tab state, without touching fragments. onBackPressed calls it once the
   * stack is back to its bottom dashboard entry.
   */
  public void selectDashboardTab() {
    toolbarTitle.setText("Dashboard");
    userNameView.setVisibility(View.VISIBLE);
    profileImageView.setVisibility(View.VISIBLE);
    doneCancelView.setVisibility(View.GONE);
    dashboardTab.setSelected(true);
    prescriptionTab.setSelected(false);
    accountTab.setSelected(false);
    cartTab.setSelected(false);
  }

  public void setDashboardTitle() {
    toolbarTitle.setText("Dashboard");
  }

  private void openTransferPrescription() {
    // Opens in a separate activity, so this activity's fragment back stack and tab selection stay
    // as they are.
    SingleFragmentActivity.launch(this, null, TypePrescriptionDetailsFrgamnent.class, "Transfer a prescription");
  }

  public void setTransferTitle() {
    // Changes header views only; the selected tab is left as it is.
    toolbarTitle.setText("Transfer a prescription");
    userNameView.setVisibility(View.GONE);
    profileImageView.setVisibility(View.GONE);
    doneCancelView.setVisibility(View.GONE);

  }

  private void openOrderHistory(Bundle bundle) {
    // Pushed with showFragment instead of resetting, so back returns to the screen below. The
    // bundle is null from the dashboard card and holds the notification data from handleIntent.
    Fragment fragment = Fragment.instantiate(context, OrderHistoryFragment.class.getName(), bundle);
    showFragment(fragment);
    setOrderHistoryTitle();
  }

  /**
   * Restores the prescriptions title and views, as showPrescriptions sets them, without touching
   * fragments or tab selection.
   */
  public void setPrescriptionsTitle() {
    toolbarTitle.setText("My Prescriptions");
    userNameView.setVisibility(View.GONE);
    profileImageView.setVisibility(View.GONE);
    doneCancelView.setVisibility(View.GONE);
  }

  /**
   * Like the dashboard, keeps the user name and profile image visible, while the other screens
   * hide them.
   */
  public void setOrderHistoryTitle() {
    toolbarTitle.setText("Order History");
    userNameView.setVisibility(View.VISIBLE);
    profileImageView.setVisibility(View.VISIBLE);
    doneCancelView.setVisibility(View.GONE);
  }

  public void showPrescriptions() {
    // Also reached from the dashboard's active-prescriptions callback; it uses the same early
    // return and stack reset as the other tabs.
    if (prescriptionTab.isSelected()) { // don't do anything if already selected
      return;
    }
    Fragment fragment = Fragment.instantiate(context, MyPrescriptionsFragment.class.getName(), null);
    resetAndShowFragment(fragment);
    toolbarTitle.setText("My Prescriptions");
    userNameView.setVisibility(View.GONE);
    profileImageView.setVisibility(View.GONE);
    doneCancelView.setVisibility(View.GONE);
    dashboardTab.setSelected(false);
    prescriptionTab.setSelected(true);
    accountTab.setSelected(false);
    cartTab.setSelected(false);
  }

  private void showAccount() {
    if (accountTab.isSelected()) { // don't do anything if already selected
      return;
    }
    Fragment fragment = Fragment.instantiate(context, AccountSettingsFragment.class.getName(), null);
    resetAndShowFragment(fragment);
    toolbarTitle.setText("Account");
    userNameView.setVisibility(View.GONE);
    profileImageView.setVisibility(View.GONE);
    doneCancelView.setVisibility(View.GONE);
    dashboardTab.setSelected(false);
    prescriptionTab.setSelected(false);
    accountTab.setSelected(true);
    cartTab.setSelected(false);
  }

  private void showCart() {
    // Also reached from onActivityResult. If the cart tab is still selected, the early return
    // leaves the current cart fragment as it is.
    if (cartTab.isSelected()) { // don't do anything if already selected
      return;
    }
    Fragment fragment = Fragment.instantiate(context, CartFragment.class.getName(), null);
    resetAndShowFragment(fragment);
    toolbarTitle.setText("Checkout");
    userNameView.setVisibility(View.GONE);
    profileImageView.setVisibility(View.GONE);
    doneCancelView.setVisibility(View.GONE);
    dashboardTab.setSelected(false);
    prescriptionTab.setSelected(false);
    accountTab.setSelected(false);
    cartTab.setSelected(true);
  }

  public void setToolbarTitle(String title) {
    toolbarTitle.setText(title);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Re-reads the stored selected member each time the activity returns to the foreground, so a
    // selection saved while another activity was on top shows here without a reload. The name
    // stays blank when none is stored.
    CustomerInformation curDefaultCustomer = UiUtil.getSelectedUser(this);
    String name = "";
    if (curDefaultCustomer != null && curDefaultCustomer.getFirstName() != null) {
      name = curDefaultCustomer.getFirstName();
    }

    userNameView.setText(name);
  }

  //=========== Get Family members=============//

  private void loadFamilyMembers() {
    // Sends only the session key; the response goes to familyMembersListener. Nothing is requested
    // without a signed-in user.
    SignedInUserDetails user = UiUtil.getSignedInUser(this);
    if (user != null) {
      Session session = new Session();
      session.setSessionKey(user.getSessionKey());
      ViewAddressRequest request = new ViewAddressRequest();
      request.setSession(session);
      String postData = new Gson().toJson(request);
      DataFetcher.getProfiles(this, postData, familyMembersListener(), GetFamilyMemberResponse.class, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          // Errors that arrive after the activity has begun finishing are ignored entirely.
          if (isFinishing()) return;
          DashBoardActivity.this.onErrorResponse(error);
          UiUtil.dismissProgress();
        }
      });
    }
  }

  private Response.Listener<GetProfileResponse> familyMembersListener() {
    return new Response.Listener<GetProfileResponse>() {
      @Override
      public void onResponse(GetProfileResponse res) {
        handleProfileResponse(res);
      }
      public void handleProfileResponse(GetProfileResponse res) {
        UiUtil.dismissProgress();

        Log.d("resresres", "" + new Gson().toJson(res));
        customerList = res.getInsurancePatientDetails().getPatientProfileDetails();
        // Only a non-empty list changes the shown member; an empty list still reaches setCustomers
        // below.
        if (customerList.size() > 0) {

          // Receives the member count, for example 3 for three family members.
          LocalManager.getInstance().setPageIndex(customerList.size());

          CustomerInformation curDefaultCustomer = UiUtil.getSelectedUser(DashBoardActivity.this);

          CustomerInformation listCustomer = null;

          // find the default user from list of users
          if (curDefaultCustomer != null) {
            for (CustomerInformation customer : customerList) {
              // Compares patient profile ids rather than the objects, since the stored member and
              // the freshly loaded ones are separate objects.
              if (customer.getPatientProfId().equals(curDefaultCustomer.getPatientProfId())) {
                listCustomer = customer;
                break;
              }
            }
          }

          // if default user is not found from the family member list, use the firts member in the list to show in the profile
          if (listCustomer != null) {
            showCustomer(listCustomer);
          } else {
            showCustomer(customerList.get(0));
          }
        }
        // Runs for empty lists too, so LocalManager always holds the latest response's list.
        LocalManager.getInstance().setCustomers(customerList);
      }
    };

  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // The profile image and the user name both open the profile screen.
    if (id == R.id.img_profile || id == R.id.txt_user_name) {
      Intent intent = new Intent(DashBoardActivity.this, ProfileActivity.class);
      startActivity(intent);
    } else if (id == R.id.tab_prescription) {
      showPrescriptions();
    } else if (id == R.id.tab_dashboard) {
      showDashboard();
    } else if (id == R.id.tab_account) {
      showAccount();
    } else if (id == R.id.tab_cart) {
      showCart();
    } else if (id == R.id.tab_relay || id == R.id.tab_relay_icon) {
      onBackPressed();
    } else if (id == R.id.img_back_nav) {
      onBackPressed();
    }
  }

  public void resetAndShowFragment(Fragment fragment) {
    // popBackStack only queues a pop, so the count stays fixed while this loop runs and it queues
    // count minus one pops. For example, with 3 entries it queues 2, leaving the bottom dashboard
    // entry.
    for (int n = 1; n < getSupportFragmentManager().getBackStackEntryCount(); n++) {
      getSupportFragmentManager().popBackStack();
    }

    // Once the queued pops run, the dashboard is already the bottom entry, so requesting it again
    // adds nothing. It is found by the tag set below from the class's simple name.
    if (getSupportFragmentManager().findFragmentByTag("DashboardFragmentNew") != null && fragment.getClass().getSimpleName().equalsIgnoreCase("DashboardFragmentNew")) {
      return;
    }

    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    fragmentTransaction.setCustomAnimations(R.anim.activity_open_translate, R.anim.activity_close_scale, R.anim.pop_enter, R.anim.pop_out);
    // The tag and the back stack name are both the simple class name; the dashboard check above
    // and showAddPrescriptionStep look entries up by it.
    fragmentTransaction.replace(R.id.content_frame, fragment, fragment.getClass().getSimpleName());
    fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
    fragmentTransaction.commit();
  }


  /**
   * Pops every back stack entry above the bottom one, which holds the dashboard.
   */
  public void clearBackStack() {
    // As in resetAndShowFragment, the count stays fixed while pops are only queued, so this queues
    // count minus one pops.
    for (int n = 1; n < getSupportFragmentManager().getBackStackEntryCount(); n++) {
      getSupportFragmentManager().popBackStack();
    }
  }

  public void showFragment(Fragment fragment) {
    // Pushes above whatever is showing without trimming the stack. Its pop animations reuse the
    // enter and exit pair, unlike resetAndShowFragment.
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    fragmentTransaction.setCustomAnimations(R.anim.activity_open_translate, R.anim.activity_close_scale, R.anim.activity_open_translate, R.anim.activity_close_scale);
    fragmentTransaction.replace(R.id.content_frame, fragment, fragment.getClass().getSimpleName());
    fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
    fragmentTransaction.commit();
  }

  public void deleteMemberAt(int position) {
    // position indexes customerList as it was last loaded, so callers must take positions from
    // that same list.
    deleteMember(customerList.get(position));
  }

  private void deleteMember(CustomerInformation customerInformation) {
    SignedInUserDetails user = UiUtil.getSignedInUser(this);
    if (user != null) {
      Session session = new Session();
      session.setSessionKey(user.getSessionKey());
      DeleteMemberRequest request = new DeleteMemberRequest();
      request.setSession(session);
      request.setProfileId(customerInformation.getPatientProfId());
      String postData = new Gson().toJson(request);
      DataFetcher.deleteMember(this, postData, deleteMemberListener(), DeleteMemberResponse.class, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          DashBoardActivity.this.onErrorResponse(error);
          // Unlike the family-member load, this error handler also shows a toast and does not
          // check whether the activity is finishing.
          Toast.makeText(DashBoardActivity.this, "Network error.Please try after some time", Toast.LENGTH_SHORT).show();
          UiUtil.dismissProgress();
        }
      });
    }
  }

  private Response.Listener<DeleteMemberResponse> deleteMemberListener() {
    return new Response.Listener<DeleteMemberResponse>() {
      @Override
      public void onResponse(DeleteMemberResponse res) {
        handleDeleteMemberResponse(res);
      }
      public void handleDeleteMemberResponse(DeleteMemberResponse res) {
        UiUtil.dismissProgress();
        // Only a case-insensitive "success" reloads members, which refreshes customerList and the
        // shown member. Any other status only dismisses the progress indicator.
        if (res.getStatus().equalsIgnoreCase("success")) {
          UiUtil.showToast(DashBoardActivity.this, "Member deleted Successfully");
          loadFamilyMembers();
        }
      }
    };

  }

  private void loadCartCount() {
    SignedInUserDetails user = UiUtil.getSignedInUser(this);
    // Sends the same session-only request body as the family-member load.
    if (user != null) {
      Session session = new Session();
      session.setSessionKey(user.getSessionKey());
      ViewAddressRequest request = new ViewAddressRequest();
      request.setSession(session);
      String postData = new Gson().toJson(request);
      DataFetcher.getCartCount(this, postData, cartCountListener(), SelectStoreResponse.class, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          DashBoardActivity.this.onErrorResponse(error);
          Toast.makeText(DashBoardActivity.this, "Network error.Please try after some time", Toast.LENGTH_SHORT).show();
          UiUtil.dismissProgress();
        }
      });
    }
  }

  private Response.Listener<CartCountResponse> cartCountListener() {
    return new Response.Listener<CartCountResponse>() {
      @Override
      public void onResponse(CartCountResponse res) {
        handleCartCountResponse(res);
      }

      public void handleCartCountResponse(CartCountResponse res) {
        // The badge text changes only on success; any other status leaves the previous count.
        if (res.getCartResponseStatus().equalsIgnoreCase("success")) {
          if (!isFinishing()) {
            Log.d("res.getCartCount()", "" + res.getCartCount());
          }
          cartItemCountView.setText(res.getCartCount());
        }
      }
    };
  }

  private void registerPushToken() {
    // check if user is logged in
    final SignedInUserDetails user = UiUtil.getSignedInUser(this);
    if (user != null) {
      // getToken is a blocking Firebase call, so it runs on a new thread. An IOException from it
      // is only printed.
      Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
          try {
            String token = FirebaseInstanceId.getInstance().getToken("YOUR_FCM_SENDER_ID", "FCM");
            Log.e("FCM token", token != null ? "received" : "null");
            // The server update is skipped when the token is null or empty.
            if (token != null && token.length() != 0) {
              // Call the web service to update the push token
              UpdatePushTokenRequest request = new UpdatePushTokenRequest();
              request.setAppType("KMART_RX");
              request.setDeviceType("ANDROID");
              request.setToken(token);
              Session session = new Session();
              session.setSessionKey(user.getSessionKey());
              request.setSession(session);
              String postData = new Gson().toJson(request);
              DataFetcher.updatePushToken(DashBoardActivity.this, postData, pushTokenListener(), UpdatePushTokenResponse.class, pushTokenErrorListener());
            }
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      });
      thread.start();
    }
  }

  private Response.Listener<UpdatePushTokenResponse> pushTokenListener() {
    return new Response.Listener<UpdatePushTokenResponse>() {
      @Override
      public void onResponse(UpdatePushTokenResponse res) {
        handlePushTokenResponse(res);
      }

      public void handlePushTokenResponse(UpdatePushTokenResponse res) {
        Log.d("resresres", new Gson().toJson(res));
        // The outcome is only logged; nothing on screen changes either way.
        if (res.getStatus().equalsIgnoreCase("success")) {
          Log.d("updateToken", "updated token succefully ");
        } else {
          Log.d("updateTokenError", "Error in updating token ");
        }
      }
    };
  }

  private Response.ErrorListener pushTokenErrorListener() {
    return new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        // Push registration errors are only printed, with no toast, unlike the cart and delete
        // requests.
        if (error != null) {
          error.printStackTrace();
        }
      }
    };
  }

  @Override public void onBackPressed() {
    // Never pops the last entry: with count 1, only the dashboard remains, so the activity
    // finishes instead of leaving an empty frame. With count 2, the pop returns to the dashboard,
    // so its tab state is restored. For example, dashboard plus cart followed by back gives the
    // dashboard with its tab selected.
    int count = getSupportFragmentManager().getBackStackEntryCount();
    if (count > 1) {
      getSupportFragmentManager().popBackStack();
      if (count == 2) {
        selectDashboardTab();
      }
    } else {
      finish();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    Log.d("resultCode", "" + resultCode);

    // From dashboard plus cart (count 2), onBackPressed reselects the dashboard tab. That clears
    // the cart selection, so showCart rebuilds the cart instead of returning early. With only the
    // dashboard left, onBackPressed finishes the activity first.
    if (resultCode == 10010) {
      onBackPressed();
      showCart();
    } else if (resultCode == 11111) {
      showCart();
    }
  }

  // DashboardFragmentNew.DashboardClickListenerCallback

  @Override public void onActivePrescriptionsClicked() {
    // The callbacks below come from the dashboard fragment's cards.
    showPrescriptions();
  }

  @Override public void onOrderHistoryClicked() {
    // Passes null arguments, unlike the notification path, which passes its data bundle.
    openOrderHistory(null);
  }

  @Override public void onTransferRxClicked() {
    openTransferPrescription();
  }

  @Override public void onLocationClicked() {
    // Pharmacies and refills open in separate activities, each given an empty bundle.
    SingleFragmentActivity.launch(this, new Bundle(), PharmacyLocatorFragment.class, "Pharmacies");
  }

  @Override public void onRefillsClicked() {
    SingleFragmentActivity.launch(this, new Bundle(), RefillFragment.class, "Refill New");
  }

  public void showAddPrescriptionStep() {
    // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the step-1 entry is popped together
    // with everything above it. If no entry has that name, nothing is popped.
    getSupportFragmentManager().popBackStack(AddNewPrescriptionFragmentStep1.class.getSimpleName(), 1);
  }

  public void returnToDashboard() {
    // Same as tapping the dashboard tab, so it does nothing if that tab is already selected.
    showDashboard();
  }

  public void hideDoneCancel() {
    doneCancelView.setVisibility(View.GONE);
  }

  public void showDoneCancel() {
    // This is the only place the done/cancel view becomes visible; every tab and title setter
    // hides it again.
    doneCancelView.setVisibility(View.VISIBLE);
  }

  public void setDoneCancelText(String text) {
    doneCancelView.setText(text);
  }

  public void hideBackNav() {
    // The back arrow is looked up by id on each call, since no field holds it.
    findViewById(R.id.img_back_nav).setVisibility(View.GONE);
  }

  public void showBackNav() {
    findViewById(R.id.img_back_nav).setVisibility(View.VISIBLE);
  }
}
