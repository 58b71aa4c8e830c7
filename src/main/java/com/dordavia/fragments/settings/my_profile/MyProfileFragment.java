/*
 * Shows the signed-in member's rewards profile: name, email, phone, member number, redeemable
 * points with their dollar value, a profile picture and a tier ladder, or a registration prompt
 * for non-members. onCreateView binds the views, then either sends a Volley request or, if a
 * response from an earlier view is still held, renders it at once. The listener stores the reply
 * and calls updateView, which picks the details, the register layout or an error dialog. onResume
 * reads login flags in LocalManager to close, leave or refetch.
 */
package com.dordavia.fragments.settings.my_profile;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.MemberRewardPoint;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_FetchSywrInformationJson;
import com.dordavia.util.AppUtil;
import com.dordavia.util.RelayImageLoader;
import com.dordavia.util.UiUtil;
import com.sylenia.pharmacy.R;

import me.grantland.widget.AutofitTextView;

public class MyProfileFragment extends BaseFragment implements View.OnClickListener {

    private TextView tvName, tvEmail, tvPhone, tvMemberNumber, tvNextTireMsg;
    private AutofitTextView tvPoint, tvPointValue;
    private ScrollView sv;
    private LinearLayout llRegisterLayout;
    private View mRootView;
    /**
     * Last profile reply, kept on the fragment instance so a recreated view can be filled without
     * a new request; null until the first reply arrives.
     */
    private MemberRewardPoint response;
    private EditText etName, etPhone;
    private ImageView circulerImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setScreenName("Member Profile");
        mRootView = inflater.inflate(R.layout.fragment_myprofile, container, false);
        // Views must be bound before any render path runs, since every one of them writes into
        // these fields.
        onSlideComplete();
        // A reply kept from an earlier view is rendered directly; otherwise rendering waits for
        // the request's listener.
        if (response == null) {
            fetchProfile();
        } else {
            updateView();
        }
        UiUtil.setActivityTitle(getActivity(), "My Profile");
        return mRootView;
    }

    /**
     * Called from onCreateView before any rendering; caches every view the render methods write to
     * and makes this fragment the click handler for the register link.
     */
    private void onSlideComplete() {
        tvName = (TextView) mRootView.findViewById(R.id.tvName);
        tvEmail = (TextView) mRootView.findViewById(R.id.tvEmail);
        tvPhone = (TextView) mRootView.findViewById(R.id.tvPhone);
        tvMemberNumber = (TextView) mRootView.findViewById(R.id.tvMemberNumber);
        tvPoint = (AutofitTextView) mRootView.findViewById(R.id.tvPoint);
        tvPointValue = (AutofitTextView) mRootView.findViewById(R.id.tvRewardValue);
        tvNextTireMsg = (TextView) mRootView.findViewById(R.id.tvNextTireMsg);

        etName = (EditText) mRootView.findViewById(R.id.etName);
        etPhone = (EditText) mRootView.findViewById(R.id.etPhone);

        sv = (ScrollView) mRootView.findViewById(R.id.sv);
        llRegisterLayout = (LinearLayout) mRootView.findViewById(R.id.llRegistorLayout);
        circulerImageView = (ImageView) mRootView.findViewById(R.id.iv_profile_picture);

        View tvRegistor = mRootView.findViewById(R.id.tvRegister);
        tvRegistor.setOnClickListener(this);
        loadProfileImage("");
    }

    /**
     * With a message bean, response code "0" leads to the membership check and any other code
     * shows the bean's message in an OK dialog; without a bean the membership check runs directly.
     * A membership value of "True", case ignored, shows details, while null or anything else shows
     * the register layout. A null reply or null profile leaves the screen unchanged.
     */
    private void updateView() {
        if (response != null && response.getSywrProfileDTO() != null) {
            if (response.getSywrProfileDTO().getMessageBean() != null) {
                if (response.getSywrProfileDTO().getMessageBean().getResponseCode().equalsIgnoreCase("0")) {
                    if (response.getSywrProfileDTO().getSywrMember() != null && response.getSywrProfileDTO().getSywrMember().equalsIgnoreCase("True")) {
                        showProfileDetails();
                    } else {
                        showRegisterLayout();
                    }
                } else {
                    UiUtil.createTwoButtonDialog(getActivity(), "", response.getSywrProfileDTO().getMessageBean().getMessage(), null, "OK").show();
                }
            } else {
                if (response.getSywrProfileDTO().getSywrMember() != null && response.getSywrProfileDTO().getSywrMember().equalsIgnoreCase("True")) {
                    showProfileDetails();
                } else {
                    showRegisterLayout();
                }
            }
        }
    }

    /**
     * The spend value is parsed and printed with two decimals, so "12.5" reads $12.50, even for
     * tier P where it goes unused; a non-numeric value throws NumberFormatException, caught by the
     * response listener. A tier failing AppUtil.isValidString, or a code other than R, S, G or P,
     * leaves ladder and message untouched.
     */
    private void updateTierMessage() {
        MemberRewardPoint.SYWRProfileDTO profileDTO = response.getSywrProfileDTO();
        if (profileDTO != null) {
            if (AppUtil.isValidString(profileDTO.getSywrVipTier())) {
                String tierAmount = String.format("%.2f", Float.parseFloat(profileDTO.getSpendNextTier()));
                if (profileDTO.getSywrVipTier().equalsIgnoreCase("R")) {
                    highlightRegularTier();
                    tvNextTireMsg.setText(Html.fromHtml("You are <b>$" + tierAmount + "</b> away from becoming a <b>Silver</b> member."));
                }
                if (profileDTO.getSywrVipTier().equalsIgnoreCase("S")) {
                    highlightSilverTier();
                    tvNextTireMsg.setText(Html.fromHtml("You are <b>$" + tierAmount + "</b> away from becoming a <b>Gold</b> member."));
                }
                if (profileDTO.getSywrVipTier().equalsIgnoreCase("G")) {
                    highlightGoldTier();
                    tvNextTireMsg.setText(Html.fromHtml("You are <b>$" + tierAmount + "</b> away from becoming a <b>Premium</b> member."));
                }
                if (profileDTO.getSywrVipTier().equalsIgnoreCase("P")) {
                    highlightPremiumTier();
                    // Top tier, so the message is blanked instead of keeping text from an earlier
                    // render.
                    tvNextTireMsg.setText("");
                }
            }
        }
    }

    private void highlightRegularTier() {
        mRootView.findViewById(R.id.vRegular) /*view of regular background*/.setBackgroundColor(getResources().getColor(R.color.yellow_dark));
        ((ImageView) mRootView.findViewById(R.id.ivRegular)) /*regular icon */.setImageResource(R.drawable.ic_regular);
        ((TextView) mRootView.findViewById(R.id.tvRegularTextColor)).setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Tiers build up: each highlight first applies the one below, then greys that lower label so
     * only the current tier's label stays black. For gold, the regular and silver bars stay
     * coloured with grey labels and the gold label is black.
     */
    private void highlightSilverTier() {
        highlightRegularTier();
        ((TextView) mRootView.findViewById(R.id.tvRegularTextColor)).setTextColor(getResources().getColor(R.color.grey_light));
        mRootView.findViewById(R.id.vSilver).setBackgroundColor(getResources().getColor(R.color.yellow_dark_ash));
        ((ImageView) mRootView.findViewById(R.id.ivSilver)).setImageResource(R.drawable.ic_silver);
        ((TextView) mRootView.findViewById(R.id.tvSilverTextColor)).setTextColor(getResources().getColor(R.color.black));
    }

    private void highlightGoldTier() {
        highlightSilverTier();
        ((TextView) mRootView.findViewById(R.id.tvSilverTextColor)).setTextColor(getResources().getColor(R.color.grey_light));
        mRootView.findViewById(R.id.vGold).setBackgroundColor(getResources().getColor(R.color.yellow));
        ((ImageView) mRootView.findViewById(R.id.ivGold)).setImageResource(R.drawable.ic_gold);
        ((TextView) mRootView.findViewById(R.id.tvGoldTextColor)).setTextColor(getResources().getColor(R.color.black));
    }

    private void highlightPremiumTier() {
        highlightGoldTier();
        ((TextView) mRootView.findViewById(R.id.tvGoldTextColor)).setTextColor(getResources().getColor(R.color.grey_light));
        mRootView.findViewById(R.id.vPremium).setBackgroundColor(getResources().getColor(R.color.yellow_ash));
        ((ImageView) mRootView.findViewById(R.id.ivPremium)).setImageResource(R.drawable.ic_premium);
        ((TextView) mRootView.findViewById(R.id.tvPremiumTextColor)).setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Only a string passing AppUtil.isValidString is loaded, circle-cropped, with the profile
     * placeholder while loading and on error. A value lacking "http:", such as a path starting
     * with "//", gets "http:" prepended.
     */
    private void loadProfileImage(String imageURL) {
        //load image into view
        if (AppUtil.isValidString(imageURL)) {
            if (!imageURL.contains("http:")) {
                imageURL = "http:" + imageURL;
            }
            new RelayImageLoader().load(getActivity(), imageURL)
                    .placeholder(R.drawable.profile_picture)
                    .error(R.drawable.profile_picture)
                    .circleCrop()
                    .setConfig(Bitmap.Config.ARGB_8888)
                    .into(circulerImageView);
        }
    }

    /**
     * Register prompt and scroll view are toggled as a pair here and in showProfileDetails, so one
     * of them is visible after a render.
     */
    private void showRegisterLayout() {
        llRegisterLayout.setVisibility(View.VISIBLE);
        sv.setVisibility(View.GONE);
    }

    private void showProfileDetails() {
        llRegisterLayout.setVisibility(View.GONE);
        sv.setVisibility(View.VISIBLE);
        updateTierMessage();
        MemberRewardPoint.SYWRProfileDTO profileDTO = response.getSywrProfileDTO();
        if (profileDTO != null) {
            // a 16-digit member number is shown in groups of four
            String memberNumber = profileDTO.getSywrNumber();
            // For example 1234567812345678 becomes 1234-5678-1234-5678; other lengths are shown
            // unchanged.
            if (memberNumber.length() == 16) {
                memberNumber = memberNumber.substring(0, 4) + "-" + memberNumber.substring(4, 8) + "-" + memberNumber.substring(8, 12) + "-" + memberNumber.substring(12, 16);
            }
            tvMemberNumber.setText(memberNumber);
            tvName.setText(profileDTO.getMemberFirstName() + " " + profileDTO.getMemberLastName());
            // The email line takes the logged-in user ID from LocalManager rather than a profile
            // field.
            tvEmail.setText(LocalManager.getInstance().getUserID());
            tvPhone.setText(profileDTO.getPhoneNumber());

            tvPoint.setText(profileDTO.getTotalRedeemableRewardPoints());
            // Points are shown as received; the dollar value is reparsed and printed with a $ sign
            // and two decimals, so "7.5" becomes $7.50.
            tvPointValue.setText(String.format("$%.2f", Float.parseFloat(profileDTO.getDollarValueOfRedeemableRewardPoint())));

            loadProfileImage(profileDTO.getImageUrl());
        }
    }


    /**
     * Turns on the busy indicator, which the listener turns off when a reply arrives.
     */
    private void fetchProfile() {
        UiUtil.setBusy(getActivity(), true);
        Request_FetchSywrInformationJson request = new Request_FetchSywrInformationJson();
        Gson gson = new Gson();
        String json = gson.toJson(request);
        // The tag "fetchSywrInformationJson" is the name onResume compares with LocalManager's
        // current API, so both must change together.
        HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/fetchSywrInformationJson").toString(), "fetchSywrInformationJson", createProfileListener(), json, MemberRewardPoint.class);
    }

    private Response.Listener<MemberRewardPoint> createProfileListener() {
        return new Response.Listener<MemberRewardPoint>() {
            @Override
            public void onResponse(MemberRewardPoint response) {
                try {
                    UiUtil.setBusy(getActivity(), false);
                    // Stored before updateView because the render methods read this field, not a
                    // parameter.
                    MyProfileFragment.this.response = response;
                    updateView();
                } catch (Exception e) {

                    // Any exception while rendering, such as an unparsable number, is printed and
                    // rendering stops where it was thrown.
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvRegister) {
            AddFragments.startNoDrawerFragment(getActivity(), null, MyProfileRegisterFragment.class);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        //handle re allocate case with all object.
        LocalManager manager = LocalManager.getInstance();
        if (manager != null) {
            // An expired application closes the whole activity, not just this fragment.
            if (manager.isApplicationExpired()) {
                getActivity().finish();
            }
        }

        // login was cancelled: leave if this screen's request was the pending one
        if (LocalManager.getInstance().isCancelLogin()) {
            // The flag is cleared first so one cancelled login is handled on only one resume.
            LocalManager.getInstance().setCancelLogin(false);
            String apiName = LocalManager.getInstance().getCurrentApi();
            switch (apiName) {
                case "fetchSywrInformationJson":
                    AddFragments.goBack(getActivity());
                    break;
            }
        } else {
            //case login completion path for retry
            if (LocalManager.getInstance().isAfterSuccessfulLogin()) {
                if (response == null) {
                    fetchProfile();
                }

                LocalManager.getInstance().setAfterSuccessfulLogin(false);
                String apiName = LocalManager.getInstance().getCurrentApi();
                switch (apiName) {

                    case "fetchSywrInformationJson":
                        fetchProfile();

                        break;
                }

            }
        }

    }
}
