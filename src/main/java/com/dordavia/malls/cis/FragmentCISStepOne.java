/*
 * Asks for the password of the email given in the arguments and sends an activation request with
 * both. The host activity is kept as a CISFlowStepListener from onAttach to onDetach. When the
 * response arrives, its id is passed on as the GUID, which moves the flow on. The progress dialog
 * shown before the request is dismissed in that same response handler, and both back controls hand
 * off to the host's back handling.
 */
package com.dordavia.malls.cis;

import android.content.Context;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.dordavia.data_objects.request.RequestCISActivateUser;
import com.dordavia.data_objects.response.ResponseCISActivateUser;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.malls.R;
import com.dordavia.network.DataFetcher;
import com.dordavia.util.UiUtil;

/**
 * A fragment for registration CIS
 */
public class FragmentCISStepOne extends BaseFragment implements View.OnClickListener {

    private TextView labelView;
    private TextView emailView;
    private ImageButton backButton;
    private EditText passwordField;
    private Button submitButton;
    private CheckBox showPasswordCheck;
    /**
     * Null before attach, after detach, or when the host does not implement the interface;
     * handleActivation checks it before use.
     */
    private CISInterfaces.CISFlowStepListener listener;

    //data
    private String userState;
    private String emailId;
    private TextView backLink;

    /**
     * Built once per fragment; DataFetcher calls it with the parsed response of the activation
     * call.
     */
    private Response.Listener<ResponseCISActivateUser> activationListener = new Response.Listener<ResponseCISActivateUser>() {
        @Override
        public void onResponse(ResponseCISActivateUser response) {
            handleActivation(response);
        }

        public void handleActivation(ResponseCISActivateUser response) {

            // Skipped if the fragment has been detached by the time the response arrives, though
            // the progress dialog is still dismissed below.
            if (listener != null) {
                listener.onGuidReceived(response.getId());
            }

            UiUtil.dismissProgress();
            UiUtil.setBusy(getActivity(), false);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When the host does not implement the interface, the exception is only created and
        // printed, so attaching goes on with a null listener.
        if (context instanceof CISInterfaces.CISFlowStepListener) {

            listener = (CISInterfaces.CISFlowStepListener) context;

        } else {
            try {
                throw new Exception("Activity must implement CISFlowStepListener to use FragmentCISStepOne");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a late response does not call into an activity the fragment has left.
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setScreenName("Register CIS ");

        View view = inflater.inflate(R.layout.fragment_cis_step_one, container, false);

        // getArguments must not be null here; the host sets these two keys before showing this
        // step.
        userState = getArguments().getString("CIS_USER_STATE");
        emailId = getArguments().getString("CIS_EMAIL_ID");

        bindViews(view);

        return view;
    }

    private void bindViews(View rootView) {

        backLink = (TextView) rootView.findViewById(R.id.tv_back_link);
        backLink.setOnClickListener(this);

        labelView = (TextView) rootView.findViewById(R.id.tv_cis_label);
        emailView = (TextView) rootView.findViewById(R.id.tv_cis_email);
        // Set after the email is read from the arguments, so it shows the address the request will
        // use.
        emailView.setText(emailId);

        backButton = (ImageButton) rootView.findViewById(R.id.ib_cis_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In CISFlowActivity this finishes the whole flow.
                getActivity().onBackPressed();
            }
        });

        submitButton = (Button) rootView.findViewById(R.id.btn_cis_submit);
        submitButton.setOnClickListener(this);

        passwordField = (EditText) rootView.findViewById(R.id.et_cis_password);
        showPasswordCheck = (CheckBox) rootView.findViewById(R.id.cb_show_password);
        showPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A null transformation shows the text as typed; a fresh
                // PasswordTransformationMethod masks it again.
                if (isChecked) {
                    passwordField.setTransformationMethod(null);
                } else {
                    passwordField.setTransformationMethod(new PasswordTransformationMethod());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_cis_submit: {
                // Trimmed before both the empty check and the request, so surrounding spaces are
                // never sent.
                String password = passwordField.getText().toString().trim();
                if (password.length() > 0) {
                    activateUser(emailId, password);
                } else {
                    UiUtil.showShortToast(getActivity(), "Please enter the password!");
                }
                break;
            }
            case R.id.tv_back_link: {
                // Does the same as the image back button.
                getActivity().onBackPressed();
                break;
            }
        }
    }

    private void activateUser(String emailId, String password) {
        RequestCISActivateUser request = new RequestCISActivateUser(emailId, password);
        UiUtil.setBusy(getActivity(), false);
        // Shown before the request so it covers the wait; it is dismissed in activationListener.
        UiUtil.showProgress(getActivity(), "", "Activating user. Please wait...");
        DataFetcher.activateUser(getActivity(), request, activationListener, ResponseCISActivateUser.class);
    }
}
