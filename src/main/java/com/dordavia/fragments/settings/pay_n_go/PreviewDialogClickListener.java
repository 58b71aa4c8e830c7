/*
 * Dialog click listener that holds a WalletPreviewOrder reference; its onClick takes no action for
 * any button.
 */
package com.dordavia.fragments.settings.pay_n_go;

import android.content.DialogInterface;

class PreviewDialogClickListener implements DialogInterface.OnClickListener {

    WalletPreviewOrder walletPreviewOrder;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }

}
