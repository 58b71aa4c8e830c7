/*
 * Lets the user see and change four server-side push categories and a sound setting stored on the
 * device. onCreateView binds the switches, requests the server values with the busy indicator on,
 * and sets the sound switch from AppPrefs. A fetch that fails shows an error dialog. A fetch that
 * succeeds sets the four switches and marks the preferences loaded, and only then does
 * onDestroyView post all four back as "Y" or "N". The sound switch is saved locally as soon as it
 * changes. onResume finishes a login started by the fetch: a cancelled login leaves the screen,
 * and a successful one fetches again.
 */
package com.dordavia.fragments.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.MessageBean;
import com.dordavia.data_objects.PushPreferenceGet;
import com.dordavia.data_objects.PushPreferenceGet.UserPushPreferenceBean;
import com.dordavia.data_objects.PushPreferenceSave;
import com.dordavia.data_objects.PushPreferenceSave.PushPreferenceValues;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_GetUserPushPreference;
import com.dordavia.requestbody.Request_UpdateUserPushPreference;
import com.dordavia.util.AppPrefs;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;
import com.sylenia.pharmacy.R;

import java.util.ArrayList;

/**
 * Push Notification Settings Screen Fetches the user's preferences and give
 * provision to enable or disable
 * 
 * 
 */
