/*
 * Adapts a list of shopping lists to a RecyclerView as swipeable rows, followed by one extra
 * summary row of like, want and have counts. getItemCount adds one to the list size, and
 * getItemViewType marks the last position, or the only position when the list is null or empty, as
 * type 1. Binding that summary row fetches the counts once through HelperVolley and caches the
 * response in lwhProductResponse, so later binds reuse it. List rows show name and product count,
 * date or receipt status, owner names and schedule actions, and forward taps with their position
 * to FragmentShoppingList.OnShoppingItemClickLister.
 */
package com.dordavia.fragments.mall_home.list_new;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.R;
import com.dordavia.customui.swiperecyclerview.BaseSwipeOpenViewHolder;
import com.dordavia.data_objects.ListLWHProductsCount;
import com.dordavia.data_objects.ShoppingListBean;
import com.dordavia.fragments.cart.UiShoppingCartViewItem;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_Basic;
import com.dordavia.util.AppPrefs;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ShoppingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stored as the reference passed in. getItem and getObjects expose it directly, and its size
     * decides where the summary row sits.
     */
    private ArrayList<ShoppingListBean> objects = null;

    private View.OnClickListener onClickListener = null;
    private View.OnLongClickListener onLongClickListener = null;

    private final Context mContext;

    private boolean isShopListFromSearch;
    private FragmentShoppingList.OnShoppingItemClickLister itemClickLister;
    private UiShoppingCartViewItem.OnChangeAddressListener changeAddressListener = null;

    private UiShoppingCartViewItem.OnChangeFulfillmentTypeListener changeFulfillmentTypeListener = null;

    private UiShoppingCartViewItem.OnDeleteViewCartItemListener deleteViewCartItemListener = null;

    /**
     * Cached count response. While it is null, each bind of the summary row starts a new request.
     * Once set, it is reused for all later binds of this adapter.
     */
    private ListLWHProductsCount lwhProductResponse;

    private int heightForFooter = 0;

    private boolean isForTryBag = false;
    /**
     * Indexes the backing list directly. The summary position equals the list size, so passing it
     * throws IndexOutOfBoundsException, and a null list throws NullPointerException.
     */
    public ShoppingListBean getItem(int position) {
        return objects.get(position);
    }

    public ArrayList<ShoppingListBean> getObjects() {
        return objects;
    }

    /**
     * Row holder whose swipe view is the inner container. The slide distances come from the
     * measured widths of the action labels that are not GONE.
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
         * Only the click listener is attached, and to the whole itemView. The container's own
         * per-row listener is set in onBindViewHolder.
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
     * Holder for the summary row with three count labels. It gets the shared click listener on the
     * whole item.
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

    public ShoppingListAdapter(Context context, ArrayList<ShoppingListBean> objects, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener, boolean isShopListFromSearch, FragmentShoppingList.OnShoppingItemClickLister onShoppingItemClickLister) {
        this.objects = objects;
        this.onClickListener = onClickListener;
        this.onLongClickListener = onLongClickListener;
        this.mContext = context;
        this.isShopListFromSearch = isShopListFromSearch;
        this.itemClickLister = onShoppingItemClickLister;
        this.changeAddressListener = changeAddressListener;
        this.changeFulfillmentTypeListener = changeFulfillmentTypeListener;
        this.deleteViewCartItemListener = deleteViewCartItemListener;
        this.isForTryBag = isForTryBag;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if(holder instanceof ViewHolderListItem) {
            final ViewHolderListItem viewHolderListItem = (ViewHolderListItem)holder;

            // In search mode the summary slot, at position equal to the list size, is given a list
            // row. This guard leaves that row unbound.
            if(position < objects.size()) {
                // The product count is 0 for a null or empty product list. For example, Weekly
                // with 3 products reads "Weekly (3)".
                int no= 0;
                if(objects.get(position).getProductList()!=null && objects.get(position).getProductList().size()>0)
                    no = objects.get(position).getProductList().size();

                viewHolderListItem.tvItemLine1.setText(objects.get(position).getListName() + " ("+no+")");

                // The second line shows "Updated: " plus the reformatted date. With no valid date
                // it stays INVISIBLE, keeping the row height.
                if (AppUtil.isValidString(objects.get(position).getUpdatedDate())) {
                    viewHolderListItem.tvItemLine2.setVisibility(View.VISIBLE);
                    String dateText = "Updated: " + formatUpdatedDate(objects.get(position).getUpdatedDate());
                    viewHolderListItem.tvItemLine2.setText(dateText);
                } else {
                    viewHolderListItem.tvItemLine2.setVisibility(View.INVISIBLE);
                }

                // Receipt images show the icon. A valid receipt status other than "X"
                // (case-insensitive) replaces the date text, which remains hidden if the line was
                // made INVISIBLE above.
                if (objects.get(position).getReceiptImages() != null && objects.get(position).getReceiptImages().size() > 0) {
                    viewHolderListItem.circle.setVisibility(View.VISIBLE);
                    if (AppUtil.isValidString(objects.get(position).getReceiptStatus()) && !objects.get(position).getReceiptStatus().equalsIgnoreCase("X"))
                        viewHolderListItem.tvItemLine2.setText("Pending List Conversion");
                } else {
                    viewHolderListItem.circle.setVisibility(View.INVISIBLE);
                }

                // Names are shown only when AppPrefs holds a valid user name. Each name label is
                // hidden separately when the list lacks that value.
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

                // A list with products gets Schedule, or Reschedule plus Deschedule when its
                // schedule details are active. With no products both are GONE and the close offset
                // becomes 0. Rename and Delete visibility is never changed in this adapter, so it
                // keeps whatever the layout sets.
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

                // The listeners capture this bind's position, so the callbacks report the index
                // the row had at its last bind.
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
            }
        }
        // A summary holder is bound from the cache, or triggers a fetch when nothing is cached
        // yet.
        if(holder instanceof ViewHolderLWHItem) {
            final ViewHolderLWHItem viewHolderLWH = (ViewHolderLWHItem)holder;
            setupLwhItem(viewHolderLWH);
        }
    }

    @Override
    public int getItemCount() {
        if (objects == null) {
            //Show LWH item if not set
            return 1;
        } else if (objects.size() == 0) {
            return 1;
        } else {
            return objects.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (objects == null) {
            //Show LWH item if not set
            return 1;
        } else if (objects.size() == 0) {
            return 1;
        } else {
            if (position == objects.size()) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * With no cached response it requests the counts, and the labels keep their current text until
     * the reply binds them. Otherwise the cached counts are bound at once.
     */
    public void setupLwhItem(ViewHolderLWHItem viewHolderLWH) {
        //Check if we have items before doing anything
        if (lwhProductResponse == null) {
            //Get user lwh items and save it
            fetchLwhProducts(viewHolderLWH);
        } else {
            bindLwhCounts(viewHolderLWH);
        }
    }

    /**
     * Requests the user's like/want/have counts and shows them once they arrive.
     */
    private void fetchLwhProducts(ViewHolderLWHItem viewHolderLWH) {
        // A new Request_Basic is serialized with Gson to form the JSON body. The endpoint path is
        // built by HelperVolley.buildApiUri and reused as the call's name.
        Request_Basic request = new Request_Basic();

        Gson gson = new Gson();
        String jsonString = gson.toJson(request);
        // Creating the url to query products
        String url = HelperVolley.buildApiUri("/getBuyerProductPreferencesByCount").toString();
        HelperVolley.callApiWithJson(mContext, url, "getBuyerProductPreferencesByCount".toString(), createLwhResponseListener(viewHolderLWH),
                jsonString, ListLWHProductsCount.class);
        // The busy state is cleared right after the call is issued, not when its response arrives.
        UiUtil.setBusy(mContext, false);
    }

    /**
     * Creates the volley listener that stores the like/want/have counts and binds them.
     */
    private Response.Listener<ListLWHProductsCount> createLwhResponseListener(final ViewHolderLWHItem viewHolderLWH) {
        // The listener keeps the holder given at request time and binds the counts into that
        // holder when the response comes.
        Response.Listener<ListLWHProductsCount> listLWHProductsCountListener = new Response.Listener<ListLWHProductsCount>() {
            @Override
            public void onResponse(ListLWHProductsCount response) {
                handleLwhResponse(response);
            }

            public void handleLwhResponse(ListLWHProductsCount response) {
                // The response is cached before the context check, so later binds use it even if
                // binding is skipped here.
                lwhProductResponse = response;

                if (mContext == null) return;
                //Show the lwh counts
                bindLwhCounts(viewHolderLWH);
            }
        };
        return listLWHProductsCountListener;
    }

    /**
     * This method sets up lwh count values in it
     */
    public void bindLwhCounts(ViewHolderLWHItem viewHolderLWH) {
        // Counts default to 0, so a null response gives Like(0), Want(0) and Have(0). A
        // NullPointerException while reading is swallowed, keeping counts read before it and 0 for
        // the rest.
        int like = 0, want = 0, have = 0;
        try {
            if (lwhProductResponse != null) {
                like = lwhProductResponse.getUserProductPreferencesLikeCount();
                want = lwhProductResponse.getUserProductPreferencesWantCount();
                have = lwhProductResponse.getUserProductPreferencesHaveCount();
            }
        } catch (NullPointerException e) {
            //no action
        }

        // For example, 5 likes, 2 wants and 0 haves give "Like(5)", "Want(2)" and "Have(0)".
        viewHolderLWH.tvLike.setText("Like(" + like + ")");
        viewHolderLWH.tvWant.setText("Want(" + want + ")");
        viewHolderLWH.tvHave.setText("Have(" + have + ")");
    }

    /**
     * Parses an ISO-style timestamp with milliseconds and a literal Z, then formats it as
     * MM/dd/yy. Both formatters use the default time zone, so the day is kept. Unparseable input
     * is logged and returned as given.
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
