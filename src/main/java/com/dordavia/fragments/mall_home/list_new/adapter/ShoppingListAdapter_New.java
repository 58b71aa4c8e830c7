/*
 * Feeds a RecyclerView with a mixed list of shopping rows. Each ShoppingListItem carries an int
 * type, which getItemViewType passes through and onCreateViewHolder turns into a layout and holder
 * class. onBindViewHolder reads the type again to cast the item to the bean that holder expects.
 * Six holder classes cover the all-lists header, the all-lists row, normal lists, recommended
 * lists, event lists and a like/want/have summary. Four of them extend BaseSwipeOpenViewHolder and
 * report open and close offsets from the measured widths of their action buttons. Every tap goes
 * to the single OnShoppingItemClickListener given to the constructor, which every holder except
 * the header keeps.
 */
package com.dordavia.fragments.mall_home.list_new.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dordavia.R;

import com.dordavia.customui.swiperecyclerview.BaseSwipeOpenViewHolder;
import com.dordavia.data_objects.GetShoppingLists.RecommendedListBean;
import com.dordavia.data_objects.ListLWHProductsCount;
import com.dordavia.data_objects.ShoppingListBean;
import com.dordavia.fragments.mall_home.list_new.FragmentShoppingList_New.OnShoppingItemClickListener;
import com.dordavia.fragments.mall_home.list_new.FragmentShoppingList_New.ShoppingListItem;
import com.dordavia.util.AppUtil;
import com.dordavia.util.RelayImageLoader;
import com.dordavia.util.UiUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.grantland.widget.AutofitTextView;

import timber.log.Timber;

