/*
 * Acts on the share prompt's result. Results 1, 2 and 4 finish a NoDrawerActivity host with result
 * code 1002 and an intent holding share type 0, 1 or 2 and the fragment's socialMediaMsg and
 * linkToShare. Result 3 navigates up instead. Whatever the result, the back stack is then popped
 * to 1 on the fragment's activity.
 */
package com.dordavia.fragments.try_bag;

import android.content.DialogInterface;
import android.content.Intent;

import com.dordavia.customui.ThreeButtonDialog;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.NoDrawerActivity;

/**
 * Dismiss listener for the social share dialog.
 */
class SharePromptDismissListener implements DialogInterface.OnDismissListener {

	TBOrderPaymentFragment fragment;

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		ThreeButtonDialog sharePrompt = (ThreeButtonDialog) dialogInterface;

		// Results outside 1 to 4 fall to default, so only the back stack call below runs.
		switch (sharePrompt.getResult()) {

			case 1:
				// Each case checks the host type first, and a host that is not a NoDrawerActivity
				// skips straight to the back stack call.
				if (fragment.getActivity() instanceof NoDrawerActivity) {
					Intent mIntent = new Intent();
					mIntent.putExtra("SOCIAL_SHARE_TYPE",
							0);

					mIntent.putExtra("SOCIAL_SHARE_MSG",
							fragment.socialMediaMsg);
					mIntent.putExtra("SOCIAL_SHARE_LINK",
							fragment.linkToShare);

					fragment.getActivity().setResult(1002, mIntent);
					NoDrawerActivity nda = (NoDrawerActivity) fragment.getActivity();
					nda.finish();
				}
				break;
			case 2:
				if (fragment.getActivity() instanceof NoDrawerActivity) {
					Intent mIntent = new Intent();
					mIntent.putExtra("SOCIAL_SHARE_TYPE",
							1);

					mIntent.putExtra("SOCIAL_SHARE_MSG",
							fragment.socialMediaMsg);
					mIntent.putExtra("SOCIAL_SHARE_LINK",
							fragment.linkToShare);

					fragment.getActivity().setResult(1002, mIntent);
					NoDrawerActivity nda = (NoDrawerActivity) fragment.getActivity();
					nda.finish();
				}
				break;

			case 3:
				if (fragment.getActivity() instanceof NoDrawerActivity) {
					NoDrawerActivity ndActivity = (NoDrawerActivity) fragment.getActivity();
					ndActivity.navigateUp();
				}

				break;
			case 4:

				if (fragment.getActivity() instanceof NoDrawerActivity) {
					Intent mIntent = new Intent();
					mIntent.putExtra("SOCIAL_SHARE_TYPE",
							2);

					mIntent.putExtra("SOCIAL_SHARE_MSG",
							fragment.socialMediaMsg);
					mIntent.putExtra("SOCIAL_SHARE_LINK",
							fragment.linkToShare);

					fragment.getActivity().setResult(1002, mIntent);
					NoDrawerActivity nda = (NoDrawerActivity) fragment.getActivity();
					nda.finish();
				}

				break;
			default:
				break;
		}

		// Runs for every result, including after finish has been called on the host.
		AddFragments.popBackStackTo(fragment.getActivity(), 1);
	}
}
