package com.dordavia.fragments.cart;

import com.dordavia.malls.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.MapFragment;

/**
 * MapFragment whose layout gets a transparent layer filling the whole map. The layer is added as
 * the last child, so it is drawn above the map.
 */
public class ShoppingCartMapFragment extends MapFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);

        // Create a transparent FrameLayout to overlay the map view
        @SuppressWarnings("deprecation") FrameLayout transparentContainer = new FrameLayout(getActivity());

        // Set the background color of the FrameLayout
        transparentContainer.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // Add the transparent container to the map view layout
        ((ViewGroup) layout).addView(transparentContainer,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Return the modified layout
        return layout;
    }
}
