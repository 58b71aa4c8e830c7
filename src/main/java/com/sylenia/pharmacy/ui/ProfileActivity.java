/*
 * Shows the signed-in account's family member profiles as a list and lets the user pick the active
 * member, edit, delete or add a member, or log out. onCreate fills the list from the LocalManager
 * cache, and every onResume asks the server for a fresh list. Each server response replaces
 * members, updates the cache, page index and flag in LocalManager, and then calls setupViews again
 * to rebuild the adapter. Deleting goes through a confirmation dialog, then a delete request, and
 * a successful reply triggers another fetch. The members field is shared by the adapter, the
 * delete dialog (which reads it by position) and the fetch handler.
 */
package com.sylenia.pharmacy.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.adapter.MemberAdapter;
import com.sylenia.pharmacy.network.DataFetcher;
import com.sylenia.pharmacy.request.DeleteMemberRequest;
import com.sylenia.pharmacy.request.Session;
import com.sylenia.pharmacy.request.ViewAddressRequest;
import com.sylenia.pharmacy.response.CustomerInformation;
import com.sylenia.pharmacy.response.DeleteMemberResponse;
import com.sylenia.pharmacy.response.GetFamilyMemberResponse;
import com.sylenia.pharmacy.response.SignedInUserDetails;
import com.sylenia.pharmacy.response.profile_response.GetProfileResponse;
import com.sylenia.pharmacy.ui.fragment.CreatePrescriptionProfileFragment;
import com.sylenia.pharmacy.ui.fragment.TermConditionFamAccountFragment;
import com.sylenia.pharmacy.util.AnalyticsTracker;
import com.sylenia.pharmacy.util.LocalManager;
import com.sylenia.pharmacy.util.UiUtil;

import java.util.List;

public class ProfileActivity extends BaseActivity implements View.OnClickListener {

