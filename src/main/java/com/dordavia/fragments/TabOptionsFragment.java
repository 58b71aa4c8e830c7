/*
 * Displays a description text passed as an argument. newInstance stores the header and
 * description, onCreate copies them into fields with null replaced by an empty string, and
 * onCreateView shows only the description.
 */
package com.dordavia.fragments;

import com.dordavia.malls.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TabOptionsFragment extends BaseFragment
{
    public String Header;
    String mtv_fulfilmentDescription;
    TextView tv;

    public static TabOptionsFragment newInstance(String Header, String description)
    {
        TabOptionsFragment fragment = new TabOptionsFragment();
        Bundle args = new Bundle();
        args.putString("Header", Header);
        args.putString("Description", description);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null.
        if (getArguments() != null)
        {
            mtv_fulfilmentDescription = getArguments().getString("Description") != null ? getArguments().getString("Description") : "";
            Header = getArguments().getString("Header") != null ? getArguments().getString("Header") : "";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with a null parent, so the inflater does not apply the layout root's layout
        // parameters.
        View rootView = inflater.inflate(R.layout.tab_options_container, null);
        ((TextView) rootView.findViewById(R.id.tv_fulfilment_description)).setText(mtv_fulfilmentDescription);
        return rootView;
    }
}
