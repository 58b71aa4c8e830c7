/*
 * Shows the user's referral code and invitation texts, fetched from the server on every resume,
 * and lets the user copy the code, open a "how it works" page or share an invitation. onCreateView
 * inflates the layout and binds views through onSlideComplete, and onResume starts
 * fetchReferralDetails behind a blocking progress dialog. The success listener fills the text
 * views and stores the invitation template, download link and referral code in fields.
 * shareInvitation and copyReferralCode read those fields, so before the first response they use
 * the empty template from onCreateView and an empty download link.
 */
package com.dordavia.fragments.referral;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.response.ResponseReferralDetails;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.NoDrawerActivity;
import com.dordavia.network.DataFetcher;
import com.dordavia.requestbody.Request_Basic;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;
import com.sylenia.pharmacy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The class FragmentReferralAndSave shows the detail about the Referral code
 */
public class FragmentReferralAndSave extends BaseFragment {
    /**
     * DataFetcher calls this on a successful response. It writes to view and data fields declared
     * below, which onSlideComplete binds before onResume triggers the fetch.
     */
    private Response.Listener<ResponseReferralDetails> updateSuccessListenerReferralDetails = new Response.Listener<ResponseReferralDetails>() {
        @Override
        public void onResponse(ResponseReferralDetails response) {
            applyReferralDetails(response);
        }

        /**
         * This method is manually applying the response to the view
         *
         * @param resp The response on successfully API calling.
         */
        public void applyReferralDetails(ResponseReferralDetails resp) {
            // Closes the progress dialog that fetchReferralDetails opened.
            UiUtil.dismissProgress();
            UiUtil.setDialogCancelable(
                    getActivity(),
                    false);
            if (resp != null) {
                // Only the first referrer entry is read; a null or empty list leaves the texts,
                // template and download link unchanged.
                if (!(resp.getReferrerDetails() == null || resp.getReferrerDetails().size() <= 0)) {
                    if (resp.getReferrerDetails().get(0).getInvitationTemplate() != null) {
                        ResponseReferralDetails.InvitationTemplate invitationTemplate = resp.getReferrerDetails().get(0).getInvitationTemplate();
                        if (AppUtil.isValidString(invitationTemplate.getShareRelayMsg())) {
                            // Server texts may contain HTML markup, so they go through
                            // Html.fromHtml; strings rejected by AppUtil.isValidString keep the
                            // layout's current text.
                            tvReferralMessage.setText(Html.fromHtml(invitationTemplate.getShareRelayMsg()));
                        }
                        if (AppUtil.isValidString(invitationTemplate.getReferFriendMsg())) {
                            tvReferralTitle.setText(Html.fromHtml(invitationTemplate.getReferFriendMsg()));
                        }
                        if (AppUtil.isValidString(invitationTemplate.getReferFriendDetailMsg())) {
                            tvReferralDesc.setText(Html.fromHtml(invitationTemplate.getReferFriendDetailMsg()));
                        }
                    }
                    if (resp.getReferrerDetails().get(0).getInvitationTemplate() != null) {
                        // Replaces the empty template made in onCreateView so shareInvitation
                        // picks up the server's per-channel messages.
                        invitationTemplate = resp.getReferrerDetails().get(0).getInvitationTemplate();
                    }

                    if (AppUtil.isValidString(resp.getReferrerDetails().get(0).getDownloadLink())) {
                        // This link is appended to every share message and stays "" if the server
                        // sends none.
                        downloadLink = resp.getReferrerDetails().get(0).getDownloadLink();
                    }
                }
                // The code container starts hidden and appears only once a code arrives; for
                // example, code "AB12" is displayed as "My Code: AB12".
                if (resp.getReferralCode() != null) {
                    cvReferralContainer.setVisibility(View.VISIBLE);
                    referralCode = resp.getReferralCode();
                    tvReferralCode.setText("My Code: " + referralCode);
                }
            }
        }
    };
    private RelativeLayout cvReferralContainer;
    private TextView tvReferralTitle;
    private TextView tvReferralDesc;
    private TextView tvReferralMessage;
    private TextView tvReferralCode;
    private TextView tvCopy;
    private Button btnInviteFriends;
    private View rootView;
    private String referralCode;
    private TextView tvHowItWorks;
    private ResponseReferralDetails.InvitationTemplate invitationTemplate;
    /**
     * Starts as "" so the concatenations in shareInvitation add nothing when no link has arrived,
     * instead of the text "null".
     */
    private String downloadLink = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setScreenName("Refer Friend");
        UiUtil.setFooterVisibility(getActivity(),8);
        // An empty template means shareInvitation has an object to read even if the user shares
        // before the first response.
        invitationTemplate = new ResponseReferralDetails.InvitationTemplate();
        rootView = inflater.inflate(R.layout.fragment_referral, container, false);
        // Must run after rootView is inflated, because every view lookup goes through it.
        onSlideComplete();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalManager localManager = LocalManager.getInstance();
        // Closes the hosting activity when LocalManager reports the application as expired.
        if ((localManager != null && localManager.isApplicationExpired())) {
            getActivity().finish();
        }
        // The flag is cleared before finishing so it takes effect only once; otherwise each resume
        // fetches the details again and refreshes the screen.
        if (LocalManager.getInstance().isCancelLoginForReferralScreen()) {
            LocalManager.getInstance().setCancelLoginForReferralScreen(false);
            getActivity().finish();
        } else {
            fetchReferralDetails();
            UiUtil.logDebug(getClass().getSimpleName(), "this is on resume for fragment referral & save !!");
        }
    }

    /**
     * The onSlideComplete method binds the views and their click listeners
     */
    private void onSlideComplete() {
        UiUtil.setActivityTitle(getActivity(), "Refer Friend");
        cvReferralContainer = (RelativeLayout) rootView.findViewById(R.id.rlRefferalContainer);
        tvReferralTitle = (TextView) rootView.findViewById(R.id.tvReferralTitle);
        tvReferralDesc = (TextView) rootView.findViewById(R.id.tvReferralDesc);
        tvReferralMessage = (TextView) rootView.findViewById(R.id.tvReferralMessage);
        tvCopy = (TextView) rootView.findViewById(R.id.tvCopy);
        tvHowItWorks = (TextView) rootView.findViewById(R.id.tvHowItWorks);
        // Stays hidden until the response listener receives a referral code.
        cvReferralContainer.setVisibility(View.GONE);
        tvReferralCode = (TextView) rootView.findViewById(R.id.tvReferralCode);
        btnInviteFriends = (Button) rootView.findViewById(R.id.btnInviteFriends);
        btnInviteFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareInvitation(v);
            }
        });

        tvHowItWorks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHowItWorks();
            }
        });

        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyReferralCode();
            }
        });

        // Only a NoDrawerActivity host switches to the alternate title layout.
        if(getActivity() instanceof NoDrawerActivity){
            ((NoDrawerActivity)getActivity()).showTitleLayoutAlt();
        }
    }

    private void showHowItWorks() {
        DialogHowItWorks dialog = new DialogHowItWorks();
        // Shows the dialog through the fragment manager supplied by AddFragments, under a fixed
        // tag.
        dialog.show(AddFragments.getFragmentManager(getActivity()), "DialogHowItWorks");
    }

    private void copyReferralCode() {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies whatever code the last response stored; before any response, referralCode is
        // still null.
        clipboard.setPrimaryClip(ClipData.newPlainText("Referral Code", referralCode));
        Toast.makeText(getActivity(), "Copied to Clipboard!", Toast.LENGTH_SHORT).show();
    }

    /**
     * The fetchReferralDetails method is for the hitting the server
     */
    private void fetchReferralDetails() {
        Request_Basic requestBasic = new Request_Basic();
        // The progress dialog cannot be cancelled, so it stays up until the response listener
        // dismisses it.
        UiUtil.setDialogCancelable(getActivity(),false);
        UiUtil.showProgress(getActivity(),"","Getting referral code. Please wait...");
        // Only a success listener is passed; the parsed ResponseReferralDetails is delivered to
        // updateSuccessListenerReferralDetails.
        DataFetcher.fetchReferralDetails(getActivity(), requestBasic, updateSuccessListenerReferralDetails, ResponseReferralDetails.class);
    }

    /**
     * The shareInvitation method is for the share invitation via gmail,fb,text etc.
     *
     * @param view The clicked view
     */
    public void shareInvitation(View view) {
        getResources();
        Intent referralIntent = new Intent();
        referralIntent.setAction(Intent.ACTION_SEND);
        // The email body is the template's email string followed by the download link, rendered
        // from HTML; without an email template no text is attached.
        if (invitationTemplate.getEmail() != null) {
            referralIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(invitationTemplate.getEmail() + downloadLink));
        }
        referralIntent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getResources().getString(R.string.app_name));
        // The "message/rfc822" type makes the chooser's main intent target email apps.
        referralIntent.setType("message/rfc822");
        final PackageManager pm = getActivity().getPackageManager();
        // A separate text/plain query lists every app that can share plain text; the loop then
        // sorts those apps by package name.
        final Intent matches = new Intent(Intent.ACTION_SEND);
        matches.setType("text/plain");
        Intent chooser = Intent.createChooser(referralIntent, "Select app to share");
        List<ResolveInfo> resInfo = pm.queryIntentActivities(matches, 0);
        List<LabeledIntent> intentList = new ArrayList<>();
        for (int i = 0; i < resInfo.size(); i++) {
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            // A package name containing "android.email" pins the main email intent to that
            // package, so a later match replaces an earlier one.
            if (packageName.contains("android.email")) {
                referralIntent.setPackage(packageName);
            } else if (packageName.contains("twitter") || packageName.contains("facebook") || packageName.contains("sms") || packageName.contains("messaging")) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                if (packageName.contains("twitter")) {
                    // Falls back to the bare download link when the channel text is missing; for
                    // example, an empty Twitter text with link L sends only L.
                    intent.putExtra(Intent.EXTRA_TEXT, AppUtil.isValidString(invitationTemplate.getTwitter()) ? invitationTemplate.getTwitter() + downloadLink : downloadLink);
                } else if (packageName.contains("facebook")) {
                    intent.putExtra(Intent.EXTRA_TEXT, AppUtil.isValidString(invitationTemplate.getFb()) ? invitationTemplate.getFb() + downloadLink : downloadLink);
                } else if (packageName.contains("com.facebook.katana")) {
                    intent.putExtra(Intent.EXTRA_TEXT, AppUtil.isValidString(invitationTemplate.getFbMsgr()) ? invitationTemplate.getFbMsgr() + downloadLink : downloadLink);
                } else if (packageName.contains("sms") || packageName.contains("messaging")) {
                    intent.putExtra(Intent.EXTRA_TEXT, AppUtil.isValidString(invitationTemplate.getText()) ? invitationTemplate.getText() + downloadLink : downloadLink + "");
                } else {
                    intent.putExtra(Intent.EXTRA_TEXT, downloadLink + "");
                }
                // LabeledIntent keeps each app's own label and icon in the chooser.
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            }
        }

        LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
        // EXTRA_INITIAL_INTENTS adds the per-channel intents as extra choices next to the email
        // targets of the main intent.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        startActivity(chooser);
    }
}
