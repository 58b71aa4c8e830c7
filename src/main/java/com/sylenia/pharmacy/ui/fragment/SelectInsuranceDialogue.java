/*
 * A dialog that lists the user's insurance plans and reports the chosen one to the rest of the app
 * through the application's RxBus. It opens with the plans cached in LocalManager, and each
 * onResume fetches them again with the session key, refreshing both the cache and the adapter. An
 * empty result opens AddInsuranceActivity, and the add button opens it on demand. OK posts the
 * cached plan at the adapter's selected position and closes. Back posts -1 and closes, and touches
 * outside do not cancel, so subscribers get either a plan or -1.
 */
package com.sylenia.pharmacy.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.adapter.InsuranceListAdapter;
import com.sylenia.pharmacy.network.DataFetcher;
import com.sylenia.pharmacy.request.Session;
import com.sylenia.pharmacy.request.ViewAddressRequest;
import com.sylenia.pharmacy.response.SignedInUserDetails;
import com.sylenia.pharmacy.response.insurance.GetInsuranceResponse;
import com.sylenia.pharmacy.ui.AddInsuranceActivity;
import com.sylenia.pharmacy.ui.BaseActivity;
import com.sylenia.pharmacy.util.KmartControllor;
import com.sylenia.pharmacy.util.LocalManager;
import com.sylenia.pharmacy.util.UiUtil;

public class SelectInsuranceDialogue extends DialogFragment implements View.OnClickListener {
    private TextView okButton, addButton;
    private RecyclerView insuranceRecycler;
    private InsuranceListAdapter insuranceAdapter;
    /**
     * Copied from the adapter only when OK is pressed; -1 until then.
     */
    int selectedPosition=-1;
    /**
     * Set on the first automatic launch of the add screen, so an empty reload on return does not
     * open it again.
     */
    private boolean addScreenOpened;

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstance) {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_NoTitle1);

        View viewRoot = inflator.inflate(R.layout.dialogue_selectinsurance, container, false);
        getDialog().setCanceledOnTouchOutside(false);

        // The dialog takes 90% of the screen width and wraps its height; on a screen 1080 px wide
        // that is 972 px.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
        getDialog().getWindow().setLayout(width, android.support.constraint.ConstraintLayout.LayoutParams.WRAP_CONTENT);

        insuranceRecycler = (RecyclerView) viewRoot.findViewById(R.id.insuranceRecycler);
        // Starts from the cached list so the dialog shows something before the fetch in onResume
        // returns.
        insuranceAdapter = new InsuranceListAdapter(getActivity(), LocalManager.getInstance().getInsuranceDetails());
        insuranceRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        insuranceRecycler.setAdapter(insuranceAdapter);

        addButton = (TextView) viewRoot.findViewById(R.id.add);
        addButton.setOnClickListener(this);

        okButton = (TextView) viewRoot.findViewById(R.id.ok);
        okButton.setOnClickListener(this);

        return viewRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume refreshes the list after a return from AddInsuranceActivity.
        loadInsurances();

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back posts -1 on the RxBus so subscribers know no plan was chosen, then
                // dismisses; returning true stops the dialog's own back handling. Other keys pass
                // through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    ((KmartControllor)getActivity().getApplication()).getRxBus().post(-1);
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    public void loadInsurances() {
        SignedInUserDetails signedInUserDetails = UiUtil.getSignedInUser(getActivity());
        Session session = new Session();
        session.setSessionKey(signedInUserDetails.getSessionKey());

        ViewAddressRequest viewInsuranceRequest = new ViewAddressRequest();
        viewInsuranceRequest.setSession(session);
        DataFetcher.getInsurance(getActivity(), new Gson().toJson(viewInsuranceRequest), createLoadInsurancesListener(),
                GetInsuranceResponse.class, createLoadInsurancesErrorListener());
    }

    private Response.Listener<GetInsuranceResponse> createLoadInsurancesListener() {
        return new Response.Listener<GetInsuranceResponse>() {
            @Override
            public void onResponse(GetInsuranceResponse getInsuranceResponse) {
                handleInsurancesResponse(getInsuranceResponse);
            }

            public void handleInsurancesResponse(GetInsuranceResponse getInsuranceResponse) {
                UiUtil.dismissProgress();
                // Progress is hidden first, then the response is dropped if the dialog is no
                // longer attached.
                if (!isAdded()) return;

                // An empty list opens AddInsuranceActivity once and leaves the cache and adapter
                // unchanged. The onResume reload picks up the addition afterwards.
                if (getInsuranceResponse.getInsuranceDetails().size() == 0) {
                    if (!addScreenOpened) {
                        addScreenOpened = true;
                        startActivity(new Intent(getActivity(), AddInsuranceActivity.class));
                    }
                } else {
                    // The cache is updated together with the adapter, so the index read in onClick
                    // points into the same list the user sees.
                    LocalManager.getInstance().setInsuranceDetails(getInsuranceResponse.getInsuranceDetails());
                    insuranceAdapter.updateList(getInsuranceResponse.getInsuranceDetails());
                }
            }
        };
    }

    private Response.ErrorListener createLoadInsurancesErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                // Errors are shown only through a BaseActivity host; any other host gets only the
                // progress dismissal.
                if (!SelectInsuranceDialogue.this.isDetached() && SelectInsuranceDialogue.this.isAdded() && getActivity() instanceof BaseActivity)
                    ((BaseActivity) getActivity()).onErrorResponse(error);
                UiUtil.dismissProgress();
            }
        };
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add) {
            // This manual add ignores addScreenOpened and can be used any number of times.
            startActivity(new Intent(getActivity(), AddInsuranceActivity.class));
        } else if (v.getId() == R.id.ok) {
            // The position indexes LocalManager's cached list, which matches the adapter after
            // construction or after a non-empty load.
            selectedPosition = insuranceAdapter.getSelectedPosition();
            Log.d("selectedPos", "" + selectedPosition);
            ((KmartControllor)getActivity().getApplication()).getRxBus().post(LocalManager.getInstance().getInsuranceDetails().get(selectedPosition));
            getDialog().dismiss();
        }
    }
}
