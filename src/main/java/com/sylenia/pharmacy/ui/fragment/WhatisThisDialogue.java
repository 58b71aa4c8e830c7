/*
 * Modal help dialog whose single OK button dismisses it. Touching outside the dialog does not
 * close it. With no arguments, neither image's visibility is changed, so both keep their layout
 * defaults.
 */
package com.sylenia.pharmacy.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylenia.pharmacy.R;

/**
 * Dialog that shows either the prescription or the store image, depending on the
 * "is_called_from_prescription" argument.
 */
public class WhatisThisDialogue extends DialogFragment implements View.OnClickListener {

  private TextView okButton;
  private ImageView presBackground;
  private ImageView storeBackground;
  /**
   * getBoolean returns false when the key is absent, so a bundle without it shows the store image.
   * The boxed value is always assigned just before it is unboxed in the if.
   */
  private Boolean calledFromPrescription;

  public View onCreateView(LayoutInflater inflater, final ViewGroup container,
      Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.dialogue_whatisthis, container, false);
    // Only outside touches are blocked; the dialog stays cancelable, so the back button still
    // closes it.
    getDialog().setCanceledOnTouchOutside(false);
    okButton = (TextView) rootView.findViewById(R.id.ok);
    okButton.setOnClickListener(this);

    presBackground = (ImageView) rootView.findViewById(R.id.whatisThisPresBcg);
    storeBackground = (ImageView) rootView.findViewById(R.id.whatisThisStoreBcg);

    if (getArguments() != null) {
      calledFromPrescription = getArguments().getBoolean("is_called_from_prescription");

      if (calledFromPrescription) {
        presBackground.setVisibility(View.VISIBLE);
        storeBackground.setVisibility(View.GONE);
      } else {
        presBackground.setVisibility(View.GONE);
        storeBackground.setVisibility(View.VISIBLE);
      }
    }
    return rootView;
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ok:
        getDialog().dismiss();
        break;
    }
  }
}
