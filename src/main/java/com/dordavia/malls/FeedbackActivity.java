/*
 * Hosts the feedback fragment and asks for confirmation before the back key lets the user leave.
 * Leaving that way returns RESULT_CANCELED to the caller.
 */
package com.dordavia.malls;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.sylenia.pharmacy.R;
import com.dordavia.customui.TwoButtonDialog;
import com.dordavia.fragments.feedback.FeedbackFragment;

public class FeedbackActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.frame_layout);
    // Hosts the fragment returned by FeedbackFragment.newInstance() in R.id.container.
    showFragment(FeedbackFragment.newInstance());
  }

  public void showFragment(Fragment fragment) {
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction ft = fragmentManager.beginTransaction();
    // Replacing by tag swaps out any fragment already in the container. No back-stack entry is
    // added, so back goes straight to onBackPressed.
    ft.replace(R.id.container, fragment, fragment.getClass().getSimpleName());
    ft.commit();
  }
  
  @Override
  public void onBackPressed() {
    // super.onBackPressed is never called. The activity finishes only when the dialog is dismissed
    // with a result of 1.
    TwoButtonDialog dialog = new TwoButtonDialog(this);
    dialog.setTitle("Skip Feedback");
    dialog.setMessage("Are you sure you want to skip feedback ?");
    dialog.setPositiveText("Yes");
    dialog.setNegativeText("No");
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        if(((TwoButtonDialog)dialog).getResult() == 1) {
          FeedbackActivity.this.setResult(Activity.RESULT_CANCELED, new Intent());
          FeedbackActivity.this.finish();
        }
      }
    });
    dialog.show();
  }
}
