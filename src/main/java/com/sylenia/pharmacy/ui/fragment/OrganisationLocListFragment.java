/*
 * Searches stores by the pincode passed in the "PINCODE" argument and lists them. Tapping a row
 * selects that store on the server, records it locally and finishes the host activity. The search
 * starts as soon as the view is created, and the list is built only once results arrive. Rows
 * report taps to this fragment, and the view's tag carries the row's index into stores.
 */
package com.sylenia.pharmacy.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.adapter.ChooseStoreAdapter;
import com.sylenia.pharmacy.network.DataFetcher;
import com.sylenia.pharmacy.request.SearchByZipcodeReq;
import com.sylenia.pharmacy.request.SelectStoreRequest;
import com.sylenia.pharmacy.request.Session;
import com.sylenia.pharmacy.response.SearchStoreByPinResponse;
import com.sylenia.pharmacy.response.SelectStoreResponse;
import com.sylenia.pharmacy.response.StoreInfo;
import com.sylenia.pharmacy.util.LocalManager;
import com.sylenia.pharmacy.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class OrganisationLocListFragment extends BaseFragment implements View.OnClickListener {

	private View rootView;
	private ChooseStoreAdapter storeAdapter;
	private RecyclerView recyclerView;
	/**
	 * Null until the search reply arrives; onClick indexes into it.
	 */
	private List<StoreInfo> stores;
	private String pincode;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_findapharmacy, container, false);
		// The arguments must be present and contain "PINCODE"; missing arguments throw here.
		pincode = getArguments().getString("PINCODE");
		searchStoresByPincode();
		return rootView;
		
	}

	private void setupStoreList() {
		recyclerView = (RecyclerView) rootView.findViewById(R.id.find_pharmacy_recycler);
	    storeAdapter = new ChooseStoreAdapter(getActivity(), stores, OrganisationLocListFragment.this);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setAdapter(storeAdapter);
	}
	
	private void searchStoresByPincode(){
		// Progress is shown here and dismissed by both the search listener and the error listener.
		UiUtil.showProgress(getActivity(),"","Searching");
		Session session = new Session();
		session.setSessionKey(UiUtil.getSignedInUser(getActivity()).getSessionKey());

		SearchByZipcodeReq mSearchByZipcodeReq = new SearchByZipcodeReq();
		mSearchByZipcodeReq.setZipcode(pincode);
		mSearchByZipcodeReq.setFlag(true);
		mSearchByZipcodeReq.setIsFromChooseStore(Boolean.valueOf(true));
		mSearchByZipcodeReq.setSession(session);

		DataFetcher.searchStoreByPin(getActivity(),
				new Gson().toJson(mSearchByZipcodeReq),
				createSearchListener(), SearchStoreByPinResponse.class, createSelectErrorListener());
	}

	private Response.Listener<SearchStoreByPinResponse> createSearchListener() {
		return new Response.Listener<SearchStoreByPinResponse>() {
			@Override
			public void onResponse(SearchStoreByPinResponse searchStoreByPinResponse) {
				UiUtil.dismissProgress();
				// A missing store list becomes an empty one, so the adapter always receives a
				// non-null list.
				stores = searchStoreByPinResponse.getRxStoreList() != null
						? searchStoreByPinResponse.getRxStoreList().getStoreInfo()
						: new ArrayList<StoreInfo>();
				setupStoreList();
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.parent_layout:
				// The row's tag must hold an Integer position within stores.
				int itemPosition = (int) v.getTag();
				selectStore(stores.get(itemPosition));
				break;
		}
	}

	private void selectStore(final StoreInfo store){
		SelectStoreRequest rxOnlySelectStoreRequest = new SelectStoreRequest();
		rxOnlySelectStoreRequest.setIsFromChooseStore(Boolean.toString(true));
		rxOnlySelectStoreRequest.setUnitNumber(store.getUnitNumber());
		Session session = new Session();
		session.setSessionKey(UiUtil.getSignedInUser(getActivity()).getSessionKey());
		rxOnlySelectStoreRequest.setSession(session);
		DataFetcher.selectStore(getActivity(),
				new Gson().toJson(rxOnlySelectStoreRequest),
				new Response.Listener<SelectStoreResponse>() {
					@Override
					public void onResponse(SelectStoreResponse response) {
						// Status is compared case-insensitively with "success"; any other value
						// shows a generic toast.
						if(response.getStatus().equalsIgnoreCase("success")){
							UiUtil.dismissProgress();
							// The store is recorded before the activity check, so the selection is
							// kept even if the fragment has already been detached.
							LocalManager.getInstance().setSelectedStore(store);
							if (getActivity() == null)
								return;

							getActivity().finish();

						}else{
							showShortToast("Error");
						}
					}
				}, SelectStoreResponse.class, createSelectErrorListener());
	}

	/**
	 * Shared by the search and the select request, so either failure goes to the inherited handler
	 * and clears progress.
	 */
	private Response.ErrorListener createSelectErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				OrganisationLocListFragment.this.onErrorResponse(error);
				UiUtil.dismissProgress();
			}
		};
	}

}
