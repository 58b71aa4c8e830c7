/*
 * Shows a list of notifications in a RecyclerView, where each row is a swipeable card that can
 * slide open to reveal a clear action. The owner supplies the list with setDataSrc and a click
 * listener with setNotificationClickListener. onCreateViewHolder hands that listener to each new
 * holder, and onBindViewHolder sets the row's item and then calls updateViews to fill it. The
 * inner holder uses the adapter's context for drawables, colours and time text, and routes taps on
 * the card or on the clear label to the listener with its current item.
 */
package com.dordavia.fragments.notification;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordavia.customui.swiperecyclerview.BaseSwipeOpenViewHolder;
import com.dordavia.data_objects.response.ResponseNotificationView;
import com.dordavia.util.AppUtil;
import com.sylenia.pharmacy.R;

import java.util.List;

public class NotificationCentreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * setDataSrc replaces this list without any notify call on the adapter, so the RecyclerView
     * only sees a new list once it is told the data changed; a null list yields zero rows.
     */
    private List<ResponseNotificationView.Notification> dataSrc;
    private Context context;
    /**
     * Read when each holder is created, so it must be set before rows are first built; holders
     * created earlier keep the listener they were given.
     */
    private FragmentNotificationCentre.NotificationClickListener notificationClickListener;

    public void setNotificationClickListener(FragmentNotificationCentre.NotificationClickListener notificationClickListener) {
        this.notificationClickListener = notificationClickListener;
    }
    public void setDataSrc(List<ResponseNotificationView.Notification> dataSrc) {
        this.dataSrc = dataSrc;
    }
     public NotificationCentreAdapter(Context context) {
        this.context = context;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_notification, parent, false);
        return new NotificationCentreView(view,notificationClickListener);
    }

    /**
     * An inner, non-static class, so updateViews can read the enclosing adapter's context.
     */
    public class NotificationCentreView extends BaseSwipeOpenViewHolder implements View.OnClickListener {

        private TextView tvIcon,tvType,tvTitle,tvDate,tvDesc;
        private RelativeLayout rvHiddenLayout;
        private CardView cvSwipeLayout,cvHiddenLayout;
        private TextView tvClear;
        private ResponseNotificationView.Notification item;
        private FragmentNotificationCentre.NotificationClickListener listener;


        /**
         * Both the clear label and the sliding card register this holder as their click listener,
         * and onClick tells them apart by view id.
         */
        public NotificationCentreView(View itemView, FragmentNotificationCentre.NotificationClickListener clickListener) {
            super(itemView);
            tvType = itemView.findViewById(R.id.tv_type);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvDesc = itemView.findViewById(R.id.tv_desc);
            cvSwipeLayout = itemView.findViewById(R.id.swipe_layout);
            cvHiddenLayout = itemView.findViewById(R.id.hidden_view);
            rvHiddenLayout = itemView.findViewById(R.id.rl_hidden_view);
            tvClear = itemView.findViewById(R.id.tv_clear);
            tvClear.setOnClickListener(this);
            cvSwipeLayout.setOnClickListener(this);
            this.listener = clickListener;
        }

        /**
         * Must be called before updateViews or onClick, since both read this item.
         */
        public void setItem(ResponseNotificationView.Notification item) {
            this.item = item;
        }

        /**
         * Each text field is written from its source value, and cleared when that value is empty.
         */
        public void updateViews() {

            // The icon and type label are set only for items with a title, and cleared otherwise. Types are matched
            // case-insensitively, and any unlisted type gets no_data_found.
            if (!TextUtils.isEmpty(item.getTitle())) {
                Drawable icon;
                // getNotifyType must be non-null whenever the title is set, because
                // equalsIgnoreCase is called on it.
                if (item.getNotifyType().equalsIgnoreCase("chat")) {
                    icon = context.getResources().getDrawable(R.drawable.ico_chat);
                }
                else if (item.getNotifyType().equalsIgnoreCase("list")) {
                    icon = context.getResources().getDrawable(R.drawable.ico_drink);
                }
                else if (item.getNotifyType().equalsIgnoreCase("product")) {
                    icon = context.getResources().getDrawable(R.drawable.ico_product);
                } else if (item.getNotifyType().equalsIgnoreCase("store")) {
                    icon = context.getResources().getDrawable(R.drawable.ico_store);
                } else if (item.getNotifyType().equalsIgnoreCase("deals")) {
                    icon = context.getResources().getDrawable(R.drawable.ico_deals);
                } else if (item.getNotifyType().equalsIgnoreCase("referral")) {
                    icon = context.getResources().getDrawable(R.drawable.ico_referral);
                } else if (item.getNotifyType().equalsIgnoreCase("refund")) {
                    icon = context.getResources().getDrawable(R.drawable.ico_refund);
                } else if (item.getNotifyType().equalsIgnoreCase("ORDERFLOW")) {
                    icon = context.getResources().getDrawable(R.drawable.notification_thank);
                } else if (item.getNotifyType().equalsIgnoreCase("SUBSTITUTION")) {
                    icon = context.getResources().getDrawable(R.drawable.notification_error);
                } else {
                    icon = context.getResources().getDrawable(R.drawable.no_data_found);

                }

                tvType.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                // Leaves a 20 pixel gap between the icon and the title text.
                tvType.setCompoundDrawablePadding(20);
                tvType.setText(item.getTitle());
            } else {
                tvType.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                tvType.setText("");
            }
            if (!TextUtils.isEmpty(item.getLine1())) {
                tvTitle.setText(item.getLine1());
            } else {
                tvTitle.setText("");
            }
            if (!TextUtils.isEmpty(item.getLine2())) {
                tvDesc.setText(item.getLine2());
            } else {
                tvDesc.setText("");
            }
            if (!TextUtils.isEmpty(item.getNotifyTSgmt())) {
                // The timestamp string is parsed as a long, so a non-numeric value throws
                // NumberFormatException before AppUtil.formatTimeAgo renders it.
                String timeAgo=AppUtil.formatTimeAgo(Long.valueOf(item.getNotifyTSgmt()),context);
                tvDate.setText(timeAgo);
            } else {
                tvDate.setText("");
            }
            // Unread notifications get the primary colour as their card background and read ones
            // get white; both branches set it because a recycled holder still carries the previous
            // row's colour.
            if (!item.isHasRead()) {
                cvSwipeLayout.setCardBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            }
            else {
                cvSwipeLayout.setCardBackgroundColor(context.getResources().getColor(R.color.white));
            }
        }

        @Override
        public float getOpenOffset() {
            // How far the card slides open: the hidden card's measured width plus 100, e.g. 240 +
            // 100 = 340. Before layout the measured width is 0, which gives 100.
            return cvHiddenLayout.getMeasuredWidth()+100;
        }

        @Override
        public float getCloseOffset() {
            // A zero close offset puts the card back at its unshifted place.
            return 0;
        }

        @Override
        public View getSwipeView() {
            // The swipe offsets are applied to this card.
            return cvSwipeLayout;
        }

        @Override
        public void onClick(View view) {
            // The clear label calls onClearClick and the card calls onViewClick, both with the
            // bound item; any other view id is ignored.
            if (R.id.tv_clear == view.getId()) {
                listener.onClearClick(item);
            } else if (R.id.swipe_layout == view.getId()) {
                listener.onViewClick(item);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds NotificationCentreView
        // holders.
        NotificationCentreView view =(NotificationCentreView)holder;
        view.setItem(dataSrc.get(position));
        view.updateViews();
    }


    @Override
    public int getItemCount() {
        return (dataSrc == null) ? 0 : dataSrc.size();
    }
}
