/*
 * Shows the user's saved payment cards and returns the one tapped to the caller. onCreate fetches
 * the cards with the session key through DataFetcher.viewCard. On success the list is stored in
 * cards and handed to a new SelectCardAdapter, which keeps that same list object. Each row tags
 * its views with its position and sends clicks back to this activity's onClick, where the tag
 * indexes cards to return a card with RESULT_OK or to delete it. A delete removes the item from
 * the shared list and refreshes the adapter, and a successful return from AddEditCardActivity
 * reloads the whole list.
 */
package com.sylenia.pharmacy.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.network.DataFetcher;
import com.sylenia.pharmacy.request.DeleteCardRequest;
import com.sylenia.pharmacy.request.GenericRequestWithSessionKey;
import com.sylenia.pharmacy.request.Session;
import com.sylenia.pharmacy.response.SignedInUserDetails;
import com.sylenia.pharmacy.response.card.PaymentItem;
import com.sylenia.pharmacy.response.card.ViewCardResponse;
import com.sylenia.pharmacy.response.common.GenericResponse;
import com.sylenia.pharmacy.ui.AddEditCardActivity;
import com.sylenia.pharmacy.ui.BaseActivity;
import com.sylenia.pharmacy.util.AnalyticsTracker;
import com.sylenia.pharmacy.util.UiUtil;

import java.util.List;

