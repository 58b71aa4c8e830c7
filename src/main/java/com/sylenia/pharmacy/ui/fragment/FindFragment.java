/*
 * Lets a signed-in user type a zip code, look up stores for it, and then opens the store selection
 * screen, with a map view shown alongside. Pressing the keyboard's search action with five
 * characters entered sends the zip code, flags and the user's session key as a Gson JSON body
 * through DataFetcher. The success listener saves the parsed response in the LocalManager
 * singleton and then moves to FindAPharmacyFragment. The `embedded` argument decides whether that
 * fragment replaces this one in the host activity or opens in a new activity. The MapView is
 * created in onCreateView, and the fragment's lifecycle callbacks are passed on to it.
 */
package com.sylenia.pharmacy.ui.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.gson.Gson;
import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.network.DataFetcher;
import com.sylenia.pharmacy.request.SearchByZipcodeReq;
import com.sylenia.pharmacy.request.Session;
import com.sylenia.pharmacy.response.SearchStoreByPinResponse;
import com.sylenia.pharmacy.ui.SingleFragmentActivity;
import com.sylenia.pharmacy.util.AnalyticsTracker;
import com.sylenia.pharmacy.util.LocalManager;
import com.sylenia.pharmacy.util.UiConstants;
import com.sylenia.pharmacy.util.UiUtil;


public class FindFragment extends BaseFragment implements OnMapReadyCallback {
    private View rootView;
    private MapView rxMapView;
    private EditText zipInput;
    /**
     * Read once from the arguments in onCreateView, and read again when a search succeeds to
     * choose how the next screen is shown.
     */
    private Boolean embedded = false;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_find, container, false);

        if (getArguments() != null) {
            // getBoolean returns false when the key is absent, so a bundle without it behaves like
            // no arguments.
            embedded = getArguments().getBoolean(UiConstants.calledFromPresKey);
        }

        rxMapView = (MapView) rootView.findViewById(R.id.mapView);

        zipInput = (EditText) rootView.findViewById(R.id.inputPinEdtTxt);
        zipInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled; returning false for any other action leaves
                // it to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Only search when a 5 digit zip code was entered
                    if (zipInput.getText().toString().length() == 5) {
                        searchByZipcode();
                        LocalManager.getInstance().setPinCode(zipInput.getText().toString());
                    }
                    else {
                        UiUtil.showToast(getActivity(), "Please enter a valid 5 digit zip code ");
                    }
                    // The action is consumed whether the search ran or the toast was shown.
                    return true;
                }
                return false;
            }
        });

        // MapView must receive onCreate with the saved state before getMapAsync is called in
        // setupMap.
        rxMapView.onCreate(savedInstanceState);
        setupMap();
        AnalyticsTracker.trackScreenView(getActivity(), "RxFind_Store");
        // The map is resumed right after creation; onResume below calls it again whenever the
        // fragment resumes.
        rxMapView.onResume();

        return rootView;
    }

    private void searchByZipcode() {
        UiUtil.showProgress(getActivity(), "", "Searching");

        Session session = new Session();
        // Assumes a signed-in user exists, since its session key is read without a check.
        session.setSessionKey(UiUtil.getSignedInUser(getActivity()).getSessionKey());
        SearchByZipcodeReq searchByZipcodeReq = new SearchByZipcodeReq();
        searchByZipcodeReq.setZipcode(zipInput.getText().toString());
        searchByZipcodeReq.setFlag(true);
        searchByZipcodeReq.setIsFromChooseStore(Boolean.valueOf(true));
        searchByZipcodeReq.setSession(session);

        String requestStr = new Gson().toJson(searchByZipcodeReq);
        // The response class is passed so DataFetcher can parse the reply into
        // SearchStoreByPinResponse for the listener.
        DataFetcher.searchStoreByPin(getActivity(), requestStr, createSearchListener(), SearchStoreByPinResponse.class, createErrorListener());
    }

    private Response.Listener<SearchStoreByPinResponse> createSearchListener() {
        return new Response.Listener<SearchStoreByPinResponse>() {
            @Override
            public void onResponse(SearchStoreByPinResponse apiResponse) {
                // Progress is dismissed first so the dialog closes even when the fragment has
                // since detached.
                UiUtil.dismissProgress();

                // Stored before the detach check, so the result is kept even if no screen change
                // follows. The next fragment is created without arguments, so this shared store is
                // the only place the result is handed on.
                LocalManager.getInstance().setSearchStoreResponse(apiResponse);
                if (getActivity() == null) {
                    return;
                }

                if (embedded) {
                    // If the host is not a SingleFragmentActivity, a successful embedded search
                    // changes no screen.
                    if (getActivity() instanceof SingleFragmentActivity) {
                        ((SingleFragmentActivity) getActivity()).replaceFragment(new FindAPharmacyFragment(), "Select Store", false);
                    }
                } else {
                    SingleFragmentActivity.launch(getActivity(), null, FindAPharmacyFragment.class, "Select Store");
                    // Finishing the current activity keeps the zip entry screen out of the back
                    // stack.
                    getActivity().finish();
                }

            }
        };
    }

    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors go to BaseFragment's shared handler before the progress dialog is
                // dismissed.
                FindFragment.this.onErrorResponse(error);
                UiUtil.dismissProgress();
            }
        };
    }

    private void setupMap() {
        rxMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Returns early when neither fine nor coarse location permission has been granted,
                // logging a debug line.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    Log.d("77777", "99999");
                    return;
                }
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes resume on to the MapView.
        rxMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // MapView does not follow the fragment lifecycle itself, so pause and resume are passed on.
        rxMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the MapView along with the fragment.
        rxMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Lets the MapView release memory when the system asks.
        rxMapView.onLowMemory();
    }
}
