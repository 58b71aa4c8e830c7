/*
 * Handles the dismissal of a two-button input dialog: on result 2, a trimmed, non-blank name goes
 * to the fragment's createShoppingList, and a blank one gets a toast instead. Other results do
 * nothing. The fragment field must be set before the dialog is dismissed.
 */
package com.dordavia.fragments.mall_home.list_new;

import android.content.DialogInterface;
import android.widget.Toast;

import com.dordavia.customui.TwoButtonDialog;

class CreateListDismissListener implements DialogInterface.OnDismissListener {
        /**
         * Receives the new name. It is dereferenced on every dismissal with result 2, so it must
         * be assigned before the dialog is shown.
         */
        FragmentShoppingList_New fragment;

        @Override
        public void onDismiss(DialogInterface dialog) {
            TwoButtonDialog twoButtonDialog = (TwoButtonDialog) dialog;
            if (twoButtonDialog.getResult() == 2) {
                if (!twoButtonDialog.getInputText().trim().equalsIgnoreCase("")) {
                    fragment.createShoppingList(twoButtonDialog.getInputText().trim());
                } else {
                    Toast.makeText(fragment.getActivity(), "Please enter new list name.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