public class SelectCardActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView cardRecycler;
    /**
     * Created only after a load returns a non-empty list; null until then.
     */
    private SelectCardAdapter cardAdapter;

    /**
     * This is the same list object the adapter holds, so removals here show after
     * notifyDataSetChanged, and row tags index it directly.
     */
    List<PaymentItem> cards;
    private SignedInUserDetails userDetails;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_card);

        // Read before loadCards, because every request needs its session key.
        userDetails = UiUtil.getSignedInUser(this);

        cardRecycler = (RecyclerView) findViewById(R.id.selectCardRecycler);

        findViewById(R.id.img_back_nav).setOnClickListener(this);
        findViewById(R.id.add_card_plus).setOnClickListener(this);

        loadCards();

        AnalyticsTracker.trackScreenView(this, "RxSelect_Card");
    }

    private void showCards(List<PaymentItem> paymentItemList) {
        // A null or empty list only shows a toast; no adapter is set, so the recycler stays empty.
        if (paymentItemList == null || paymentItemList.isEmpty()) {
            showToast("No Cards Available, Please Add Card");
        } else {
            // Each call builds a new adapter and layout manager, so a reload after adding a card
            // replaces the shown list and does not merge into it.
            cardAdapter = new SelectCardAdapter(this, paymentItemList, this);
            LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            cardRecycler.setLayoutManager(llm);
            cardRecycler.setAdapter(cardAdapter);
        }
    }

    private void loadCards() {
        Session session = new Session();
        session.setSessionKey(userDetails.getSessionKey());

        GenericRequestWithSessionKey getCardListReq = new GenericRequestWithSessionKey();
        getCardListReq.setSession(session);

        DataFetcher.viewCard(this, new Gson().toJson(getCardListReq), createLoadCardsListener(), ViewCardResponse.class, createLoadCardsErrorListener());
    }

    private Response.Listener<ViewCardResponse> createLoadCardsListener() {
        return new Response.Listener<ViewCardResponse>() {
            @Override
            public void onResponse(ViewCardResponse viewCardResponse) {
                handleCardsResponse(viewCardResponse);
            }

            public void handleCardsResponse(ViewCardResponse viewCardResponse) {
                // The status string is compared to "success" ignoring case; any other value shows
                // the message from the status data.
                if (viewCardResponse.getStatus().equalsIgnoreCase("success")) {
                    cards = viewCardResponse.getPayment();
                    UiUtil.dismissProgress();

                    Log.d("resresres",""+ viewCardResponse.getStatus());
                    showCards(cards);
                } else {
                    UiUtil.dismissProgress();
                    showToast(viewCardResponse.getStatusData().getStatusMessage());
                }
            }
        };
    }

    private Response.ErrorListener createLoadCardsErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors hide progress and hand the error to BaseActivity's handler.
                UiUtil.dismissProgress();
                SelectCardActivity.super.onErrorResponse(error);
            }
        };
    }

    private void deleteCard(final PaymentItem paymentItem) {
        Session session = new Session();
        session.setSessionKey(userDetails.getSessionKey());

        DeleteCardRequest deleteCardRequest = new DeleteCardRequest();
        deleteCardRequest.setSession(session);
        // The server identifies the card only by its CISP reference id.
        deleteCardRequest.setCispRefId(paymentItem.getCispRefId());

        DataFetcher.deleteCard(this, new Gson().toJson(deleteCardRequest), new Response.Listener<GenericResponse>() {
            @Override
            public void onResponse(GenericResponse genericResponse) {
                handleDeleteResponse(genericResponse);
            }

            public void handleDeleteResponse(GenericResponse genericResponse) {
                // Status code 0 marks a successful delete; any other code only shows the server's
                // message.
                if (genericResponse.getStatusData().getStatusCode() == 0) {
                    UiUtil.dismissProgress();
                    Log.d("resresres", "" + new Gson().toJson(genericResponse));
                    showToast(genericResponse.getStatusData().getStatusMessage());

                    // Removal is by object, so the captured paymentItem is removed wherever it now
                    // sits. The adapter sees the change because it holds the same list: deleting
                    // row 1 of three leaves two rows, tagged 0 and 1 when they are bound again.
                    cards.remove(paymentItem);
                    cardAdapter.notifyDataSetChanged();

                } else {
                    UiUtil.dismissProgress();
                    showToast(genericResponse.getStatusData().getStatusMessage());
                }
            }
        }, GenericResponse.class, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UiUtil.dismissProgress();
                SelectCardActivity.super.onErrorResponse(error);
            }
        });
    }

    @Override
    public void onClick(View v) {

        // These are separate ifs, but a view has only one id, so at most one branch acts. Request
        // code 10105 is matched in onActivityResult.
        if (v.getId() == R.id.add_card_plus) {
            startActivityForResult(new Intent(SelectCardActivity.this, AddEditCardActivity.class), 10105);
        }
        if (v.getId() == R.id.img_back_nav) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v.getId() == R.id.card_cv) {
            int cardTag = (int) v.getTag();
            Intent intent = new Intent();
            intent.putExtra("SELECTED_CARD", cards.get(cardTag));
            setResult(RESULT_OK, intent);
            finish();
        }

        // The remove icon carries its row position as a tag, set in onBindViewHolder.
        if (v.getId() == R.id.iv_credit_card_list_item_remove) {
            int cardTag = (int) v.getTag();

            deleteCard(cards.get(cardTag));
        } else if (v.getId() == R.id.iv_credit_card_list_item_edit) {
            showToast("Under Development");
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed add (RESULT_OK for request 10105) fetches the list again; a cancelled
        // add leaves it as it is.
        if (resultCode == RESULT_OK && requestCode == 10105)
            loadCards();
    }

    //********************************
    // ADAPTER
    //********************************
    public class SelectCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Binds each PaymentItem to an item_card row. items is the list passed in, held by
         * reference, and clickListener is the activity, so every row tap ends in
         * SelectCardActivity.onClick.
         */
        Context context;
        List<PaymentItem> items;

        View.OnClickListener clickListener;

        public SelectCardAdapter(Context context, List<PaymentItem> items, View.OnClickListener clickListener) {
            this.context = context;
            this.items = items;
            this.clickListener = clickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_card, viewGroup, false);
            // The listener is handed to the holder, but the click listeners themselves are
            // attached during binding below.
            return new SelectCardViewHolder(view, clickListener);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            SelectCardViewHolder holder = (SelectCardViewHolder) viewHolder;
            PaymentItem item = items.get(position);

            // Position tags on the card and on the remove icon let onClick map a tap back to
            // items; the edit icon gets no tag, and its click only shows a toast.
            holder.cardView.setTag(position);
            holder.cardName.setText(item.getNameOnCard());
            // The PAN is inserted into the card_number_format string resource.
            holder.cardNumber.setText(String.format(getString(R.string.card_number_format), item.getPan()));
            holder.cardLabel.setText(item.getPaymentMethod());
            holder.cardExpiry.setText(item.getExpirationDate());

            // Only "VISA" and "Master Card", in any case, get a branded background here; other
            // payment methods get no background call.
            if (item.getPaymentMethod().equalsIgnoreCase("VISA"))
                holder.cardLayout.setBackgroundResource(R.drawable.visa_card_bg);
            if (item.getPaymentMethod().equalsIgnoreCase("Master Card"))
                holder.cardLayout.setBackgroundResource(R.drawable.master_card_bg);
            holder.cardView.setOnClickListener(clickListener);

            holder.removeButton.setOnClickListener(clickListener);
            holder.editButton.setOnClickListener(clickListener);

            holder.removeButton.setTag(position);
            // The FSA label shows only when the value is the string "true" in any case; INVISIBLE
            // keeps the label's space so the layout does not shift.
            holder.fsaCardText.setVisibility(item.getFsaEligible().equalsIgnoreCase("true") ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public int getItemCount() {
            // The count follows the shared list, so a removal in deleteCard shrinks it.
            return items.size();
        }

        /**
         * Looks up each view of one item_card row once, so binding only has to set values.
         */
        public class SelectCardViewHolder extends RecyclerView.ViewHolder {
            private CardView cardView;

            private ConstraintLayout cardLayout;

            private TextView cardLabel;

            private TextView cardNumberLabel, cardNumber;

            private TextView cardNameLabel, cardName;

            private TextView cardExpiryLabel, cardCvvLabel;

            private TextView cardExpiry, cardCvv;

            private TextView fsaCardText;

            ImageView removeButton, editButton;

            public SelectCardViewHolder(View itemView, View.OnClickListener clickListener) {
                super(itemView);

                cardView = (CardView) itemView.findViewById(R.id.card_cv);
                cardLayout = (ConstraintLayout) itemView.findViewById(R.id.card_card_view_cl);

                cardLabel = (TextView) itemView.findViewById(R.id.card_label);

                cardNumberLabel = (TextView) findViewById(R.id.card_number_label);
                cardNumber = (TextView) itemView.findViewById(R.id.card_number);

                cardNameLabel = (TextView) itemView.findViewById(R.id.card_name_label);
                cardName = (TextView) itemView.findViewById(R.id.card_name);

                cardExpiryLabel = (TextView) itemView.findViewById(R.id.card_expiry_label);
                cardCvvLabel = (TextView) itemView.findViewById(R.id.card_cvv_label);

                cardExpiry = (TextView) itemView.findViewById(R.id.card_expiry);
                cardCvv = (TextView) itemView.findViewById(R.id.card_cvv);

                fsaCardText = (TextView) itemView.findViewById(R.id.fsa_card);

                removeButton = (ImageView) itemView.findViewById(R.id.iv_credit_card_list_item_remove);
                editButton = (ImageView) itemView.findViewById(R.id.iv_credit_card_list_item_edit);
            }
        }
    }
}
