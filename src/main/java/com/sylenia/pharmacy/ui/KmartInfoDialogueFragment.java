/*
 * A dialog anchored to the top-right of the window offers two links. Each opens the same terms
 * fragment in a single-fragment activity, passing a page address and a title.
 */
package com.sylenia.pharmacy.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.ui.fragment.TermAndCondFragment;

public class KmartInfoDialogueFragment extends DialogFragment implements View.OnClickListener {

  private TextView termsOfUseView;
  private TextView privacyPolicyView;
  private View rootView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // getDialog is non-null only while the fragment is shown as a dialog, so this view must be
    // displayed with show rather than embedded in a layout.
    getDialog().getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
    rootView = inflater.inflate(R.layout.dialogue_kmartinfo, container, false);

    termsOfUseView = rootView.findViewById(R.id.termsOfUse);
    privacyPolicyView = rootView.findViewById(R.id.privacyPolicy);
    termsOfUseView.setOnClickListener(this);
    privacyPolicyView.setOnClickListener(this);

    return rootView;
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.termsOfUse) {
      // Both links put their address under the same dashboard_extra key and differ only in that
      // address and the screen title.
      Bundle extras = new Bundle();
      extras.putString("dashboard_extra", "https://www.retailer.example/en_us/customer-service/Policies/term-of-use.html");
      SingleFragmentActivity.launch(getActivity(), extras, TermAndCondFragment.class, "Term of use");
    } else if (id == R.id.privacyPolicy) {
      Bundle extras = new Bundle();
      extras.putString("dashboard_extra", "https://www.retailer.example/en_us/customer-service/Policies/privacy-policy.html");
      SingleFragmentActivity.launch(getActivity(), extras, TermAndCondFragment.class, "Privacy Policy");
    }
  }
}
