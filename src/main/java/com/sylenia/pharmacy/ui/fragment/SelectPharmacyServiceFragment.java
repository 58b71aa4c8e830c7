/*
 * Lists the services of the pickup store held in LocalManager in a vertical RecyclerView.
 */
package com.sylenia.pharmacy.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.adapter.StoreSrviceAdapter;
import com.sylenia.pharmacy.util.LocalManager;

public class SelectPharmacyServiceFragment extends BaseFragment {
    private View rootView;
    private RecyclerView servicesRecycler;
    private StoreSrviceAdapter servicesAdapter;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstance) {
        rootView = layoutInflater.inflate(R.layout.fragment_selectedpharmaservice, container, false);
        setupServices();
        return rootView;
    }

    private void setupServices() {
        servicesRecycler = (RecyclerView) rootView.findViewById(R.id.selectedPharmaRecycler);
        // The service list is read once, when the view is created, so a later change of pickup
        // store shows only after the fragment is recreated. A pickup store must be set before this
        // runs.
        servicesAdapter = new StoreSrviceAdapter(getActivity(), LocalManager.getInstance().getPickupStore().getStoreServices());
        servicesRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        servicesRecycler.setAdapter(servicesAdapter);
    }
}
