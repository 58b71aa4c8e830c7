/*
 * Shows the selected member's prescription history as a list, or a prompt to add a prescription
 * when there is nothing to show. When the view is built, the selected customer's stored ids decide
 * between the prompt and an immediate history request. The "add now" link opens a dialog that
 * collects a prescription number and a store number. Both that dialog and the setup path write
 * those numbers into shared fields before calling fetchPrescriptions. That method reads them for
 * the request, and its response listener switches between the list and the empty-state views.
 */
package com.sylenia.pharmacy.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.adapter.MyPrescriptionAdapter;
import com.sylenia.pharmacy.network.DataFetcher;
import com.sylenia.pharmacy.request.GenericRequestWithSessionKey;
import com.sylenia.pharmacy.request.Session;
import com.sylenia.pharmacy.response.CustomerInformation;
import com.sylenia.pharmacy.response.prescription_history.PrescriptionHistoryResponse;
import com.sylenia.pharmacy.ui.DashBoardActivity;
import com.sylenia.pharmacy.util.AnalyticsTracker;
import com.sylenia.pharmacy.util.KmartControllor;
import com.sylenia.pharmacy.util.UiUtil;

public class MyPrescriptionsFragment extends BaseFragment implements View.OnClickListener {

	
	private View mViewRoot;

	private RelativeLayout addPrescriptionLayout;

	private EditText searchEditText;
	private TextView emptyPrescriptionTv, addNowTv;
	private MyPrescriptionAdapter prescriptionAdapter;
	private RecyclerView recyclerView;
	/**
	 * Holds the last response with status 0; a later failed response leaves it unchanged.
	 */
	private PrescriptionHistoryResponse prescriptionHistory = null;
	/**
	 * Filled either from the customer record in setupViews or from the dialog fields, and read
	 * only when fetchPrescriptions builds its request.
	 */
	private String prescriptionNumber = "",storeNumber = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mViewRoot = inflater.inflate(R.layout.fragment_myprescription, container, false);

