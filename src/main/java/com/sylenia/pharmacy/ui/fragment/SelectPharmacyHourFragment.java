/*
 * Shows the pharmacy hours of the pickup store held in LocalManager, rendering the stored text as
 * HTML.
 */
package com.sylenia.pharmacy.ui.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.util.LocalManager;

public class SelectPharmacyHourFragment extends BaseFragment {
    private View rootView;
    private TextView storeTimingView;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstance) {
        rootView =layoutInflater.inflate(R.layout.fragment_selectedstorehours, container, false);
        showStoreHours();
        return rootView;
    }

    private void showStoreHours() {
        storeTimingView = (TextView) rootView.findViewById(R.id.storeTiming);
        // A pickup store must be set in LocalManager before the view is created; the hours string
        // may carry HTML markup such as line breaks.
        storeTimingView.setText(Html.fromHtml(LocalManager.getInstance().getPickupStore().getPharmacyHours()));
    }
}
