/*
 * Shows the account settings screen: a save control that only goes back, rows that open the
 * profile, organization details and insurance screens, a count of active accounts, and a sign-out
 * card. Sign-out first asks for confirmation in a dialog, then signOut sends a logout request that
 * carries the signed-in user's session key. A status code of zero clears the stored login state
 * and restarts the app at the splash screen. Any other outcome only dismisses the progress dialog,
 * and network errors are also passed to the base fragment's error handling.
 */
package com.sylenia.pharmacy.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.network.DataFetcher;
import com.sylenia.pharmacy.request.GenericRequestWithSessionKey;
import com.sylenia.pharmacy.request.Session;
import com.sylenia.pharmacy.response.common.GenericResponse;
import com.sylenia.pharmacy.ui.ProfileActivity;
import com.sylenia.pharmacy.ui.SingleFragmentActivity;
import com.sylenia.pharmacy.ui.SplashActivity;
import com.sylenia.pharmacy.util.AnalyticsTracker;
import com.sylenia.pharmacy.util.KmartControllor;
import com.sylenia.pharmacy.util.LocalManager;
import com.sylenia.pharmacy.util.UiUtil;

public class AccountSettingsFragment extends BaseFragment {

    /**
     * Bound once in onCreateView; the three layouts are click targets that each open another
     * screen.
     */
    private RelativeLayout activeAccountLayout, insuranceLayout, organizationLayout;
    /**
     * Shows the active account count, filled once when the view is created.
     */
    private TextView activeAccountText;

    public AccountSettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_account_settings, container, false);

        rootView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is stored from this screen, so "save" just behaves like the back key.
                getActivity().onBackPressed();
            }
        });

        rootView.findViewById(R.id.logOutCard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSignOutDialog();

            }
        });

        activeAccountLayout = (RelativeLayout) rootView.findViewById(R.id.activeAccountLayout);

        activeAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ProfileActivity.class));
            }
        });

        insuranceLayout = (RelativeLayout) rootView.findViewById(R.id.insuranceRL);
        organizationLayout = (RelativeLayout) rootView.findViewById(R.id.organizationRL);

        organizationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The launched fragment gets edit_profile set to true in its arguments;
                // AddMemberProfileFragment reads the same key to switch from "add" to "edit".
                bundle.putBoolean("edit_profile", true);
                SingleFragmentActivity.launch(
                        getActivity(),
                        bundle,
                        CreatePrescriptionProfileFragment3.class,
                        "Organization Details"
                );
            }
        });

        insuranceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The insurance screen is launched with a null arguments bundle and its own title.
                SingleFragmentActivity.launch(
                        getActivity(),
                        null,
                        AddMemberProfileFragment2.class,
                        "Insurance"
                );
            }
        });


        activeAccountText = (TextView) rootView.findViewById(R.id.noOfActiveAccount);
        // The number comes straight from LocalManager's getPageIndex; for example 3 is shown as "3
        // Active Accounts". It is read only here, so the text does not change while the view is
        // alive.
        int accountCount = LocalManager.getInstance().getPageIndex();
        activeAccountText.setText(accountCount+" Active Accounts");

        AnalyticsTracker.trackScreenView(getActivity(), "RxAccount");
        return rootView;


    }


    /**
     * Because the dialog cannot be cancelled, it only closes through Yes, which signs out, or No,
     * which dismisses it.
     */
    public void showSignOutDialog() {
        new MaterialDialog.Builder(getContext())
                .title("Sign out!")
                .content("Are you sure you want to sign out?")
                .positiveText("Yes")
                .negativeText("No")
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                        signOut();

                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    void signOut() {
        Session session = new Session();
        // Needs a signed-in user, because the session key is read from it with no null check.
        session.setSessionKey(UiUtil.getSignedInUser(getActivity()).getSessionKey());

        // Captured before the request so the success callback can clear saved state through this
        // activity without calling getActivity again.
        final Activity activity = getActivity();
        GenericRequestWithSessionKey request = new GenericRequestWithSessionKey();
        request.setSession(session);
        request.setVersion("1.1.1");

        DataFetcher.logout(
                getActivity(),
                KmartControllor.getGson().toJson(request),
                new Response.Listener<GenericResponse>() {
                    @Override
                    public void onResponse(GenericResponse response) {
                        onLogoutResponse(response);
                    }

                    public void onLogoutResponse(GenericResponse response) {
                        Log.e("response", "" + response.toString());
                        // Zero is the only status code treated as success; anything else goes to
                        // the error branch.
                        if (response.getStatusData().getStatusCode() == 0) {
                            // Success
                            UiUtil.setLoggedIn(activity, false);
                            UiUtil.setHasProfile(activity, false);
                            UiUtil.saveSignedInUser(activity, null);
                            UiUtil.savePatientId(activity, "");
                            Intent intent = new Intent(activity, SplashActivity.class);
                            // CLEAR_TOP together with NEW_TASK starts the splash screen as a fresh
                            // entry point rather than stacking it on the settings screen.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Navigation needs an attached fragment, since it calls getActivity
                            // and startActivity.
                            if (!isAdded())
                                return;

                            // The hosting activity is finished first and the splash screen is
                            // started right after, so back cannot return here.
                            getActivity().finish();
                            startActivity(intent);

                        } else {
                            // Error
                            if (!isAdded())
                                return;

                            UiUtil.dismissProgress();
                        }
                    }
                },
                GenericResponse.class,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A detached fragment ignores the error entirely, including the progress
                        // dialog.
                        if (!isAdded())
                            return;

                        // Dismissing Progress dialog
                        UiUtil.dismissProgress();

                        // Uses the outer fragment's onErrorResponse, inherited from BaseFragment,
                        // rather than this listener's own method of the same name.
                        AccountSettingsFragment.this.onErrorResponse(error);
                    }
                }
        );
    }

}
