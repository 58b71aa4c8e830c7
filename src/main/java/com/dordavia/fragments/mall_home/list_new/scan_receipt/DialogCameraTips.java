package com.dordavia.fragments.mall_home.list_new.scan_receipt;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.dordavia.malls.AddFragments;
import com.dordavia.util.AppUtil;
import com.sylenia.pharmacy.R;

/**
 * Camera tips shown before scanning. The button always opens FragmentScanReceipt. If the box is
 * checked, it first calls AppUtil.setScanReceiptPopupShown.
 */
public class DialogCameraTips extends DialogFragment implements View.OnClickListener {

    View view;
    CheckBox cb;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_camera_tips, container, false);
        // The tips dialog is its own click listener. Only the got-it button is wired.
        view.findViewById(R.id.btn_got_it).setOnClickListener(this);
        cb = (CheckBox) view.findViewById(R.id.cb_sure);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Remember the user's choice before moving on to the receipt scanner
        if (cb.isChecked()) {
            AppUtil.setScanReceiptPopupShown(getActivity());
        }
        dismiss();
        AddFragments.addFragmentToActivity(getActivity(), null, FragmentScanReceipt.class);
    }
}