public class ShoppingListAdapter_New extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Rows in display order; null until setDataSrc is called.
   */
  private List<ShoppingListItem> dataSrc;
  /**
   * Shared by every holder created here except the header, so one listener receives all row
   * actions.
   */
  private OnShoppingItemClickListener listener;

  public ShoppingListAdapter_New(OnShoppingItemClickListener listener) {
    this.listener = listener;
  }

  /**
   * Stores the caller's list reference only; nothing here calls notifyDataSetChanged, so the
   * caller must notify the adapter after setting or changing the list.
   */
  public void setDataSrc(List<ShoppingListItem> dataSrc) {
    this.dataSrc = dataSrc;
  }

  /**
   * viewType is the item's own type from getItemViewType; each case inflates its row layout
   * without attaching it to parent, because RecyclerView attaches rows itself.
   */
  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    switch (viewType) {
      //recommended list
      case TYPE_RECOMMENDEDLIST_ROWS:
        return new RecommendedListItemViewHolder(
            LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_list_recommended_item, parent, false), listener);
      //event list
      case TYPE_EVENT_ROWS:
        return new EventListItemViewHolder(
            LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_list_event_item, parent, false), listener);
      //all list header
      case TYPE_ALL_ROW_HEADER:
        return new AllListHeaderViewHolderViewHolder(
            LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_list_all_header, parent, false));
      case TYPE_ALL_ROWS:
        return new AllListItemViewHolderViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.adapter_list_all_item, parent, false), listener);
      case TYPE_NORMAL_ROWS:
        return new NormalListItemViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.adapter_list_normal_item, parent, false), listener);
      case (TYPE_LWH_ROWS) :
        return new LWHItemViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.adapter_list_lwh_item, parent, false), listener);
      // Any unrecognised type gets a normal-row holder.
      default:
        return new NormalListItemViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.adapter_list_normal_item, parent, false), listener);
    }}

  /**
   * Dispatch checks the item's type rather than the holder's class and relies on getItemViewType
   * having produced the matching holder. Each branch casts both the holder and the item, so an
   * item whose payload doesn't match its type fails with a ClassCastException.
   */
  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
    // if header
    if (dataSrc.get(i).getType() == TYPE_ALL_ROW_HEADER) {
      AllListHeaderViewHolderViewHolder vh1 = (AllListHeaderViewHolderViewHolder) holder;
      vh1.bind();
    } else if (dataSrc.get(i).getType() == TYPE_ALL_ROWS) {
      AllListItemViewHolderViewHolder vh2 = (AllListItemViewHolderViewHolder) holder;
      // The setter must come before the bind call, because each bind method reads the stored bean;
      // otherwise it would use the previous row's bean or null.
      vh2.setBean((ShoppingListBean) dataSrc.get(i).getItem());
      vh2.bindCount();
    } else if (dataSrc.get(i).getType() == TYPE_NORMAL_ROWS) {
      NormalListItemViewHolder vh3 = (NormalListItemViewHolder) holder;
      vh3.setBean((ShoppingListBean) dataSrc.get(i).getItem());
      vh3.bindData();
    } else if (dataSrc.get(i).getType() == TYPE_RECOMMENDEDLIST_ROWS) {
      RecommendedListItemViewHolder vh4 = (RecommendedListItemViewHolder) holder;
      vh4.setItem((RecommendedListBean) dataSrc.get(i).getItem());
      vh4.bindData();
    } else if (dataSrc.get(i).getType() == TYPE_LWH_ROWS) {
      LWHItemViewHolder lwh = (LWHItemViewHolder) holder;
      lwh.setProduct((ListLWHProductsCount) dataSrc.get(i).getItem());
      lwh.updateCounts();
    } else { //event
      EventListItemViewHolder vh5 = (EventListItemViewHolder) holder;
      vh5.setItem((RecommendedListBean) dataSrc.get(i).getItem());
      vh5.bindBanner();
    }
  }

  @Override public int getItemCount() {
    // A null list counts as empty, so RecyclerView makes no bind or type calls until data is set.
    return dataSrc == null ? 0 : dataSrc.size();
  }

  @Override public int getItemViewType(int position) {
    // Returns the item's type unchanged, so ShoppingListItem types must be the TYPE_ constants
    // declared at the bottom of this class.
    return dataSrc.get(position).getType();
  }

  /**
   * Header row with no fields, no looked-up views and no listener.
   */
  public static class AllListHeaderViewHolderViewHolder extends RecyclerView.ViewHolder {

    public AllListHeaderViewHolderViewHolder(View view) {
      super(view);
    }

    /**
     * Empty: the header layout is shown as inflated.
     */
    public void bind() {
    }
  }

  //lwh
  public static class LWHItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Like/want/have summary row; the three counters show the counts of the product given to
     * setProduct.
     */
    @BindView(R.id.tv_lwh_like)
    TextView tvLike;
    @BindView(R.id.tv_lwh_want)
    TextView tvWant;
    @BindView(R.id.tv_lwh_have)
    TextView tvHave;
    @BindView(R.id.lwhcontainer)
    LinearLayout lwhcontainer;
    OnShoppingItemClickListener listener;
    ListLWHProductsCount product;

    public LWHItemViewHolder(View view, OnShoppingItemClickListener listener) {
      super(view);
      ButterKnife.bind(this, view);
      this.listener = listener;
    }

    public void setProduct(ListLWHProductsCount product) {
      this.product = product;
    }

    /**
     * Builds labels such as Like(3), Want(0) and Have(12) from the product's three counts;
     * setProduct must have run first.
     */
    public void updateCounts() {
      tvLike.setText("Like(" + product.getUserProductPreferencesLikeCount() + ")");
      tvWant.setText("Want(" + product.getUserProductPreferencesWantCount() + ")");
      tvHave.setText("Have(" + product.getUserProductPreferencesHaveCount() + ")");
    }

    /**
     * The tap ignores product and only asks the listener to start shopping.
     */
    @OnClick(R.id.lwhcontainer)
    public void onClick() {
      listener.onStartShoppingClick();
    }
  }

  //recommended
  public static class RecommendedListItemViewHolder extends BaseSwipeOpenViewHolder {
    /**
     * Recommended-list row; its side buttons and row tap act on the RecommendedListBean given to
     * setItem.
     */
    @BindView(R.id.ll_container)
    LinearLayout llContainer;
    @BindView(R.id.tv_schedule)
    AutofitTextView tvSchedule;
    @BindView(R.id.tv_add_to_cart)
    AutofitTextView tvAddToCart;
    @BindView(R.id.tv_deschedule)
    AutofitTextView tvDeschedule;
    @BindView(R.id.tv_rename)
    AutofitTextView tvRename;
    @BindView(R.id.tv_delete)
    AutofitTextView tvDelete;
    @BindView(R.id.tv_list_name)
    TextView tvListName;
    @BindView(R.id.tv_itemcount)
    TextView tvItemCount;
    @BindView(R.id.tv_item_update)
    TextView tvItemUpdate;
    @BindView(R.id.rl_recommended_list)
    RelativeLayout rlRecommendedList;
    private OnShoppingItemClickListener listener;
    /**
     * Set by setItem before bindData and read by every click handler, so a tap passes whichever
     * bean was last bound to this row.
     */
    RecommendedListBean item;

    public RecommendedListItemViewHolder(View view, OnShoppingItemClickListener listener) {
      super(view);
      ButterKnife.bind(this, view);
      this.listener = listener;
    }

    /**
     * Rename, delete and add to cart pass the recommended bean to the listener's recommended-list
     * callbacks, not the normal-list ones.
     */
    @OnClick(R.id.tv_rename)
    public void onRenameClicked() {
      listener.onEditRecommendedListName(item);
    }

    @OnClick(R.id.tv_delete)
    public void onDeleteClicked() {
      listener.onDeleteRecommendedList(item);
    }

    @OnClick(R.id.tv_add_to_cart)
    public void onAddToCartClicked() {
      listener.onAddRecommendedListToCart(item);
    }

    @Override public View getSwipeView() {
      return llContainer;
    }

    @Override public float getOpenOffset() {
      // Sums the measured widths of rename and delete and counts a GONE button as 0; for example,
      // rename at 120 px with delete GONE gives 120. Both widths are 0 until the views have been
      // measured.
      int renameWidth = tvRename.getVisibility() == View.GONE ? 0 : tvRename.getMeasuredWidth();
      int deleteWidth = tvDelete.getVisibility() == View.GONE ? 0 : tvDelete.getMeasuredWidth();
      return renameWidth + deleteWidth;
    }

    @Override public float getCloseOffset() {
      // Only add to cart counts toward this offset, and a GONE button gives 0.
      return tvAddToCart.getVisibility() == View.GONE ? 0 : tvAddToCart.getMeasuredWidth();
    }

    /**
     * Bound to the row container, so tapping the row opens this list.
     */
    @OnClick(R.id.rl_recommended_list)
    public void onViewClicked() {
      listener.onRecommendedItemClick(item);
    }

    public void setItem(RecommendedListBean item) {
      this.item = item;
    }

    //bind data
    public void bindData() {
      // The title is a fixed label; the bean's own name is not shown in this row.
      tvListName.setText("Recommended List");
      // Item count wording: one product gives "1 Item", three give "3 Items", and a null or empty
      // list gives "0 Items".
      if (item.getProductList() != null && item.getProductList().size() > 0) {
        if (item.getProductList().size() == 1) {
          tvItemCount.setText(item.getProductList().size() + " Item");
        } else {
          tvItemCount.setText(item.getProductList().size() + " Items");
        }
      } else {
        tvItemCount.setText(0 + " Items");
      }
    }
  }

  //normallist
  public static class NormalListItemViewHolder extends BaseSwipeOpenViewHolder {
    /**
     * Passed in by the adapter; every action on this row, including schedule and deschedule, goes
     * to it with the current bean.
     */
    private OnShoppingItemClickListener listener;
    @BindView(R.id.ll_container)
    LinearLayout llContainer;
    @BindView(R.id.tv_add_to_cart)
    AutofitTextView tvAddToCart;
    @BindView(R.id.tv_schedule)
    AutofitTextView tvSchedule;
    @BindView(R.id.tv_deschedule)
    AutofitTextView tvDeschedule;
    @BindView(R.id.tv_rename)
    AutofitTextView tvRename;
    @BindView(R.id.tv_delete)
    AutofitTextView tvDelete;
    @BindView(R.id.tv_wish_list_item)
    TextView tvTitle;
    @BindView(R.id.tv_text_schedule)
    TextView tvTextSchedule;
    @BindView(R.id.tv_itemcount)
    TextView tvItemCount;
    @BindView(R.id.tv_item_update)
    TextView tvItemUpdate;
    @BindView(R.id.rl_item)
    RelativeLayout rlItem;
    @BindView(R.id.circle)
    View circle;
    @BindView(R.id.tv_pending)
    TextView tvPending;
    /**
     * Set by setBean before bindData; every click handler passes this bean, so taps report the
     * list last bound to this row.
     */
    private ShoppingListBean bean;

    public NormalListItemViewHolder(View view, OnShoppingItemClickListener listener) {
      super(view);
      ButterKnife.bind(this, view);
      this.listener = listener;
    }

    @OnClick(R.id.tv_rename)
    public void onRenameClicked() {
      listener.onEditListName(bean);
    }

    @OnClick(R.id.tv_delete)
    public void onDeleteClicked() {
      listener.onDeleteList(bean);
    }

    /**
     * Schedule and deschedule can only be tapped while updateScheduleButtons has left them
     * visible.
     */
    @OnClick(R.id.tv_schedule)
    public void OnScheduleClick() {
      listener.onScheduleList(bean);
    }

    @OnClick(R.id.tv_deschedule)
    public void OnDeScheduleClick() {
      listener.onDeactivateSchedule(bean);
    }

    @OnClick(R.id.tv_add_to_cart)
    public void onAddToCart() {
      listener.onAddListToCart(bean);
    }

    @Override public View getSwipeView() {
      return llContainer;
    }

    @Override public float getOpenOffset() {
      int renameWidth = tvRename.getVisibility() == View.GONE ? 0 : tvRename.getMeasuredWidth();
      int deleteWidth = tvDelete.getVisibility() == View.GONE ? 0 : tvDelete.getMeasuredWidth();
      return renameWidth + deleteWidth;
    }

    /**
     * The add-to-cart width always counts, visible or not, and the schedule pair is added while
     * schedule is shown. For example, add to cart at 100 px and schedule at 90 px with deschedule
     * GONE gives 190; with deschedule visible at 80 px the result is 270.
     */
    @Override public float getCloseOffset() {
      int addToCartWidth = tvAddToCart.getMeasuredWidth();
      // the deschedule button only counts while the schedule button is shown
      int scheduleWidth = 0;
      if (tvSchedule.getVisibility() != View.GONE) {
        int deScheduleWidth = tvDeschedule.getVisibility() == View.GONE ? 0 : tvDeschedule.getMeasuredWidth();
        scheduleWidth = tvSchedule.getMeasuredWidth() + deScheduleWidth;
      }
      return addToCartWidth + scheduleWidth;
    }

    @OnClick(R.id.rl_item)
    public void onListItemClicked() {
      listener.onListItemClick(bean);
    }

    public void setBean(ShoppingListBean bean) {
      this.bean = bean;
    }

    //bind data
    public void bindData() {
      // An empty or null name leaves tvTitle's current text unchanged.
      if (!TextUtils.isEmpty(bean.getListName())) {
        tvTitle.setText(bean.getListName());
      }
      // The schedule caption appears only for an active schedule on a list not named All, in any
      // letter case. The frequency is passed through UiUtil.toTitleCase. getListName is
      // dereferenced here, so it must not be null when the schedule details are active.
      if (bean.getScheduleDetails() != null && bean.getScheduleDetails().isActive() && !bean.getListName().equalsIgnoreCase("All")) {
        tvTextSchedule.setText(UiUtil.toTitleCase("Scheduled " + bean.getScheduleDetails().getScheduleFrequency()));
      } else {
        tvTextSchedule.setText("");
      }
      // The updated date goes through formatDate; a non-empty label written next replaces it, so
      // the label wins when both exist.
      if (!TextUtils.isEmpty(bean.getUpdatedDate())) {
        String updatedDate = "Updated " + formatDate(bean.getUpdatedDate());
        tvItemUpdate.setText(updatedDate);
      }
      if (!TextUtils.isEmpty(bean.getLabel())) {
        tvItemUpdate.setText(bean.getLabel());
      }
      if (!TextUtils.isEmpty(bean.getListName())) {
        tvTitle.setText(bean.getListName());
      }
      // Same count wording as the recommended row.
      if (bean.getProductList() != null && bean.getProductList().size() > 0) {
        if (bean.getProductList().size() == 1) {
          tvItemCount.setText(bean.getProductList().size() + " Item");
        } else {
          tvItemCount.setText(bean.getProductList().size() + " Items");
        }
      } else {
        tvItemCount.setText(0 + " Items");
      }
      // Visibility must be settled here, because getCloseOffset measures only the schedule buttons
      // this call leaves visible.
      updateScheduleButtons();
      updatePendingIndicator();
    }

    private void updatePendingIndicator() {
      // circle marks a list with at least one receipt image. tvPending is also shown when the
      // receipt status passes AppUtil.isValidString and is not X in any case. With no images, both
      // are hidden.
      boolean validBean = bean.getReceiptImages() != null && bean.getReceiptImages().size() > 0;
      if (validBean) {
        circle.setVisibility(View.VISIBLE);
        if (AppUtil.isValidString(bean.getReceiptStatus()) && !bean.getReceiptStatus().equalsIgnoreCase("X")) {
          tvPending.setVisibility(View.VISIBLE);
        } else {
          tvPending.setVisibility(View.GONE);
        }
      } else {
        tvPending.setVisibility(View.GONE);
        circle.setVisibility(View.GONE);
      }
    }

    private void updateScheduleButtons() {
      // A non-null but empty product list still shows the schedule button; only a null list hides
      // both buttons.
      if( bean.getProductList() != null) {
        tvSchedule.setVisibility(View.VISIBLE);
        tvDeschedule.setVisibility(View.VISIBLE);
        // With an active schedule, schedule reads Reschedule and deschedule stays visible;
        // otherwise schedule reads Schedule and deschedule is hidden.
        if ((bean.getScheduleDetails() != null) && (bean.getScheduleDetails().isActive())) {
          tvSchedule.setText("Reschedule");
          tvDeschedule.setVisibility(View.VISIBLE);
          Timber.d("both schedule and deschedule");
        } else {//do schedule
          Timber.d("only schedule");
          tvSchedule.setText("Schedule");
          tvDeschedule.setVisibility(View.GONE);
        }
      } else {
        //no Products, hide schedule
        tvDeschedule.setVisibility(View.GONE);
        tvSchedule.setVisibility(View.GONE);
      }
    }
  }

  public static class AllListItemViewHolderViewHolder extends BaseSwipeOpenViewHolder {
    /**
     * Row for the aggregate All list. Its actions use the same listener callbacks as a normal row,
     * but it has no schedule handlers and shows only the item count.
     */
    @BindView(R.id.rl_all)
    RelativeLayout rlAll;
    @BindView(R.id.tv_itemcount)
    TextView tvItemCount;
    @BindView(R.id.ll_container)
    LinearLayout llContainer;
    @BindView(R.id.tv_add_to_cart)
    AutofitTextView tvAddToCart;
    @BindView(R.id.tv_schedule)
    AutofitTextView tvSchedule;
    @BindView(R.id.tv_deschedule)
    AutofitTextView tvDeschedule;
    @BindView(R.id.tv_rename)
    AutofitTextView tvRename;
    @BindView(R.id.tv_delete)
    AutofitTextView tvDelete;
    private OnShoppingItemClickListener listener;
    private ShoppingListBean bean;

    public AllListItemViewHolderViewHolder(View view, OnShoppingItemClickListener listener) {
      super(view);
      ButterKnife.bind(this, view);
      this.listener = listener;
    }

    /**
     * The listener receives only the bean, exactly as for a normal row tap.
     */
    @OnClick(R.id.rl_all)
    public void onViewClicked() {
      listener.onListItemClick(bean);
    }

    @OnClick(R.id.tv_rename)
    public void onRenameClicked() {
      listener.onEditListName(bean);
    }

    @OnClick(R.id.tv_delete)
    public void onDeleteClicked() {
      listener.onDeleteList(bean);
    }

    @OnClick(R.id.tv_add_to_cart)
    public void onAddToCartClicked() {
      listener.onAddListToCart(bean);
    }

    @Override public View getSwipeView() {
      return llContainer;
    }

    @Override public float getOpenOffset() {
      int renameWidth = tvRename.getVisibility() == View.GONE ? 0 : tvRename.getMeasuredWidth();
      int deleteWidth = tvDelete.getVisibility() == View.GONE ? 0 : tvDelete.getMeasuredWidth();
      return renameWidth + deleteWidth;
    }

    /**
     * Schedule and deschedule are bound here but left out of this offset; only add to cart counts,
     * and a GONE button gives 0.
     */
    @Override public float getCloseOffset() {
      return tvAddToCart.getVisibility() == View.GONE ? 0 : tvAddToCart.getMeasuredWidth();
    }

    public void setBean(ShoppingListBean bean) {
      this.bean = bean;
    }

    //bind data
    public void bindCount() {
      // Only the count is written, using the same wording; no other view in this row is touched.
      if (bean.getProductList() != null && bean.getProductList().size() > 0) {
        if (bean.getProductList().size() == 1) {
          tvItemCount.setText(bean.getProductList().size() + " Item");
        } else {
          tvItemCount.setText(bean.getProductList().size() + " Items");
        }
      } else {
        tvItemCount.setText(0 + " Items");
      }
    }
  }

  public static class EventListItemViewHolder extends BaseSwipeOpenViewHolder {
    /**
     * Receives event taps and, for the side buttons, the same recommended-list callbacks as
     * RecommendedListItemViewHolder.
     */
    OnShoppingItemClickListener listener;
    @BindView(R.id.tv_schedule)
    AutofitTextView tvSchedule;
    @BindView(R.id.tv_add_to_cart)
    AutofitTextView tvAddToCart;
    @BindView(R.id.tv_deschedule)
    AutofitTextView tvDeschedule;
    @BindView(R.id.tv_rename)
    AutofitTextView tvRename;
    @BindView(R.id.tv_delete)
    AutofitTextView tvDelete;
    @BindView(R.id.bash_event_banner)
    ImageView ivBanner;
    @BindView(R.id.rl_event_item)
    RelativeLayout rlEventItem;
    RecommendedListBean item;

    public EventListItemViewHolder(View view, OnShoppingItemClickListener listener) {
      super(view);
      ButterKnife.bind(this, view);
      this.listener = listener;
    }

    /**
     * Unlike the other swipe rows, the view returned is the tap target rl_event_item rather than
     * ll_container.
     */
    @Override public View getSwipeView() {
      return rlEventItem;
    }

    @Override public float getOpenOffset() {
      int renameWidth = tvRename.getVisibility() == View.GONE ? 0 : tvRename.getMeasuredWidth();
      int deleteWidth = tvDelete.getVisibility() == View.GONE ? 0 : tvDelete.getMeasuredWidth();
      return renameWidth + deleteWidth;
    }

    @Override public float getCloseOffset() {
      return tvAddToCart.getVisibility() == View.GONE ? 0 : tvAddToCart.getMeasuredWidth();
    }

    @OnClick(R.id.rl_event_item)
    public void onViewClicked() {
      // A row tap is reported as an event click, while the side buttons use the recommended-list
      // callbacks.
      listener.onEventItemClick(item);
    }

    @OnClick(R.id.tv_rename)
    public void onRenameClicked() {
      listener.onEditRecommendedListName(item);
    }

    @OnClick(R.id.tv_delete)
    public void onDeleteClicked() {
      listener.onDeleteRecommendedList(item);
    }

    @OnClick(R.id.tv_add_to_cart)
    public void onAddToCartClicked() {
      listener.onAddRecommendedListToCart(item);
    }

    public void setItem(RecommendedListBean item) {
      this.item = item;
    }

    /**
     * Loads the item's banner URL into ivBanner with the row's context; setItem must have run
     * first.
     */
    public void bindBanner() {
      RelayImageLoader.loadImage(rlEventItem.getContext(), item.getBannerUrl(), ivBanner);
    }
  }

  /**
   * View type ids that getItemViewType returns unchanged from ShoppingListItem, so they must match
   * the values items report and stay distinct for the switch in onCreateViewHolder.
   */
  private static final int TYPE_ALL_ROW_HEADER = 2;
  private static final int TYPE_ALL_ROWS = 3;
  private static final int TYPE_NORMAL_ROWS = 4;
  private static final int TYPE_EVENT_ROWS = 1;
  private static final int TYPE_RECOMMENDEDLIST_ROWS = 0;
  private static final int TYPE_LWH_ROWS = 5;

  /**
   * Converts a timestamp with milliseconds and a trailing Z into MM/dd/yy. The quoted 'Z' matches
   * a plain character, so the time is read in the device's default time zone. Both formatters are
   * created per call, so no instance is shared.
   */
  private static String formatDate(String dateString){
    SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
    try {
      Date newDate = parser.parse(dateString);
      SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yy", Locale.ENGLISH);
      return formatter.format(newDate);
    } catch (ParseException e) {
      e.printStackTrace();
      return dateString;
    }
  }
}
