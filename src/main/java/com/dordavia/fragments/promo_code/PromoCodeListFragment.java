/*
 * Fragment listing the member's promo codes. onCreate builds one adapter for the fragment's life.
 * onCreateView either fetches coupons from the server or, if a response is already cached from an
 * earlier fetch, shows it again without another call. The response listener hands an expired
 * session to the hosting activity and otherwise passes the coupon list to the adapter. As the
 * adapter's click listener, it opens PromoCodeDetailsFragment for a tapped coupon row, passing the
 * coupon in a bundle.
 */
package com.dordavia.fragments.promo_code;

import com.dordavia.malls.R;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.promo_code.Coupon;
import com.dordavia.data_objects.promo_code.CouponResponse;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.NoDrawerActivity;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.network.ErrorMapping;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_ViewUserCoupons;
import com.dordavia.util.UiUtil;

public class PromoCodeListFragment extends BaseFragment implements View.OnClickListener {
    private TextView tvEmpty = null;
    private CouponResponse couponResponse = null;
    private PromoCodeListAdapter promoCodeListAdapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle bundle = getArguments();
        // Missing arguments and a missing key both give false, which hides the cart-only controls
        // in the list.
        final boolean isFromCartScreen = bundle != null && bundle.getBoolean("IsFromCartScreen");

        this.promoCodeListAdapter = new PromoCodeListAdapter(this, isFromCartScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setScreenName("Promo Codes List");

        final View rootView = inflater.inflate(R.layout.fr_promo_codes, container, false);
        UiUtil.setActivityTitle(getActivity(), "Promo Codes");
        findViews(rootView);

        // couponResponse survives when only the view is recreated, so a network fetch happens only
        // while no response has been cached.
        if (this.couponResponse == null) {
            onSlideComplete();
        } else {
            displayCoupons(couponResponse);
        }

        return rootView;
    }

    private void findViews(View view) {
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rvPromoList);
        // The one-argument LinearLayoutManager lays rows out vertically.
        final LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(horizontalLayoutManager);
        recyclerView.setAdapter(this.promoCodeListAdapter);

        this.tvEmpty = (TextView) view.findViewById(R.id.tvEmpty);
        this.tvEmpty.setVisibility(View.GONE);
    }

    /**
     * Requests the member's coupons from the server.
     */
    private void onSlideComplete() {
        // The id sent is the one returned by getMallId on the current mall.
        final String memberID = LocalManager.getInstance().getMall().getMallId();
        final Request_ViewUserCoupons requestCoupons = new Request_ViewUserCoupons(memberID);
        final Gson gson = new Gson();
        // The request object is serialized with Gson into the JSON body, and the call passes
        // CouponResponse.class, the type the listener receives.
        final String body = gson.toJson(requestCoupons);
        final String url = HelperVolley.buildApiUri("/coupons/viewUserCoupons").toString();
        HelperVolley.callApiWithJson(getActivity(), url, "coupons/viewUserCoupons", createResponseListener(), body, CouponResponse.class);
    }

    private Response.Listener<CouponResponse> createResponseListener() {

        return new Response.Listener<CouponResponse>() {
            @Override
            public void onResponse(CouponResponse response) {
                handleCouponResponse(response);
            }

            public void handleCouponResponse(CouponResponse response) {
                // Cleared before any branch, so the busy state is reset whether the response is
                // good, expired or null.
                UiUtil.setBusy(PromoCodeListFragment.this.getActivity(), false);
                if (response != null) {
                    // Cached before the code check, so onCreateView reuses whichever response
                    // arrived last.
                    PromoCodeListFragment.this.couponResponse = response;

                    // The code arrives as a String; a non-numeric value makes parseInt throw
                    // NumberFormatException.
                    final int responseCode = Integer.parseInt(response.getMessageBean().getResponseCode());
                    if (responseCode == ErrorMapping.SESSIONEXPIRED.getCode() && PromoCodeListFragment.this.getActivity() != null) {
                        final Activity activity = PromoCodeListFragment.this.getActivity();

                        // Each host type has its own session reset; other activity types do
                        // nothing here.
                        if (activity instanceof TabPagerSetupActivity) {
                            ((TabPagerSetupActivity) activity).clearSession();
                        } else if (activity instanceof NoDrawerActivity) {
                            ((NoDrawerActivity) activity).resetSessionState();
                        }
                    } else {
                        displayCoupons(response);
                    }
                } else {
                    // A null response shows an error dialog with an OK button and the api_error_2
                    // text.
                    UiUtil.createTwoButtonDialog(getActivity(), "Error", getActivity().getResources().getString(R.string.api_error_2), "OK", null).show();
                }
            }
        };
    }

    private void displayCoupons(CouponResponse response) {
        // A null or empty list makes the adapter show only the add box.
        this.promoCodeListAdapter.setCoupons(response.getListOfCoupons());
        this.promoCodeListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.vUnloadClear:
                break;
            case R.id.vPromoAdd:
                UiUtil.showShortToast(getActivity(), "Add Code clicked - feature not done");
                break;
            case R.id.vPromoContainer:
                // The tag is the Coupon set in onBindViewHolder, and the bundle key matches the
                // one PromoCodeDetailsFragment reads in onCreate.
                if (view.getTag() instanceof Coupon) {
                    final Coupon coupon = (Coupon) view.getTag();
                    final Bundle bundle = new Bundle();
                    bundle.putParcelable(Coupon.class.getSimpleName(), coupon);
                    AddFragments.addFragmentToActivity(getActivity(), bundle, PromoCodeDetailsFragment.class);
                }
                break;
        }
    }
}
