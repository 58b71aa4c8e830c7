/*
 * Shows a dialog with the signed-in user's email, a list of customers from LocalManager, and
 * actions to log out, add members and delete members. onCreateView loads the list before initViews
 * builds the adapter over it. Logout and delete each open a second confirmation Dialog. Confirming
 * logout clears the logged-in flag and starts LoginActivity, and confirming delete asks the
 * hosting DashBoardActivity to remove the member at the stored position.
 */
package com.sylenia.pharmacy.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.adapter.MemberAdapter;
import com.sylenia.pharmacy.response.CustomerInformation;
import com.sylenia.pharmacy.response.SignedInUserDetails;
import com.sylenia.pharmacy.util.LocalManager;
import com.sylenia.pharmacy.util.UiUtil;

import java.util.List;

public class TopDialogueFragment extends DialogFragment implements View.OnClickListener {
    private TextView logOutView, userNameView;
    private LinearLayout addMemberLayout;
    private List<CustomerInformation> members;
    private RecyclerView memberList;
    private View rootView;
    private MemberAdapter memberAdapter;
    /**
     * Kept from initViews so the delete confirmation can still reach the activity after this
     * dialog has been dismissed.
     */
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialogue_topinfo, container, false);
        members = LocalManager.getInstance().getCustomers();
        initViews();
        return rootView;
    }

    private void initViews() {
        context = getActivity();
        userNameView = (TextView) rootView.findViewById(R.id.userName);
        SignedInUserDetails user = UiUtil.getSignedInUser(getActivity());
        userNameView.setText(user.getEmailId());
        logOutView = (TextView) rootView.findViewById(R.id.logOut);
        logOutView.setOnClickListener(this);
        addMemberLayout = (LinearLayout) rootView.findViewById(R.id.addMemberLayout);
        addMemberLayout.setOnClickListener(this);
        memberList = (RecyclerView) rootView.findViewById(R.id.memberRecycler);
        // This fragment is passed to MemberAdapter along with the members list.
        memberAdapter = new MemberAdapter(getActivity(),members,this);
        memberList.setLayoutManager(new LinearLayoutManager(getActivity()));
        memberList.setAdapter(memberAdapter);
    }

    @Override
    public void onClick(View v) {
        // Besides its own logout and add-member views, this handler checks the parentLayout and
        // deleteMamber ids.
        int buttonId = v.getId();
        if(buttonId==R.id.logOut){
            final Dialog dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.logout_dialog_new);
            // Not cancelable, so only the two buttons close it.
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView done = (TextView)dialog.findViewById(R.id.done);

             TextView discard = (TextView)dialog.findViewById(R.id.discard);
             discard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context,LoginActivity.class);
                    // CLEAR_TOP removes activities above an existing LoginActivity in the task;
                    // NEW_TASK is set alongside it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().finish();
                    UiUtil.setLoggedIn(getActivity(), false);
                    startActivity(intent);
                    getActivity().finish();
                }
            });
            dialog.show();
        }
        else if (buttonId == R.id.addMemberLayout){
            // Adding a member only dismisses this dialog here.
            dismiss();
        }
        else if(buttonId == R.id.parentLayout){
            getDialog().dismiss();
        }else if(buttonId == R.id.deleteMamber){
             // The row's tag must hold an Integer position, which the delete dialog captures.
             int  position = (Integer)v.getTag();
                Log.d("pospos",""+position);
                showDeleteMemberDialog(position);
            // This dialog closes right away while the separate delete Dialog stays open, which is
            // why the stored context is used later.
            getDialog().dismiss();


        }
    }
    private void showDeleteMemberDialog(final int position) {
        final Dialog deleteDialog = new Dialog(getContext());
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteDialog.setContentView(R.layout.delete_member);
        deleteDialog.setCancelable(false);
        deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView done = (TextView) deleteDialog.findViewById(R.id.done);

        TextView discard = (TextView) deleteDialog.findViewById(R.id.discard);
        discard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
            }
        });
        // Confirming needs the host activity to be a DashBoardActivity, which removes the member
        // at the captured position.
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DashBoardActivity) context).deleteMemberAt(position);
                deleteDialog.dismiss();
           }
        });
        deleteDialog.show();
    }
}