		setupViews();
		AnalyticsTracker.trackScreenView(getActivity(), "RxPrescription_list_screen");
		return mViewRoot;

	}

	private void setupViews() {
		// The cast is guarded here because the fragment may be hosted by another activity; the
		// title is then simply not set.
		if (getActivity() instanceof DashBoardActivity) {
			((DashBoardActivity) getActivity()).setPrescriptionsTitle();
		}
		// getting the recyclerview from xml
		recyclerView = (RecyclerView) mViewRoot.findViewById(R.id.searchRecycler);

		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

		addPrescriptionLayout = (RelativeLayout) mViewRoot.findViewById(R.id.orderNewPresLayout);
		addPrescriptionLayout.setOnClickListener(this);
		searchEditText = (EditText) mViewRoot.findViewById(R.id.searchPresEdttxt);
		emptyPrescriptionTv = (TextView) mViewRoot.findViewById(R.id.please_add_prescription_tv);
		addNowTv = (TextView) mViewRoot.findViewById(R.id.add_now_tv);

		// The list starts hidden; only a successful non-empty response makes it visible.
		recyclerView.setVisibility(View.GONE);
		addNowTv.setVisibility(View.VISIBLE);
		addNowTv.setOnClickListener(this);
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					return true;
				}
				return false;
			}
		});

		CustomerInformation mCustomer = UiUtil.getSelectedUser(getActivity());
		if (mCustomer != null) {
			// The prompt shows when there is no Rx com id and either the Rx number or the store
			// number is missing. For example, an empty com id, Rx number "123" and an empty store
			// number shows the prompt. A non-empty com id goes to the fetch even if both numbers
			// are empty.
			if(TextUtils.isEmpty(mCustomer.getRxComId()) && (TextUtils.isEmpty(mCustomer.getRxNumber()) || TextUtils.isEmpty(mCustomer.getStoreNumber()))){
				emptyPrescriptionTv.setVisibility(View.VISIBLE);
				emptyPrescriptionTv.setText(R.string.please_add_prescription);
				addNowTv.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
			}else{
				emptyPrescriptionTv.setVisibility(View.GONE);
				addNowTv.setVisibility(View.GONE);
				prescriptionNumber = mCustomer.getRxNumber();
				storeNumber = mCustomer.getStoreNumber();
				fetchPrescriptions();
			}
		} else {
			// With no selected customer nothing is fetched, and the text reads "no history" rather
			// than "please add".
			addNowTv.setVisibility(View.VISIBLE);
			emptyPrescriptionTv.setVisibility(View.VISIBLE);
			emptyPrescriptionTv.setText(R.string.no_prescription_history_found);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId())

		{
		// Unlike setupViews, this cast is unchecked, so this branch assumes a DashBoardActivity
		// host.
		case R.id.orderNewPresLayout:
			((DashBoardActivity) getActivity())
			.showFragment(Fragment.instantiate(getContext(), AddNewPrescriptionFragmentStep1.class.getName(), null));
			break;
		case R.id.add_now_tv:
			showAddPrescriptionDialog();
			break;
		}

	}

	private void showAddPrescriptionDialog() {
		final MaterialDialog dialog = new MaterialDialog.Builder(getContext()).title("Prescription Detail").positiveText("Submit")
				.negativeText("Cancel").cancelable(false).autoDismiss(false).customView(R.layout.prescription_detail_input, false).build();

		// The listener is set once the dialog is shown. Replacing the button's click listener
		// means Submit closes the dialog only through the dismiss call below, so an empty field
		// keeps it open.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				View positiveAction = dialog.getActionButton(DialogAction.POSITIVE);
				View negativeAction = dialog.getActionButton(DialogAction.NEGATIVE);

				negativeAction.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				positiveAction.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// The fields are looked up from the dialog's custom view on each Submit,
						// so their current text is read.
						EditText pres_et =  (EditText)dialog.getCustomView().findViewById(R.id.prescription_no_et);
						EditText store_et = (EditText)dialog.getCustomView().findViewById(R.id.store_no_et);

						prescriptionNumber = pres_et.getText().toString();
						storeNumber =	  store_et.getText().toString();

						// The prescription number is checked first, so at most one field shows an
						// error per tap. The shared fields are overwritten even when validation
						// fails, but they are only used once both are non-empty.
						if(prescriptionNumber.isEmpty()){
							pres_et.requestFocus();
							pres_et.setError("Please enter prescription number");
						}else if(storeNumber.isEmpty()){
							store_et.requestFocus();
							store_et.setError("Please enter store number");
						}else{
							// The dialog is dismissed before the request so the result views are
							// not covered.
							dialog.dismiss();
							fetchPrescriptions();

						}

					}
				});
			}
		});
		dialog.show();
	}

	/** My Prescription History API **/
	private void fetchPrescriptions() {
		// The selected user is re-read rather than cached, so a profile change since setup is
		// picked up. Without one, no request is sent.
		CustomerInformation mCustomer = UiUtil.getSelectedUser(getActivity());
		if(mCustomer==null){
			showShortToast("Please select a profile from members profile");
			return;
		}
		Session session = new Session();
		// The session key comes from the signed-in user, while the ids below come from the
		// selected member, which can be a different profile.
		session.setSessionKey(UiUtil.getSignedInUser(getActivity()).getSessionKey());

		GenericRequestWithSessionKey request = new GenericRequestWithSessionKey();
		request.setSession(session);
		request.setVersion("1.1.1");

		DataFetcher.getPrescriptionHistory(getActivity(),
				mCustomer.getRxComId(),mCustomer.getPatientProfId(), prescriptionNumber,storeNumber, KmartControllor.getGson().toJson(request),
				new Response.Listener<PrescriptionHistoryResponse>() {
					@Override
					public void onResponse(PrescriptionHistoryResponse prescriptionHistoryResponse) {
						// The reply can arrive after the fragment is detached; returning early
						// avoids touching views or a null activity.
						if (!isAdded()) {
							return;
						}
						UiUtil.dismissProgress();
						Log.e("response",""+prescriptionHistoryResponse.toString());
						if (prescriptionHistoryResponse.getStatusData().getStatusCode() == 0) {
							prescriptionHistory = prescriptionHistoryResponse;
						} else {
							
							showShortToast(prescriptionHistoryResponse.getStatusData().getStatusMessage());
							
						}
						// The list is shown only for at least one prescription. A null at any
						// level, or an empty list, falls to the prompt branch.
						if (prescriptionHistory != null && prescriptionHistory.getPrescriptionDetails() != null
								&& prescriptionHistory.getPrescriptionDetails().getPrescriptionInfoBeanList() != null
								&& prescriptionHistory.getPrescriptionDetails().getPrescriptionInfoBeanList().size() > 0) {
							emptyPrescriptionTv.setVisibility(View.GONE);
							addNowTv.setVisibility(View.GONE);
							recyclerView.setVisibility(View.VISIBLE);
							prescriptionAdapter = new MyPrescriptionAdapter(getActivity(),
									prescriptionHistory.getPrescriptionDetails().getPrescriptionInfoBeanList(), MyPrescriptionsFragment.this);
							recyclerView.setAdapter(prescriptionAdapter);
						} else {
							emptyPrescriptionTv.setVisibility(View.VISIBLE);
							emptyPrescriptionTv.setText(R.string.please_add_prescription);
							addNowTv.setVisibility(View.VISIBLE);
							// An adapter with a null list replaces any earlier one, so rows from a
							// previous result are not kept behind the hidden list.
							prescriptionAdapter = new MyPrescriptionAdapter(getActivity(),
									null, MyPrescriptionsFragment.this);
							recyclerView.setAdapter(prescriptionAdapter);
							recyclerView.setVisibility(View.GONE);
						}
					}
				}, PrescriptionHistoryResponse.class, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (!isAdded()) {
							return;
						}
						// The error goes to the inherited handler before progress is dismissed,
						// and only while still attached.
						MyPrescriptionsFragment.this.onErrorResponse(error);
						UiUtil.dismissProgress();
					}
				});
	}

}
