/*
 * Turns a ThreeButtonDialog's result into a share action once the dialog closes. Results 1, 2 and
 * 4 put share type 0, 1 or 2, together with the fragment's message and link, into an Intent, set
 * it as activity result 1002 and finish the host; result 3 navigates up. Each action runs only
 * when the host is a NoDrawerActivity. The fragment field must be assigned before the dialog is
 * dismissed.
 */
package com.dordavia.fragments.cart;

import android.content.DialogInterface;
import android.content.Intent;

import com.dordavia.customui.ThreeButtonDialog;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.NoDrawerActivity;

class ShareOptionDismissListener implements DialogInterface.OnDismissListener {
    OrderPaymentFragment fragment;

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        ThreeButtonDialog dialog = (ThreeButtonDialog) dialogInterface;

        // Only results 1 to 4 trigger an action, and result 3 is the only one that does not finish
        // the activity.
        switch (dialog.getResult()) {
        case 1:
            if(fragment.getActivity() instanceof NoDrawerActivity){
                Intent i = new Intent();
                i.putExtra("SOCIAL_SHARE_TYPE", 0);
                i.putExtra("SOCIAL_SHARE_MSG", fragment.socialMediaMsg);
                i.putExtra("SOCIAL_SHARE_LINK", fragment.linkToShare);
                // Result code 1002 carries the share type, message and link back to the activity
                // that started this one.
                fragment.getActivity().setResult(1002, i);
                ((NoDrawerActivity) fragment.getActivity()).finish();
            }
            break;
        case 2:
            if(fragment.getActivity() instanceof NoDrawerActivity){
                Intent i = new Intent();
                i.putExtra("SOCIAL_SHARE_TYPE", 1);
                i.putExtra("SOCIAL_SHARE_MSG", fragment.socialMediaMsg);
                i.putExtra("SOCIAL_SHARE_LINK", fragment.linkToShare);
                fragment.getActivity().setResult(1002, i);
                ((NoDrawerActivity) fragment.getActivity()).finish();
            }
            break;
        case 3:
            if(fragment.getActivity() instanceof NoDrawerActivity){
                ((NoDrawerActivity)fragment.getActivity()).navigateUp();
            }
            break;
        case 4:
            if(fragment.getActivity() instanceof NoDrawerActivity){
                Intent i = new Intent();
                i.putExtra("SOCIAL_SHARE_TYPE", 2);
                i.putExtra("SOCIAL_SHARE_MSG", fragment.socialMediaMsg);
                i.putExtra("SOCIAL_SHARE_LINK", fragment.linkToShare);
                fragment.getActivity().setResult(1002, i);
                ((NoDrawerActivity) fragment.getActivity()).finish();
            }
            break;
        }

        // Runs after every result, including results that match no case and those that already
        // called finish().
        AddFragments.popBackStackTo(fragment.getActivity(),1);
    }

}
