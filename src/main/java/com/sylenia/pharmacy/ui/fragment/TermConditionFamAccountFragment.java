/*
 * Terms screen at the start of adding a family member. The accept button goes on only when the
 * checkbox is ticked. It then launches CreatePrescriptionProfileFragment in a
 * SingleFragmentActivity titled "Add Family Member", with is_called_from_add_member set to true,
 * and finishes the current activity.
 */
package com.sylenia.pharmacy.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.ui.SingleFragmentActivity;
import com.sylenia.pharmacy.util.AnalyticsTracker;

public class TermConditionFamAccountFragment extends BaseFragment implements View.OnClickListener {

  private View rootView;
  private TextView acceptButton;
  AppCompatCheckBox termsCheckBox;

  @Override
  public View onCreateView(LayoutInflater inflater, final ViewGroup container,
      Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_termandconditionfaccount, container, false);
    setupViews();
    AnalyticsTracker.trackScreenView(getActivity(), "RxAdd_member_profile_terms_and_condition");
    return rootView;
  }

  private void setupViews() {
    acceptButton = (TextView) rootView.findViewById(R.id.accept);
    acceptButton.setOnClickListener(this);

    termsCheckBox = (AppCompatCheckBox) rootView.findViewById(R.id.terms_check_box);
  }

  @Override
  public void onClick(View view) {

    if (view.getId() == R.id.accept) {
      // If the box is unticked, a toast is shown and the user stays on this screen.
      if (!termsCheckBox.isChecked()) {
        showShortToast("please tick the terms of services agreement");
        return;
      }
      Bundle bundle = new Bundle();
      bundle.putBoolean("is_called_from_add_member", true);
      SingleFragmentActivity.launch(getActivity(), bundle, CreatePrescriptionProfileFragment.class,
          "Add Family Member");
      // Finishing after the launch removes this screen, so pressing back from the profile screen
      // does not return to the terms.
      getActivity().finish();
    }
  }
}