public class PushNotificationSettingsFragment extends BaseFragment implements
        CompoundButton.OnCheckedChangeListener {

    /**
     * These four switches have no listener; their state is read only when savePushPreferences
     * runs.
     */
    private Switch switchCancellation = null;
    private Switch switchSubstitution = null;
    private Switch switchReturnProcessed = null;
    private Switch switchOrderFlow = null;
    /**
     * Only this switch has a listener, and its value is kept in AppPrefs rather than on the
     * server.
     */
    private Switch switchSound;
    /**
     * Guards saving: stays false until a fetch succeeds and applies its values, so a failed or
     * pending fetch never sends layout defaults to the server.
     */
    private boolean preferencesLoaded = false;

    /**
     * Key for the sound setting in AppPrefs.
     */
    public static final String PUSH_NOTIFICATION_SOUND = "push_notification_sound";

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only switchSound registers this listener, so the sound case is the only one that can
        // arrive; its isChecked equals the isChecked argument.
        switch (buttonView.getId()) {
            case R.id.switchSound:
                setPreferenceEnabled(PUSH_NOTIFICATION_SOUND, switchSound.isChecked());
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        setScreenName("User Push Settings");
        View rootView = inflater.inflate(R.layout.fragment_push_notification_settings, container,
                false);
        UiUtil.setActivityTitle(getActivity(),
                getResources().getString(R.string.title_push_notification_settings));
        bindViews(rootView);
        // The fetch finishes asynchronously, while the sound switch is set at once from local
        // storage.
        fetchPushPreferences();
        onSlideComplete();
        return rootView;
    }

    private void bindViews(View v) {
        switchCancellation = (Switch) v.findViewById(R.id.switchCancellation);
        switchSubstitution = (Switch) v.findViewById(R.id.switchSubstitution);
        switchReturnProcessed = (Switch) v.findViewById(R.id.switchReturnProcessed);
        switchOrderFlow = (Switch) v.findViewById(R.id.switchOrderFlow);
        switchSound = (Switch) v.findViewById(R.id.switchSound);
        switchSound.setOnCheckedChangeListener(this);
    }

    private void onSlideComplete() {
        // The listener is already attached in bindViews, so if this changes the switch,
        // onCheckedChanged writes the same value back to AppPrefs.
        switchSound.setChecked(isPreferenceEnabled(PUSH_NOTIFICATION_SOUND));
    }

    /**
     * Every teardown of the view sends all four switch states to the server, once the server
     * preferences have been applied to them.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // save changes
        if (preferencesLoaded)
            savePushPreferences();
    }

    /**
     * Saves the user's user selection preferences
     */
    private void savePushPreferences() {
        // Builds one key/value entry per category in the order substitutions, cancellations,
        // returns, orderFlow. For example, with only orderFlow off, this gives Y, Y, Y, N.
        PushPreferenceSave record = new PushPreferenceSave();
        ArrayList<PushPreferenceValues> msgPrefList = new ArrayList<PushPreferenceValues>();
        PushPreferenceValues msgPrefValues = new PushPreferenceValues();
        msgPrefValues.setPushPreferenceKey("substitutions");
        msgPrefValues.setPushPreferenceValue(switchSubstitution.isChecked() ? "Y" : "N");
        msgPrefList.add(msgPrefValues);

        msgPrefValues = new PushPreferenceValues();
        msgPrefValues.setPushPreferenceKey("cancellations");
        msgPrefValues.setPushPreferenceValue(switchCancellation.isChecked() ? "Y" : "N");
        msgPrefList.add(msgPrefValues);

        msgPrefValues = new PushPreferenceValues();
        msgPrefValues.setPushPreferenceKey("returns");
        msgPrefValues.setPushPreferenceValue(switchReturnProcessed.isChecked() ? "Y" : "N");
        msgPrefList.add(msgPrefValues);

        msgPrefValues = new PushPreferenceValues();
        msgPrefValues.setPushPreferenceKey("orderFlow");
        msgPrefValues.setPushPreferenceValue(switchOrderFlow.isChecked() ? "Y" : "N");
        msgPrefList.add(msgPrefValues);
        Request_UpdateUserPushPreference obj = new Request_UpdateUserPushPreference(msgPrefList);
        Gson gson = new Gson();
        String json = gson.toJson(obj);
        String url = HelperVolley.buildApiUri("//relay/push/updateUserPushPreference/v1")
                .toString();
        // The request runs without the busy indicator, because the view is already gone when
        // onDestroyView calls this.
        HelperVolley
                .callApiWithJson(getActivity(), url, "/relay/push/updateUserPushPreference/v1",
                        createSaveResponseListener(), json, MessageBean.class);
    }

    private Response.Listener<MessageBean> createSaveResponseListener() {

        Response.Listener<MessageBean> l = new Response.Listener<MessageBean>() {

            @Override
            public void onResponse(MessageBean response) {
                handleResponse(response);
            }

            // The reply to a save is ignored, so the user sees no sign of whether the save
            // succeeded or failed.
            private void handleResponse(MessageBean pushPreferenceBean) {

                // the save response is not used
            }
        };
        return l;
    }

    private void fetchPushPreferences() {
        // Reset so that a fetch retried after login blocks saving until the new values have been
        // applied.
        preferencesLoaded = false;
        Request_GetUserPushPreference obj = new Request_GetUserPushPreference(
                String.valueOf(LocalManager.getInstance().getMysqlUsersId()));
        Gson gson = new Gson();
        String json = gson.toJson(obj);
        String url = HelperVolley.buildApiUri("/relay/push/getUserPushPreference").toString();
        // The third argument is the same string that onResume compares against getCurrentApi after
        // a login.
        HelperVolley.callApiWithJson(getActivity(), url, "relay/push/getUserPushPreference",
                createFetchResponseListener(), json, PushPreferenceGet.class);
        UiUtil.setBusy(getActivity(), true);
    }

    private Response.Listener<PushPreferenceGet> createFetchResponseListener() {
        Response.Listener<PushPreferenceGet> l = new Response.Listener<PushPreferenceGet>() {

            @Override
            public void onResponse(PushPreferenceGet response) {
                handleFetchResponse(response);
            }

            private void handleFetchResponse(PushPreferenceGet pushPreferenceBean) {
                // Clears the busy indicator first, then returns if the fragment is detached, so no
                // dialog or switch update runs on a missing activity.
                UiUtil.setBusy(getActivity(), false);
                if (getActivity() == null)
                    return;
                // Treated as failure when the reply is null, its status is invalid or empty, or
                // the status is not "SUCCESS" in any letter case; preferencesLoaded then stays
                // false and leaving the screen saves nothing.
                if (pushPreferenceBean == null
                        || !AppUtil.isValidString(pushPreferenceBean.getStatus())
                        || !pushPreferenceBean.getStatus().equalsIgnoreCase("SUCCESS")) {
                    Dialog d = UiUtil.createTwoButtonDialog(getActivity(), "Error", getActivity()
                            .getResources().getString(R.string.myapp_alerts_push_get_failed), "OK",
                            null);
                    d.show();
                } else
                    applyPushPreferences(pushPreferenceBean);
            }
        };
        return l;
    }

    private void applyPushPreferences(PushPreferenceGet pushPreferenceBean) {
        UserPushPreferenceBean mpbean = pushPreferenceBean.getUserPushPreferenceBean();
        // Defaults to on: a missing bean turns all four switches on, and any blank value turns its
        // own switch on. For example, substitutions "n" gives off, and a null cancellations gives
        // on.
        boolean isOn = true;
        if (mpbean != null) {
            isOn = AppUtil.isValidString(mpbean.getSubstitutions()) ? mpbean.getSubstitutions()
                    .equalsIgnoreCase("Y") : true;
            switchSubstitution.setChecked(isOn);

            isOn = AppUtil.isValidString(mpbean.getCancellations()) ? mpbean.getCancellations()
                    .equalsIgnoreCase("Y") : true;
            switchCancellation.setChecked(isOn);

            isOn = AppUtil.isValidString(mpbean.getOrderFlow()) ? mpbean.getOrderFlow()
                    .equalsIgnoreCase("Y") : true;
            switchOrderFlow.setChecked(isOn);

            isOn = AppUtil.isValidString(mpbean.getReturns()) ? mpbean.getReturns()
                    .equalsIgnoreCase("Y") : true;
            switchReturnProcessed.setChecked(isOn);
        } else {
            switchCancellation.setChecked(isOn);
            switchSubstitution.setChecked(isOn);
            switchReturnProcessed.setChecked(isOn);
            switchOrderFlow.setChecked(isOn);
        }
        // Set only after all four switches hold server values, which allows onDestroyView to save.
        preferencesLoaded = true;
    }

    public boolean isPreferenceEnabled(String preferenceName) {
        // Reads the flag from AppPrefs using the current activity as context.
        return AppPrefs.getInstance(getActivity()).getBoolean(preferenceName);
    }

    public void setPreferenceEnabled(String preferenceName, boolean enable) {
        AppPrefs.getInstance(getActivity()).setBoolean(preferenceName, enable);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each login flag is cleared before it is handled, so its branch runs only once. The
        // branches act only when the last API call was this screen's fetch: a cancelled login
        // leaves the screen, and a successful one repeats the fetch.
        if (LocalManager.getInstance().isCancelLogin()) {
            LocalManager.getInstance().setCancelLogin(false);

            switch (LocalManager.getInstance().getCurrentApi()) {

                case "relay/push/getUserPushPreference":
                    AddFragments.goBack(getActivity());
                    break;
                default:
                    break;
            }
        } else if (LocalManager.getInstance().isAfterSuccessfulLogin()) {
            LocalManager.getInstance().setAfterSuccessfulLogin(false);

            switch (LocalManager.getInstance().getCurrentApi()) {
                case "relay/push/getUserPushPreference":
                    fetchPushPreferences();
                    break;

                default:
                    break;
            }
        }
    }
}
