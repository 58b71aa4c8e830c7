/*
 * Shows one substituted item in detail, with its image, name, quantity, both prices and the
 * runner's note, and lets the buyer approve or cancel the substitution. The item comes in as JSON
 * under the "order" key and is kept in the order field for every later step. Approval goes
 * straight to the accept request for lower or equal prices, or through the payment dialog for a
 * higher price; cancelling sends the reject request. On success the history screen is flagged to
 * refresh and the activity is backed out twice.
 */
package com.dordavia.fragments.order_history;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.data_objects.BillingAddress;
import com.dordavia.data_objects.CreditCard;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.Substitution.AcceptSubRequest;
import com.dordavia.data_objects.Substitution.AcceptSubResponse;
import com.dordavia.data_objects.orderItems;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.fragments.order_history_recyler_view.FragmentOrderHistoryRV;
import com.dordavia.malls.NoDrawerActivity;
import com.dordavia.malls.R;
import com.dordavia.malls.RelayApplication;
import com.dordavia.network.HelperVolley;
import com.dordavia.network.JsonReqGsonRespRequest;
import com.dordavia.requestbody.Request_RejectSubstituteItems;
import com.dordavia.util.AppUtil;
import com.dordavia.util.RelayImageLoader;
import com.dordavia.util.UiUtil;

import java.net.URI;

public class FragmentTrackRunnerSustitutionActions extends BaseFragment implements View.OnClickListener{

    private View mRootView;
    /**
     * Filled from the arguments in onCreateView and used by every other method, so it must be
     * non-null before onSlideComplete runs.
     */
    orderItems order;
    private Dialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if(getArguments()!= null){
            Bundle bundle = getArguments();
            Gson gson = new Gson();
            // The JSON includes the runner name that the tracker copied onto the item before
            // opening this screen.
            order  = gson.fromJson(bundle.getString("order"), orderItems.class);
        }
        mRootView = inflater.inflate(R.layout.fragment_order_history_sub_details, container, false);
        onSlideComplete();

