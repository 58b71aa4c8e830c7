/*
 * Final registration step: shows a completion screen whose done button asks the host, through
 * CISFlowStepListener, to end the flow. The listener is set in onAttach only when the host
 * implements the interface, and cleared in onDetach.
 */
package com.dordavia.malls.cis;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordavia.fragments.BaseFragment;
import com.dordavia.malls.R;

/**
 * A fragment for registration CIS
 */
public class FragmentCISStepThree extends BaseFragment  {

    private CISInterfaces.CISFlowStepListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CISInterfaces.CISFlowStepListener) {

            listener = (CISInterfaces.CISFlowStepListener) context;

        } else {
            try {
                // Only printed, so attaching continues with a null listener.
                throw new Exception("Activity must implement CISFlowStepListener to use FragmentCISStepOne");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setScreenName("Register CIS Verification Complete");

        View view = inflater.inflate(R.layout.fragment_cis_step_three, container, false);

        bindViews(view);

        return view;
    }

    private void bindViews(View rootView) {
        View backButton = rootView.findViewById(R.id.btn_cis_done);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In CISFlowActivity this leads to onBackPressed, which finishes the activity.
                listener.onCancelRequested();
            }
        });
    }

}
