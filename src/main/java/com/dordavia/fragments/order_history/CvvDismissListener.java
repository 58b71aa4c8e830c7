/*
 * Handles the closing of a TwoButtonDialog that asks for a CVV. Only a result of 2 does anything:
 * it checks the typed text, then shows either a progress dialog that cannot be cancelled on the
 * owning fragment's activity or a toast saying what is wrong.
 */
package com.dordavia.fragments.order_history;

import android.content.DialogInterface;
import android.widget.Toast;

import com.dordavia.customui.TwoButtonDialog;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;

class CvvDismissListener implements DialogInterface.OnDismissListener
{

    /**
     * Must be set before the dialog is dismissed, because every branch of case 2 reads this
     * fragment's activity.
     */
    FragmentReturnStepThree fragment;
    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // The cast assumes the listener is only ever attached to a TwoButtonDialog; any other
        // dialog type throws ClassCastException here.
        TwoButtonDialog twoButtonDialog = (TwoButtonDialog) dialog;
        switch (twoButtonDialog.getResult())
        {
            case 2:
            // Empty input gives the "Need CVV" toast, and nothing is processed.
            if (!twoButtonDialog.getInputText().equalsIgnoreCase(""))
            {

                if (AppUtil.startsWithDigits(twoButtonDialog.getInputText()))
                {
                    // Clears the busy flag first, then shows the progress dialog and makes it
                    // survive back presses and outside touches while the CVV is processed.
                    UiUtil.setBusy(fragment.getActivity(), false);
                    UiUtil.showProgress(fragment.getActivity(), "", "processing..");
                    if (UiUtil.getProgressDialog() != null)
                    {
                        UiUtil.getProgressDialog().setCancelable(false);
                        UiUtil.getProgressDialog().setCanceledOnTouchOutside(false);
                    }
                }
                else
                {
                    Toast.makeText(fragment.getActivity(), "Please enter proper CVV", Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                Toast.makeText(fragment.getActivity(), "Need CVV to place order", Toast.LENGTH_SHORT).show();
            }
                break;

            case 1:
                break;
            default:
                break;
        }
    }

}