        return mRootView;
    }

    /**
     * Reads the substitution bean without a null check for the name and the runner's note, so the
     * item is expected to carry a substitution.
     */
    private void onSlideComplete() {

        // show image
        ImageView img = ((ImageView) mRootView.findViewById(R.id.oh_filter_store_logo));
        String item_url = null;
        if(order.getImage()!= null){
            item_url = order.getImage();
        }
        // The substitution's own image link wins; the original item image is only the fallback,
        // and with neither the logo view is left as it is.
        if(order.getOrderItemSubstitutionsBean()!=null && AppUtil.isValidString(order.getOrderItemSubstitutionsBean().getImglink())){

            String url = order.getOrderItemSubstitutionsBean().getImglink();
            RelayImageLoader.loadCircleImage(getActivity(), url, img);

        }else if(AppUtil.isValidString(item_url)){
            RelayImageLoader.loadCircleImage(getActivity(), item_url, img);
        }


        // set name


        String cost;
        String name = order.getOrderItemSubstitutionsBean().getName();

        // A quantity suffix is added only when the quantity is non-zero, for example quantity 2
        // gives "name (2)" and quantity 0 gives "name".
        if (order.getOrderItemSubstitutionsBean() != null && order.getOrderItemSubstitutionsBean().getQuantity() != 0) {
            cost = " (" + order.getOrderItemSubstitutionsBean().getQuantity() + ")";
        } else {
            cost = "";
        }

        ((TextView) mRootView.findViewById(R.id.old_item_name)).setText(name + cost);

        // set price
        if (order.getOrderItemSubstitutionsBean() != null) {
            ((TextView) mRootView.findViewById(R.id.oh_new_item_price)).setPaintFlags(((TextView) mRootView.findViewById(R.id.old_item_price)).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // When there is a substitution, the oh_new_item_price view shows the original item
            // total struck through, and the old_item_price view shows the substitution price, for
            // example 4.5 as "$4.50".
            mRootView.findViewById(R.id.oh_new_item_price).setVisibility(View.VISIBLE);
            ((TextView) mRootView.findViewById(R.id.oh_new_item_price)).setText(String.format("$%.2f", order.getTotalItemPrice()));
            ((TextView) mRootView.findViewById(R.id.old_item_price)).setText(String.format("$%.2f", order.getOrderItemSubstitutionsBean().getPrice()));
        } else {
            // Without a substitution only one price is shown, the item total.
            mRootView.findViewById(R.id.oh_new_item_price).setVisibility(View.GONE);
            ((TextView) mRootView.findViewById(R.id.old_item_price)).setText("$" + String.format("%.2f", order.getTotalItemPrice()));

        }


        ((TextView) mRootView.findViewById(R.id.oh_runner_says)).setText(order.getRunnerName() + " says: ");

        ((TextView) mRootView.findViewById(R.id.oh_reason)).setText(order.getOrderItemSubstitutionsBean().getRunnerNotes());

        // Any status starting with SUBSTITUTEITEM_BUYEROKPENDING, such as the HIGHPRICE, LOWPRICE
        // and SAMEPRICE variants, still awaits the buyer, so only then are the buttons wired.
        if(order.getCurrentOrderItemStatus().startsWith("SUBSTITUTEITEM_BUYEROKPENDING")){
            mRootView.findViewById(R.id.oh_sub_cancel_btn).setOnClickListener(this);
            mRootView.findViewById(R.id.oh_sub_approve_btn).setOnClickListener(this);
            mRootView.findViewById(R.id.accept_btn).setOnClickListener(this);

        }else {
            // INVISIBLE keeps the action area's space in the layout while hiding it.
            mRootView.findViewById(R.id.oh_sub_action_cont).setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.oh_sub_approve_btn:
                // A higher-priced substitution needs a card and billing address first; the dismiss
                // listener finishes the accept.
                if (order.getCurrentOrderItemStatus().equalsIgnoreCase("SUBSTITUTEITEM_BUYEROKPENDING_HIGHPRICE")) {

                    // cost is the unsigned difference, for example 2.5f gives "2.5", while
                    // formatedprice gives "+ $2.50"; a negative difference gets a "- " prefix.
                    String cost = String.valueOf(Math.abs(order.getOrderItemSubstitutionsBean().getPriceDifference()));

                    float floatprice = order.getOrderItemSubstitutionsBean().getPriceDifference();
                    String formatedprice;
                    if (floatprice > 0) {
                        formatedprice = String.format("+ $%.2f", Math.abs(floatprice));
                    } else {
                        formatedprice = String.format("- $%.2f", Math.abs(floatprice));
                    }

                    // This screen passes the order's WCS id to the dialog.
                    UiOHPaymentDialog paymentDialog = new UiOHPaymentDialog(getActivity(), "The item has a cost increase of :", cost, formatedprice, order.getWcsOrderId());
                    paymentDialog.setOnDismissListener(dismiss);
                    paymentDialog.show();
                } else if (order.getCurrentOrderItemStatus().equalsIgnoreCase("SUBSTITUTEITEM_BUYEROKPENDING_LOWPRICE")
                        || order.getCurrentOrderItemStatus().equalsIgnoreCase("SUBSTITUTEITEM_BUYEROKPENDING_SAMEPRICE")) {
                    // Lower or equal prices are accepted directly; other statuses ignore the tap.
                    acceptSubstituteItem();

                }
                break;
            case R.id.oh_sub_cancel_btn:
                rejectSubstituteItem();
                break;
            default:
                break;
        }
    }

    private void rejectSubstituteItem(){
        Request_RejectSubstituteItems requestorder = new Request_RejectSubstituteItems(LocalManager.getInstance().getUserID());

        Gson gsonObj = new Gson();
        String json = gsonObj.toJson(requestorder);


        // The item id goes in the URL path; the JSON body carries only the user id.
        HelperVolley.callApiWithJson(getActivity(), (HelperVolley.buildApiUri("/relay/buyer/orders/rejectSubstituteItem/"+order.getId())).toString(), "relay/buyer/orders/rejectSubstituteItem/", createRejectListener(), json, AcceptSubResponse.class);

    }

    private Response.Listener<AcceptSubResponse> createRejectListener() {

        return new Response.Listener<AcceptSubResponse>() {
            @Override
            public void onResponse(AcceptSubResponse response) {
                handleRejectResponse(response);
            }

            public void handleRejectResponse(AcceptSubResponse response) {

                UiUtil.setBusy(getActivity(), false);
                // A blank or missing status shows the generic server error dialog; any other
                // non-success status appears as a toast.
                if (response != null && AppUtil.isValidString(response.getStatus())) {
                    if (response.getStatus().equalsIgnoreCase("success")) {

                        refreshOrderHistory();

                    } else {
                        UiUtil.showShortToast(getActivity(), response.getStatus());

                    }

                } else {
                    UiUtil.createTwoButtonDialog(getActivity(), "Error", getActivity().getResources().getString(R.string.server_error), "OK", null).show();
                }

            }
        };

    }

    private void acceptSubstituteItem() {
        LocalManager localmng = LocalManager.getInstance();
        // Identifies the substitution by its parent item id, price as a string, quantity and the
        // session keys.
        AcceptSubRequest mAcceptSubRequest = new AcceptSubRequest("", localmng.getLocalSessionKey(), order.getOrderItemSubstitutionsBean().getParentOrderItemId(), order.getOrderItemSubstitutionsBean().getPrice() + "", localmng.getUserID(), order.getOrderItemSubstitutionsBean().getQuantity(), localmng.getClientSessionKey());

        URI uri = HelperVolley.buildApiUri("/relay/buyer/orders/acceptSubstituteItem/");
        JsonReqGsonRespRequest<AcceptSubResponse> acceptItemRequest = new JsonReqGsonRespRequest<>(HelperVolley.classifyApiCode(69), uri.toString(),
                AcceptSubResponse.class, new Gson().toJson(mAcceptSubRequest), createAcceptListener(), HelperVolley.createErrorListener(getActivity()));

        RelayApplication application = (RelayApplication) getActivity().getApplicationContext();
        application.getRequestQueue().add(acceptItemRequest);

        // Cancelled in handleAcceptResponse once the server answers.
        progressDialog = ProgressDialog.show(getActivity(), "", "approving the change", true);
    }


    /**
     * The order field set in onCreateView supplies the substitution; the card and address come
     * from the payment dialog.
     */
    private void submitSubstituteWithPayment(CreditCard card, BillingAddress address) {
        LocalManager localmng = LocalManager.getInstance();
        AcceptSubRequest mAcceptSubRequest = new AcceptSubRequest("", localmng.getLocalSessionKey(), order.getOrderItemSubstitutionsBean().getParentOrderItemId(),order.getOrderItemSubstitutionsBean().getPrice()+"" , localmng.getUserID(),order.getOrderItemSubstitutionsBean().getQuantity(), localmng.getClientSessionKey());
        // Adds the chosen payment details on top of the plain accept request.
        mAcceptSubRequest.setBillingAddressId(address.getAddressId());
        mAcceptSubRequest.setCreditCardNumber(card.getAccountNumber());
        mAcceptSubRequest.setCcBrand(card.getCardType());
        mAcceptSubRequest.setExpireMonth(card.getExpiryMonth());
        mAcceptSubRequest.setExpireYear(card.getExpiryYear());
        mAcceptSubRequest.setNameoncard(card.getCardNameDisplay());
        mAcceptSubRequest.setPiId(card.getPIId());

        URI uri = HelperVolley.buildApiUri("/relay/buyer/orders/acceptSubstituteItem/");
        JsonReqGsonRespRequest<AcceptSubResponse> acceptItemRequest = new JsonReqGsonRespRequest<>(HelperVolley.classifyApiCode(69), uri.toString(),
                AcceptSubResponse.class, new Gson().toJson(mAcceptSubRequest), createAcceptListener(), HelperVolley.createErrorListener(getActivity()));

        RelayApplication application = (RelayApplication) getActivity().getApplicationContext();
        application.getRequestQueue().add(acceptItemRequest);

        progressDialog = ProgressDialog.show(getActivity(), "", "approving the change", true);
    }


    private Response.Listener<AcceptSubResponse> createAcceptListener() {

        return new Response.Listener<AcceptSubResponse>() {
            @Override
            public void onResponse(AcceptSubResponse response) {
                handleAcceptResponse(response);
            }

            public void handleAcceptResponse(AcceptSubResponse response) {

                progressDialog.cancel();
                // Any status other than "success", compared case-insensitively, is shown as a
                // toast.
                if (response.getStatus().equalsIgnoreCase("success")) {
                    refreshOrderHistory();

                } else {
                    UiUtil.showShortToast(getActivity(), response.getStatus());

                }

            }
        };

    }

    DialogInterface.OnDismissListener dismiss = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            // Only the right-button action submits the payment accept; other dismissals change
            // nothing.
            if (((UiOHPaymentDialog) dialogInterface).getAction() == UiOHPaymentDialog.ACTION_RIGHT_BUTTON) {
                submitSubstituteWithPayment(((UiOHPaymentDialog) dialogInterface).getSelectedCreditCard(), ((UiOHPaymentDialog) dialogInterface).getSelectedBillingAddress());
            }

        }
    };


    /**
     * The history list is flagged to reload and return to this item's order before navigating
     * away.
     */
    private void refreshOrderHistory() {

        if(getActivity() instanceof NoDrawerActivity){

            FragmentOrderHistoryRV fragment = (FragmentOrderHistoryRV) getActivity().getSupportFragmentManager().findFragmentByTag(FragmentOrderHistoryRV.class.getSimpleName());
            if (fragment != null) {
                fragment.setRefreshOrderDetails(true);
                fragment.setReturnOrderID(order.getOrderId());
            }
            // Backing out twice leaves this detail screen and the tracker screen beneath it,
            // landing on the history list; outside NoDrawerActivity nothing is popped.
            getActivity().onBackPressed();
            getActivity().onBackPressed();
        }
    }
}
