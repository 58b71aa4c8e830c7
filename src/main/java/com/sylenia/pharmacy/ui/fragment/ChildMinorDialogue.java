/*
 * Shows a no-title confirmation dialog with Cancel and I Agree actions that cannot be dismissed by
 * touching outside it. Either button records the choice in the public agreed field and dismisses,
 * so a caller reads agreed once the dialog has closed. agreed starts false, and dismissing with
 * Back leaves it unchanged.
 */
package com.sylenia.pharmacy.ui.fragment;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylenia.pharmacy.R;

public class ChildMinorDialogue extends DialogFragment implements View.OnClickListener {

    private TextView cancelView;
    private TextView agreeView;
    private Dialog dialog;
    private Context context;
    private Application application;
    public boolean agreed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog itself is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_NoTitle3);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View dialogView = inflater.inflate(R.layout.dialogue_minorchild, container, false);
        getDialog().setCanceledOnTouchOutside(false);
        cancelView = dialogView.findViewById(R.id.cancel);
        agreeView = dialogView.findViewById(R.id.iAgree);
        cancelView.setOnClickListener(this);
        agreeView.setOnClickListener(this);

        dialog = getDialog();
        application = getActivity().getApplication();
        context = getActivity();

        return dialogView;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                agreed = false;
                break;
            case R.id.iAgree:
                agreed = true;
                break;
        }
        // Dismisses after any click routed here, including views whose ids match neither case.
        dismiss();
    }
}
