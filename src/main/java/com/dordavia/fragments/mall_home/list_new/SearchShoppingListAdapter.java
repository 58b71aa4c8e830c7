/*
 * Adapts a list of shopping lists to a RecyclerView as swipeable rows. Each row shows the list
 * name with its product count, a reformatted update date or a receipt status line, the owner's
 * names when a user name is stored, and Schedule, Reschedule, Deschedule, Rename and Delete
 * actions. Every tap is forwarded with its adapter position to the
 * FragmentShoppingList.OnShoppingItemClickLister given to the constructor. getItemViewType returns
 * 0 for every position, so onCreateViewHolder takes the plain row branch and the item count equals
 * the list size. Row 0 is drawn without any action labels.
 */
package com.dordavia.fragments.mall_home.list_new;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordavia.R;
import com.dordavia.customui.swiperecyclerview.BaseSwipeOpenViewHolder;
import com.dordavia.data_objects.ListLWHProductsCount;
import com.dordavia.data_objects.ShoppingListBean;
import com.dordavia.fragments.cart.UiShoppingCartViewItem;
import com.dordavia.util.AppPrefs;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class SearchShoppingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing data, stored as the reference passed to the constructor. Null or empty gives an item
     * count of 0, and rows read it by adapter position.
     */
    private ArrayList<ShoppingListBean> objects = null;

    private View.OnClickListener onClickListener = null;
    private View.OnLongClickListener onLongClickListener = null;

    private Context mContext;

    /**
     * Read only in onCreateViewHolder. When true, a type 1 request falls through to the plain row
     * layout instead of the LWH layout.
     */
    private boolean isShopListFromSearch;
    /**
     * Receives every row action (schedule, deactivate, edit name, delete, row click) together with
     * the adapter position of the row.
     */
    private FragmentShoppingList.OnShoppingItemClickLister itemClickLister;
    private UiShoppingCartViewItem.OnChangeAddressListener changeAddressListener = null;

    private UiShoppingCartViewItem.OnChangeFulfillmentTypeListener changeFulfillmentTypeListener = null;

    private UiShoppingCartViewItem.OnDeleteViewCartItemListener deleteViewCartItemListener = null;

    private ListLWHProductsCount lwhProductResponse;

    private int heightForFooter = 0;

    private boolean isForTryBag = false;

    public SearchShoppingListAdapter(Context context, ArrayList<ShoppingListBean> objects, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener, boolean isShopListFromSearch, FragmentShoppingList.OnShoppingItemClickLister onShoppingItemClickLister) {
        this.objects = objects;
        this.onClickListener = onClickListener;
        this.onLongClickListener = onLongClickListener;
        this.mContext = context;
        this.isShopListFromSearch = isShopListFromSearch;
        this.itemClickLister = onShoppingItemClickLister;
    }

    /**
     * Row holder whose swipe view is the inner container. The two offsets are derived from the
     * measured widths of whichever action labels are not GONE, so visibility set in
     * onBindViewHolder decides how far the row can slide.
     */
    public static class ViewHolderListItem extends BaseSwipeOpenViewHolder {
        private TextView tvItemLine1 = null;
        private TextView tvItemLine2 = null;
        private RelativeLayout rlShoppingListContainer;
        private TextView tvItemCount;
        private TextView tvFirstName;
        private TextView tvLastName;
        View llName;
        View circle;

        private TextView tvSchedule;
        private TextView tvDeschedule;
        private TextView tvRename;
        private TextView tvDelete;

        /**
         * The shared click listener goes on the whole itemView. The inner container gets its own
         * per-row listener later in onBindViewHolder.
         */
        public ViewHolderListItem(View itemView, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener) {
            super(itemView);
            rlShoppingListContainer = (RelativeLayout)itemView.findViewById(R.id.rl_shopping_list_container);
            tvItemLine1 = (TextView) itemView.findViewById(R.id.shopping_list_line1);
            tvItemLine2 = (TextView) itemView.findViewById(R.id.shopping_list_line2);
            tvItemCount = (TextView) itemView.findViewById(R.id.tv_item_count);
            tvFirstName = (TextView) itemView.findViewById(R.id.tv_first_name);
            tvLastName = (TextView) itemView.findViewById(R.id.tv_last_name);
            llName = itemView.findViewById(R.id.ll_add_name);
            circle = itemView.findViewById(R.id.shopping_list_icon);

            tvSchedule = (TextView)itemView.findViewById(R.id.tv_schedule);
            tvDeschedule = (TextView)itemView.findViewById(R.id.tv_de_schedule);
            tvRename = (TextView)itemView.findViewById(R.id.tv_rename);
            tvDelete = (TextView)itemView.findViewById(R.id.tv_delete);

            itemView.setOnClickListener(onClickListener);
        }

        @Override
        public View getSwipeView() {
            return rlShoppingListContainer;
        }

        @Override
        public float getOpenOffset() {
            float spaceToMove = 0;
            spaceToMove += ((tvRename.getVisibility()==View.GONE)?0:tvRename.getMeasuredWidth());
            spaceToMove += ((tvDelete.getVisibility()==View.GONE)?0:tvDelete.getMeasuredWidth());
            return spaceToMove;
        }

        @Override
        public float getCloseOffset() {
            if(tvSchedule.getVisibility()==View.GONE){
                return 0;
            }else{
                float spaceToMove = tvSchedule.getMeasuredWidth();
                spaceToMove += ((tvDeschedule.getVisibility()==View.GONE)?0:tvDeschedule.getMeasuredWidth());
                return spaceToMove;
            }
        }

    }
    /**
     * Holder for the like/want/have summary row. It only looks up the three count labels and
     * attaches the shared click listener to the whole item.
     */
    public static class ViewHolderLWHItem extends RecyclerView.ViewHolder {

        private TextView tvLike = null;
        private TextView tvWant = null;
        private TextView tvHave = null;

        public ViewHolderLWHItem(View itemView, View.OnClickListener onClickListener) {
            super(itemView);

            tvLike = (TextView) itemView.findViewById(R.id.tv_like);
            tvWant = (TextView) itemView.findViewById(R.id.tv_want);
            tvHave = (TextView) itemView.findViewById(R.id.tv_have);

            itemView.setOnClickListener(onClickListener);
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        switch (viewType) {
            case 1:
                if(! isShopListFromSearch) {
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_list_lwh_item, parent, false);
                    ViewHolderLWHItem viewHolderLWH = new ViewHolderLWHItem(itemView, onClickListener);
                    return viewHolderLWH;
                }
                //Lists shown from search fall through to a plain list item
            case 0:
            default:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_list_row_item, parent, false);
                ViewHolderListItem viewHolderListItem = new ViewHolderListItem(itemView, onClickListener, onLongClickListener);
                return viewHolderListItem;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if(holder instanceof ViewHolderListItem) {
            final ViewHolderListItem viewHolderListItem = (ViewHolderListItem)holder;

            // Skips binding for a position past the end of the list, leaving the row as it was.
            if(position < objects.size()) {
                // The count is the product list size, or 0 when the list is null or empty. For
                // example, a list named Weekly with 3 products reads "Weekly (3)".
                int no= 0;
                if(objects.get(position).getProductList()!=null && objects.get(position).getProductList().size()>0)
                    no = objects.get(position).getProductList().size();

                viewHolderListItem.tvItemLine1.setText(objects.get(position).getListName() + " ("+no+")");

                // The second line is shown only for a valid update date. The date string is passed
                // through formatUpdatedDate, so text it cannot parse is shown as stored.
                if (AppUtil.isValidString(objects.get(position).getUpdatedDate())) {
                    viewHolderListItem.tvItemLine2.setVisibility(View.VISIBLE);
                    String dateText = "Updated: " + formatUpdatedDate(objects.get(position).getUpdatedDate());
                    viewHolderListItem.tvItemLine2.setText(dateText);
                } else {
                    // INVISIBLE rather than GONE keeps the line's space, so rows stay the same
                    // height with or without a date.
                    viewHolderListItem.tvItemLine2.setVisibility(View.INVISIBLE);
                }

                // Receipt images show the icon. A valid receipt status other than "X"
                // (case-insensitive) replaces the date text. If the date was invalid the line is
                // INVISIBLE, so the replacement text is set but not seen.
                if (objects.get(position).getReceiptImages() != null && objects.get(position).getReceiptImages().size() > 0) {
                    viewHolderListItem.circle.setVisibility(View.VISIBLE);
                    if (AppUtil.isValidString(objects.get(position).getReceiptStatus()) && !objects.get(position).getReceiptStatus().equalsIgnoreCase("X"))
                        viewHolderListItem.tvItemLine2.setText("Pending List Conversion");
                } else {
                    viewHolderListItem.circle.setVisibility(View.INVISIBLE);
                }

                // The name area depends on a user name being stored in AppPrefs, not on the row.
                // Each name label is then hidden on its own when that list has no valid value.
                if (AppUtil.isValidString(AppPrefs.getInstance(mContext).getUserName())) {
                    viewHolderListItem.llName.setVisibility(View.VISIBLE);
                    if (AppUtil.isValidString(objects.get(position).getFirstName())) {
                        viewHolderListItem.tvFirstName.setVisibility(View.VISIBLE);
                        viewHolderListItem.tvFirstName.setText(objects.get(position).getFirstName());
                    } else {
                        viewHolderListItem.tvFirstName.setVisibility(View.GONE);
                    }
                    if (AppUtil.isValidString(objects.get(position).getLastName())) {
                        viewHolderListItem.tvLastName.setVisibility(View.VISIBLE);
                        viewHolderListItem.tvLastName.setText(objects.get(position).getLastName());
                    } else {
                        viewHolderListItem.tvLastName.setVisibility(View.GONE);
                    }
                }else {
                    viewHolderListItem.llName.setVisibility(View.GONE);
                }

                // A list with products shows Schedule. It is relabelled Reschedule with Deschedule
                // visible when schedule details exist and are active, and otherwise keeps Schedule
                // alone. A list with no products hides both, which makes getCloseOffset return 0.
                if(objects.get(position).getProductList()!=null && objects.get(position).getProductList().size()>0){
                    viewHolderListItem.tvSchedule.setVisibility(View.VISIBLE);
                    viewHolderListItem.tvDeschedule.setVisibility(View.VISIBLE);
                    if(objects.get(position).getScheduleDetails()!=null && objects.get(position).getScheduleDetails().isActive()) {
                        viewHolderListItem.tvSchedule.setText("Reschedule");
                        viewHolderListItem.tvDeschedule.setVisibility(View.VISIBLE);
                        UiUtil.logDebug(objects.get(position).getListName(), "both Schedule and deschedule======");
                    }else{
                        UiUtil.logDebug(objects.get(position).getListName(), "only Schedule ======");
                        viewHolderListItem.tvSchedule.setText("Schedule");
                        viewHolderListItem.tvDeschedule.setVisibility(View.GONE);
                    }
                }else{
                    viewHolderListItem.tvDeschedule.setVisibility(View.GONE);
                    viewHolderListItem.tvSchedule.setVisibility(View.GONE);
                }

                // New listeners are made on each bind and capture this bind's position. The
                // callbacks therefore report the index the row had when it was last bound.
                viewHolderListItem.tvSchedule.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickLister.onScheduleClick(position);
                    }
                });

                viewHolderListItem.tvDeschedule.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickLister.onDeactivateClick(position);
                    }
                });

                viewHolderListItem.tvRename.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickLister.onEditNameClick(position);
                    }
                });

                viewHolderListItem.tvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickLister.onDeleteClick(position);
                    }
                });

                viewHolderListItem.rlShoppingListContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickLister.onRowClick(position,viewHolderListItem.itemView);
                    }
                });

                // Runs after the schedule logic, so row 0 loses all four actions whatever its
                // products or schedule, and both swipe offsets become 0. Other rows re-show Rename
                // and Delete because a recycled holder may have come from row 0.
                if(position == 0){
                    viewHolderListItem.tvRename.setVisibility(View.GONE);
                    viewHolderListItem.tvDelete.setVisibility(View.GONE);
                    viewHolderListItem.tvDeschedule.setVisibility(View.GONE);
                    viewHolderListItem.tvSchedule.setVisibility(View.GONE);
                } else {
                    viewHolderListItem.tvRename.setVisibility(View.VISIBLE);
                    viewHolderListItem.tvDelete.setVisibility(View.VISIBLE);
                }
            }
        }
        // An LWH holder is cast but nothing is bound to it.
        if(holder instanceof ViewHolderLWHItem) {
            final ViewHolderLWHItem viewHolderLWH = (ViewHolderLWHItem)holder;
        }
    }

    @Override
    public int getItemCount() {
        if (objects == null) {
            return 0;
        } else if (objects.size() == 0) {
            return 0;
        } else {
            return objects.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
    /**
     * Reformats an ISO-style timestamp with milliseconds and a literal Z into MM/dd/yy. Both
     * formatters use the default time zone, so the day digits come out as written. Input that does
     * not parse is logged and returned unchanged.
     */
    private String formatUpdatedDate(String updatedDate) {
        String originalFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        SimpleDateFormat sdf = new SimpleDateFormat(originalFormat, Locale.ENGLISH);
        try {
            Date date = sdf.parse(updatedDate);
            String requiredFormat = "MM/dd/yy";
            sdf = new SimpleDateFormat(requiredFormat, Locale.ENGLISH);
            return sdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return updatedDate;
    }
}