    private TextView userNameText;
    private TextView logOutView;
    /**
     * The list shown by the adapter. Each fetch replaces it with a new list rather than changing
     * it in place, and the delete dialog reads from whichever list is current when the user
     * confirms.
     */
    private List<CustomerInformation> members;
    private LinearLayout addMemberLayout;
    private Context context;
    private RecyclerView memberRecyclerView;
    private MemberAdapter memberAdapter;
    /**
     * Set to true as soon as any fetched member has patient type "A". Nothing in this class sets
     * it back to false.
     */
    Boolean hasAdmin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Seeds the list from the cache so rows can appear before the network reply arrives. The
        // value may be null and is passed to the adapter as it is.
        members = LocalManager.getInstance().getCustomers();
        if (members != null && !members.isEmpty()) {
        }
        setupViews();
        AnalyticsTracker.trackScreenView(this,"RxMember_list_screen");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume means changes made on the add or edit screens show up when
        // the user comes back here.
        fetchFamilyMembers();
    }

    /**
     * Called from onCreate and again after each fetch. Each call finds the views again, registers
     * the listeners again and builds a new MemberAdapter over the current members instead of
     * updating the old adapter.
     */
    private void setupViews() {
        context = this;
        userNameText = (TextView) findViewById(R.id.userName);
        // The return value is discarded.
        UiUtil.getSignedInUser(this);
        CustomerInformation customerInformation = UiUtil.getSelectedUser(this);
        // The header shows the selected user. Plain string concatenation turns a null name part
        // into the text "null".
        userNameText.setText(customerInformation.getFirstName() + " " + customerInformation.getLastName());


        logOutView = (TextView) findViewById(R.id.logOut);
        logOutView.setOnClickListener(this);
        addMemberLayout = (LinearLayout) findViewById(R.id.addMemberLayout);
        addMemberLayout.setOnClickListener(this);
        findViewById(R.id.img_back_nav).setOnClickListener(this);
        memberRecyclerView = (RecyclerView) findViewById(R.id.memberRecycler);
        memberAdapter = new MemberAdapter(this,members, this);
        memberRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        memberRecyclerView.setAdapter(memberAdapter);

    }

    /**
     * This one listener handles the activity's own views and also the list rows, because the
     * adapter is given this activity. The first switch handles the actions, and a second switch
     * handles back navigation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logOut:
                final Dialog dialog = new Dialog(ProfileActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.logout_dialog_new);
                // The dialog cannot be cancelled, so only its two buttons close it.
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView done = (TextView) dialog.findViewById(R.id.done);
                TextView discard = (TextView) dialog.findViewById(R.id.discard);
                discard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent loginIntent=new Intent(context, LoginActivity.class);
                        // CLEAR_TOP together with NEW_TASK removes the activities above the login
                        // screen. The logged-in flag is cleared before the login screen starts,
                        // and this screen then finishes.
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        UiUtil.setLoggedIn(ProfileActivity.this,false);
                        startActivity(loginIntent);
                        finish();
                    }
                });
                dialog.show();


                break;
            case R.id.addMemberLayout:

                SingleFragmentActivity.launch(this, new Bundle(), TermConditionFamAccountFragment.class, "Add Family Member");

                break;

            case R.id.parentLayout:
                // The row's tag holds its CustomerInformation. Tapping a row saves that member's
                // patient id and makes it the selected user.
                CustomerInformation info = (CustomerInformation) v.getTag();
                UiUtil.savePatientId(this, info.getPatientProfId());
                UiUtil.saveSelectedUser(this,info);
                // The name is built while skipping null parts. For example, first "Ann" with last
                // null gives "Ann", and first null with last "Lee" gives " Lee".
                String memberName="";
                if(info !=null && info.getFirstName()!=null){
                    memberName= memberName+info.getFirstName();
                }
                if(info !=null && info.getLastName()!=null){
                    memberName= memberName+" "+info.getLastName();
                }
                userNameText.setText(memberName);
                break;

            case R.id.deleteMamber:
                // On the delete button the tag is the row's position in members, not the member
                // object.
                int pos = (int)v.getTag();
                showDeleteMemberDialog(pos);
                break;

            case R.id.edit:
                CustomerInformation cust = (CustomerInformation) v.getTag();
                Bundle bundle = new Bundle();
                bundle.putBoolean("edit_profile",true);
                // The member is sent to the edit fragment as JSON under "user_profile", and the
                // boolean "edit_profile" is set to true.
                String data=new Gson().toJson(cust);
                bundle.putString("user_profile",data);
                SingleFragmentActivity.launch(this, bundle, CreatePrescriptionProfileFragment.class, "Edit Family Member");
                break;
        }

        switch (v.getId()) {
            case R.id.img_back_nav:
                onBackPressed();
                break;
        }
    }

    private void showDeleteMemberDialog(int pos) {
        // The position is copied into a final local so the anonymous listener can use it. The
        // member is looked up only when the user taps done.
        final int position =pos;
        final Dialog dialog = new Dialog(ProfileActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.delete_member);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView done = (TextView) dialog.findViewById(R.id.done);
        TextView discard = (TextView) dialog.findViewById(R.id.discard);
        discard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMember(members.get(position));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void deleteMember(CustomerInformation info) {
        SignedInUserDetails details = UiUtil.getSignedInUser(this);
        // The request is sent only when signed-in details exist; otherwise the call does nothing.
        // The request carries the session key and the member's profile id.
        if (details != null) {
            Session session = new Session();
            session.setSessionKey(details.getSessionKey());
            DeleteMemberRequest deleteMemberRequest = new DeleteMemberRequest();
            deleteMemberRequest.setSession(session);
            deleteMemberRequest.setProfileId(info.getPatientProfId());
            DataFetcher.deleteMember(this,
                    new Gson().toJson(deleteMemberRequest),
                    createDeleteMemberListener(),
                    DeleteMemberResponse.class,
                    createErrorListener());
        }
    }

    private Response.Listener<DeleteMemberResponse> createDeleteMemberListener() {
        return new Response.Listener<DeleteMemberResponse>() {
            @Override
            public void onResponse(DeleteMemberResponse response) {
                handleDeleteResponse(response);
            }

            // The progress indicator is dismissed first. Only a status of "success", matched
            // without regard to case, shows a toast and refetches; the refetch then rebuilds the
            // list. Any other status is ignored without telling the user.
            public void handleDeleteResponse(DeleteMemberResponse deleteMemberResponse) {
                UiUtil.dismissProgress();
                if(deleteMemberResponse.getStatus().equalsIgnoreCase("success")){
                    UiUtil.showToast(ProfileActivity.this,"Member deleted Successfully");
                    fetchFamilyMembers();
                }
            }
        };
    }

    private void fetchFamilyMembers() {
        SignedInUserDetails signedInUserDetails = UiUtil.getSignedInUser(this);
        // A request is made only when a signed-in user is stored. The request body is a
        // ViewAddressRequest that carries nothing but the session.
        if (signedInUserDetails != null) {
            Session session = new Session();
            session.setSessionKey(signedInUserDetails.getSessionKey());
            ViewAddressRequest viewAddressRequest = new ViewAddressRequest();
            viewAddressRequest.setSession(session);
            DataFetcher.getProfiles(this,
                    new Gson().toJson(viewAddressRequest),
                    createFamilyMembersListener(),
                    GetFamilyMemberResponse.class,
                    createErrorListener());
        }
    }

    private Response.Listener<GetProfileResponse> createFamilyMembersListener() {
        return new Response.Listener<GetProfileResponse>() {
            @Override
            public void onResponse(GetProfileResponse response) {
                handleFamilyMembersResponse(response);
            }

            public void handleFamilyMembersResponse(GetProfileResponse getProfileResponse) {
                UiUtil.dismissProgress();
                Log.d("resresres", "" + new Gson().toJson(getProfileResponse));
                // The new list replaces members, and the page index is set to the member count,
                // for example 3 members gives an index of 3.
                members = getProfileResponse.getInsurancePatientDetails().getPatientProfileDetails();
                LocalManager.getInstance().setPageIndex(members.size());
                for(CustomerInformation info : members){
                    // Any member with patient type "A" sets both hasAdmin and the LocalManager
                    // flag to true.
                    if(info.getPatientType().equalsIgnoreCase("A")){
                        hasAdmin= true;
                        LocalManager.getInstance().setFlag(true);
                    }
                }
                LocalManager.getInstance().setCustomers(members);
                // An empty list marks the account as having no profile and finishes the screen.
                // setupViews still runs after that.
                if(members.size()==0){
                    UiUtil.setHasProfile(ProfileActivity.this,false);
                    finish();
                }
                setupViews();
            }
        };
    }

    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A finishing activity skips error handling so no UI work is done while the screen
                // is closing. Otherwise the error goes to BaseActivity's handler and the progress
                // indicator is dismissed.
                if (isFinishing()) {
                    return;
                }
                ProfileActivity.this.onErrorResponse(error);
                UiUtil.dismissProgress();
            }
        };
    }
}
