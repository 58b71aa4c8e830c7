/*
 * Shows a paged order history as an expandable RecyclerView on top of SuperAdapter. Each order in
 * ordersBeansList is a group row, its items or a single wallet row are the children, and a
 * progress row is the footer. getChildCount and getChildViewType fix each group's shape, the
 * create methods inflate a layout per view type, and the bind methods fill rows from the list.
 * Item rows run through bindOrderItemView, updateCheckBoxState and bindItemStatusSwipe in that
 * order, and each of them reads the item from view tags set earlier. Click handlers change the
 * shared beans (edit mode, reorder selection, swipe state) and then redraw, so the next bind shows
 * the change.
 */
package com.dordavia.fragments.order_history_recyler_view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordavia.adapters.SuperAdapter;
import com.dordavia.customui.SwipeLayout;
import com.dordavia.customui.TwoButtonDialog;
import com.dordavia.data_objects.OrdersBeans;
import com.dordavia.data_objects.orderItems;
import com.dordavia.util.AppUtil;
import com.dordavia.util.RelayImageLoader;
import com.dordavia.util.UiUtil;
import com.sylenia.pharmacy.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Expandable adapter for the order history: each group is an order, its
 * children are the order's items (or a single row for wallet and wallet reload
 * orders).
 */

public class AdapterSuperOrderHistory extends SuperAdapter {

	/**
	 * View type ids returned by getChildViewType and matched in createChildViewHolder. Any value
	 * other than NORMAL_TYPE or REORDER_TYPE gets the wallet layout there.
	 */
	private static final int WALLET_TYPE = 2;
	private static final int NORMAL_TYPE = 3;
	private static final int REORDER_TYPE = 4;

	/**
	 * Used for the cancel dialog and for color lookups in setStatusText and setReturnPeriodText.
	 */
	private Context mContext;
	/**
	 * Passed to every group ViewHolder, which registers the fragment as several listeners when
	 * get() still returns it.
	 */
	private WeakReference<FragmentOrderHistoryRV> weakReference = null;
	/**
	 * Backing data, indexed directly by group position. Beans in it are changed in place by click
	 * handlers, and the field is only assigned in the constructor.
	 */
	private ArrayList<OrdersBeans> ordersBeansList = null;
	/**
	 * Only stored and returned by the accessors below.
	 */
	private boolean isShowLoadMore = false;
	/**
	 * Taken from the weak reference once, at construction. The cancel dialog checks it for null
	 * before requesting a cancel.
	 */
	UiOrderHistoryViewItemRV.OnOrderCancelAPIListener orderCancelAPIListener;
	/**
	 * When true, every item row's SwipeLayout is closed as it is bound. setHideSwipe changes it
	 * and redraws.
	 */
	private boolean isHideSwipe = true;
	/**
	 * Shared by group holders, reorder buttons and many item views. Those views carry an
	 * orderItems bean or a position list as their tag, so one listener can tell the clicks apart.
	 */
	private View.OnClickListener clickListener;

	public AdapterSuperOrderHistory(Context context, FragmentOrderHistoryRV fragmentOrderHistory,
			ArrayList<OrdersBeans> ordersBeansList, View.OnClickListener clickListener) {
		this.ordersBeansList = ordersBeansList;
		this.weakReference = new WeakReference<FragmentOrderHistoryRV>(fragmentOrderHistory);
		// This assignment compiles only because FragmentOrderHistoryRV implements
		// OnOrderCancelAPIListener. It is null if the reference is already cleared.
		this.orderCancelAPIListener = weakReference.get();
		this.mContext = context;
		this.clickListener = clickListener;
		// The footer is the progress row built in createFooterViewHolder.
		setHavingFooter(true); // enable Loading progressbar
	}

	/**
	 * The flag is read here but nothing in this adapter acts on it.
	 */
	public boolean isShowLoadMore() {
		return isShowLoadMore;
	}

	public void setShowLoadMore(boolean isShowLoadMore) {
		this.isShowLoadMore = isShowLoadMore;
	}

	/**
	 * Example: a wallet reload order gets WALLET_TYPE at childPosition 0. In a normal order with
	 * three items, only the items flagged isForReorderLayout get REORDER_TYPE, and the rest get
	 * NORMAL_TYPE.
	 */
	@Override
	public int getChildViewType(int groupPosition, int childPosition) {
		// Must agree with getChildCount. Wallet and wallet reload orders have exactly one child, which
		// is the wallet row. Other orders need a non-null item list with an entry at
		// childPosition.
		OrdersBeans obj = ordersBeansList.get(groupPosition);
		if (obj.getOrderDetails() != null) {
			if (obj.getOrderDetails().isWalletReload() || obj.getOrderDetails().isWalletOrder()) {
				return WALLET_TYPE;
			} else {
				if (obj.getOrderDetails().getOrderItems().get(childPosition).isForReorderLayout())
					return REORDER_TYPE;
				else
					return NORMAL_TYPE;

			}
		}
		// Orders without details fall back to NORMAL_TYPE, although getChildCount gives them no
		// children.
		return NORMAL_TYPE;
	}

	@Override
	public int getGroupCount() {
		// A null list means no groups. The other methods index the list without this check.
		if (ordersBeansList == null) {
			return 0;
		} else {
			return ordersBeansList.size();
		}
	}

	@Override
	public int getChildCount(int groupPosition) {
		// An order without details has no children. A wallet or wallet reload order always has exactly
		// one child, whatever its item list holds.
		OrdersBeans ordersBeans = ordersBeansList.get(groupPosition);
		if (ordersBeans.getOrderDetails() != null) {
			if (ordersBeans.getOrderDetails().isWalletReload() || ordersBeans.getOrderDetails().isWalletOrder()) {
				// Wallet Order
				return 1;
			} else {
				// Example: an order with 3 items yields children 0 to 2, each typed by
				// getChildViewType.
				return ordersBeans.getOrderDetails().getOrderItems().size();
			}
		}
		return 0;
	}

	/**
	 * Created the parent view
	 */
	@Override
	public RecyclerView.ViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
		// The root of this layout must be a SwipeLayout, because ViewHolder casts itemView to it.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_history_group, parent, false);
		return new ViewHolder(v, weakReference, clickListener);
	}

	/**
	 * Created the first view at top of the list
	 */
	@Override
	public RecyclerView.ViewHolder createStickyHeaderViewHolder(ViewGroup parent) {
		// Uses the same ViewHolder class, so this layout also needs a SwipeLayout root plus the
		// uiRStore and clSwipeView views.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_history_sticky_header, parent, false);
		return new ViewHolder(v, weakReference, clickListener);
	}

	@Override
	public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
		// No header view is created.
		return null;
	}

	@Override
	public RecyclerView.ViewHolder createChildViewHolder(ViewGroup parent, int viewType) {
		// The final else covers WALLET_TYPE as well as any unexpected type value.
		if (viewType == NORMAL_TYPE) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_item_history_report_rv_nested_card,
					parent, false);
			// ChildViewHolder casts the inflated root to SwipeLayout, so this layout must have one
			// as its root.
			ChildViewHolder holder = new ChildViewHolder(v, weakReference);
			return holder;
		} else if (viewType == REORDER_TYPE) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_history_reorder_item, parent,
					false);
			ReOrderChildViewHolder holder = new ReOrderChildViewHolder(v);
			return holder;
		} else {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_history_flat_view, parent, false);
			// bindChildViewHolder has no branch for wallet holders, so this row shows its inflated
			// layout without further binding.
			WalletChildViewHolder holder = new WalletChildViewHolder(v, weakReference);
			return holder;
		}
	}

	@Override
	public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_order_history, parent, false);
		FooterHolder fh = new FooterHolder(v);
		return fh;
	}

	/**
	 * The header holder is never created, so there is nothing to bind.
	 */
	@Override
	public void bindHeaderViewHolder(RecyclerView.ViewHolder holder) {
	}

	/**
	 * The footer is a static progress layout with no data.
	 */
	@Override
	public void bindFooterViewHolder(RecyclerView.ViewHolder holder) {
	}

	@Override
	public void onGroupBound(RecyclerView.ViewHolder holder, int groupIndex, boolean group) {
		// groupIndex is passed as both the group index and the list position.
		bindGroupViewHolder(holder, groupIndex, group, groupIndex);
	}

	@Override
	public void bindGroupViewHolder(RecyclerView.ViewHolder getHolder, int groupIndex, boolean group, int position) {
		OrdersBeans mOrderHeader = ordersBeansList.get(position);
		ViewHolder holder = (ViewHolder) getHolder;

		// Read back by the hidden-view listener through hiddenView.getParent(), so the tag must
		// sit on the SwipeLayout itself.
		holder.swipableHeader.setTag(position);

		holder.swipableHeader.setClickListener(new SwipeLayout.ClickListener() {

			@Override
			public void onClicked(final View v) {
				// Converts the group position to the flat id that onHeaderClick receives together
				// with the clicked view.
				long flatPosition = getExpandableItemId(position);
				onHeaderClick(v, position, flatPosition);
				v.playSoundEffect(SoundEffectConstants.CLICK);
			}

		});
		// tags for the cancel and detail view item hold the group position
		holder.cancelOrderTV.setTag(position);
		holder.historyViewItem.setTag(position);
		holder.historyViewItem.setGroupDataToUI(mOrderHeader);

		// Cancel item click
		holder.cancelOrderTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Depends on the cancel view's grandparent being the group SwipeLayout. If the
				// layout nesting changes, this cast fails.
				final SwipeLayout swipeLayout = (SwipeLayout) v.getParent().getParent();

				// Reads the position from the tag set on this bind, not from the position captured
				// when the listener was built.
				int position = (Integer) v.getTag();
				final OrdersBeans orderH = ordersBeansList.get(position);
				// Edit mode is toggled on every tap, before the dialog appears and whether or not
				// the cancel is confirmed.
				if (orderH.isEditMode()) {
					orderH.setEditMode(false);
				} else
					orderH.setEditMode(true);

				final TwoButtonDialog dialog = UiUtil.createTwoButtonDialog(mContext, "Are you sure?",
						"Cancel order would take 5-7 days to process the refund to the credit card used", "Cancel",
						"OK");
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						// The result is read only when the dialog is dismissed, and only a result
						// of 2 changes anything.
						int result = ((TwoButtonDialog) dialog).getResult();
						if (result == 2) {
							// close item after click
							swipeLayout.slideAnimated(false);

							if (orderCancelAPIListener != null) {
								orderCancelAPIListener.onCancelOrderRequested(orderH.getId());
								// The status flag is set locally right after the request. That
								// makes the isCompleted test in bindChildViewHolder false for this
								// order.
								orderH.setCurrentOrderStatusFlag("Needs Attention");
							}
						}
					}
				});
				dialog.show();
			}
		});

		holder.swipableHeader.setHiddenViewListener(new SwipeLayout.HiddenViewListener() {

			@Override
			public void onViewHidden(View hiddenView, boolean hasEndReached) {
				// If the list has shrunk and the stored position is out of range, the whole list
				// is redrawn instead of updating a bean.
				int position = (Integer) ((SwipeLayout) hiddenView.getParent()).getTag();
				if (position < ordersBeansList.size()) {
					// Stores whether the swipe reached its end, so the next bind can restore it.
					ordersBeansList.get(position).setGroupHeaderSwiped(hasEndReached);
				} else {
					notifyDataSetChanged();
				}
			}
		});

		// Holders are recycled across orders, so the slide state is reapplied from the bean on
		// every bind, without animation.
		if (mOrderHeader.isGroupHeaderSwiped())
			holder.swipableHeader.slideInstant(true);
		else
			holder.swipableHeader.slideInstant(false);

		holder.historyViewItem.findViewById(R.id.fltHide).setVisibility(View.GONE);

		// Runs after the slide state is restored, so the order status decides whether this header
		// can be swiped further.
		updateSwipeEnabled(holder.swipableHeader, mOrderHeader);

	}

	@Override
	public void bindChildViewHolder(RecyclerView.ViewHolder childHolder, int groupIndex, int childIndex) {
		// Wallet holders match neither branch and are left as inflated.
		if (childHolder instanceof ChildViewHolder) {
			OrdersBeans mOrderHeader = ordersBeansList.get(groupIndex);
			List<orderItems> mOrderItems = mOrderHeader.getOrderDetails().getOrderItems();
			// True only when the order status is DELIVERED and the current flag is Completed,
			// compared case-insensitively. Both getters must return non-null strings.
			boolean isCompleted = mOrderHeader.getOrderStatus().equalsIgnoreCase("DELIVERED")
					&& mOrderHeader.getCurrentOrderStatusFlag().equalsIgnoreCase("Completed");

			ChildViewHolder itemViewHolder = (ChildViewHolder) childHolder;
			// bindOrderItemView sets generic listeners and orderItems tags. The reorder wiring
			// below runs afterwards and replaces the clReorder listener and tag.
			bindOrderItemView(itemViewHolder.orderDetailView, mOrderItems.get(childIndex), mOrderHeader, isCompleted);

			// In selection mode, clReorder and the checkbox carry a [groupIndex, childIndex] list,
			// so a handler can find the item even after the holder is recycled.
			if (mOrderHeader.isSelectedForAddToListOrReOrder()) {
				View clReorder = itemViewHolder.orderDetailView.findViewById(R.id.clReorder);
				LinkedList<Integer> position = new LinkedList<Integer>();
				position.add(groupIndex);
				position.add(childIndex);
				clReorder.setTag(position);
				clReorder.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Flips the item's reorder selection and redraws everything. The next bind
						// then shows the new state in the checkbox.
						LinkedList<Integer> position = (LinkedList<Integer>) v.getTag();
						int groupPos = position.get(0);
						int childPos = position.get(1);
						OrdersBeans currentOrderBean = ordersBeansList.get(groupPos);

						currentOrderBean.getOrderDetails().getOrderItems().get(childPos).setSelectedForReOrder(
								!currentOrderBean.getOrderDetails().getOrderItems().get(childPos).isSelectedForReOrder());
						notifyDataSetChanged();
					}
				});
				// This is the holder's cbReOrder view, which is separate from the anchor checkbox
				// that bindOrderItemView handles.
				itemViewHolder.cbReOrder.setVisibility(View.VISIBLE);
				// The old listener is removed before setChecked. Otherwise restoring state on a
				// recycled row would fire the previous row's listener and write into the wrong
				// item.
				itemViewHolder.cbReOrder.setOnCheckedChangeListener(null);
				itemViewHolder.cbReOrder.setChecked(
						mOrderHeader.getOrderDetails().getOrderItems().get(childIndex).isSelectedForReOrder());
				itemViewHolder.cbReOrder.setTag(position);
				itemViewHolder.cbReOrder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						LinkedList<Integer> position = (LinkedList<Integer>) buttonView.getTag();
						int groupPos = position.get(0);
						int childPos = position.get(1);
						OrdersBeans currentOrderBean = ordersBeansList.get(groupPos);
						currentOrderBean.getOrderDetails().getOrderItems().get(childPos).setSelectedForReOrder(isChecked);
					}
				});
			} else {
				// Outside selection mode the checkbox is hidden, and the item's selection is
				// cleared, so stale selections do not carry over.
				itemViewHolder.cbReOrder.setVisibility(View.GONE);
				mOrderHeader.getOrderDetails().getOrderItems().get(childIndex).setSelectedForReOrder(false);
			}

		} else if (childHolder instanceof ReOrderChildViewHolder) {
			// pass data to adapter for different states here
			ordersBeansList.get(groupIndex).getOrderDetails().getOrderItems().get(childIndex).setSelectedForReOrder(false);
			// The reorder row's selection flag is cleared on every bind before the button state is
			// drawn.
			bindReOrderChildViewHolder((ReOrderChildViewHolder) childHolder, groupIndex, childIndex);
		}
	}

	/**
	 * Draws the reorder/add-to-list buttons from the item's selectedType. Mode 0 shows both
	 * buttons tagged [group, child]. Mode 1 shows only add-to-list, tagged [group]. Mode 2 shows
	 * only reorder, tagged [group]. The shared clickListener therefore receives a one- or
	 * two-element list.
	 */
	private void bindReOrderChildViewHolder(ReOrderChildViewHolder childHolder, int groupIndex, int childIndex) {
		OrdersBeans mOrderHeader = ordersBeansList.get(groupIndex);
		orderItems item = mOrderHeader.getOrderDetails().getOrderItems().get(childIndex);
		// Rows not flagged for the reorder layout are left untouched.
		if (!item.isForReorderLayout())
			return;
		// When the order is not in selection mode, the type is reset to 0, so both buttons show
		// again.
		if(!mOrderHeader.isSelectedForAddToListOrReOrder()){
			item.setSelectedType(0);
		}
		int currentMode = item.getSelectedType();
		childHolder.llReorder.setOnClickListener(clickListener);
		childHolder.llAddToList.setOnClickListener(clickListener);
		// A new list is built on every bind, so rows never share the same tag object.
		LinkedList<Integer> position = new LinkedList<Integer>();
		// Example: selectedType 1 in group 3 hides llReorder, tags llAddToList with [3] and sets
		// its text to "Add selected items to list". Any other value leaves the recycled views as
		// they were.
		switch (currentMode) {
		case 0:
			childHolder.llReorder.setVisibility(View.VISIBLE);
			childHolder.llAddToList.setVisibility(View.VISIBLE);

			childHolder.tvReorder.setText("Reorder");
			childHolder.tvAddToList.setText("Add to list");

			position.clear();
			position.add(groupIndex);
			position.add(childIndex);
			childHolder.llReorder.setTag(position);
			childHolder.llAddToList.setTag(position);

			break;
		case 1:
			childHolder.llReorder.setVisibility(View.GONE);
			childHolder.llAddToList.setVisibility(View.VISIBLE);

			position.clear();
			position.add(groupIndex);
			childHolder.llAddToList.setTag(position);

			childHolder.tvAddToList.setText("Add selected items to list");
			break;
		case 2:
			childHolder.llReorder.setVisibility(View.VISIBLE);
			childHolder.tvReorder.setText("Confirm Reorder");

			position.clear();
			position.add(groupIndex);
			childHolder.llReorder.setTag(position);
			childHolder.llAddToList.setVisibility(View.GONE);
			break;

		default:
			break;
		}

	}

	/**
	 * Fills one item row. It sets tags and listeners, name, price, return and refund details, and
	 * image, then picks colors, visibility and swipe from the resolved status. updateCheckBoxState
	 * and bindItemStatusSwipe then rework the same views, so they decide the final state.
	 */
	private void bindOrderItemView(View vg, orderItems orderItem, OrdersBeans orderBean, boolean isCompleted) {
		// Closes a recycled row that was left open when it showed another item.
		if (isHideSwipe)
			((SwipeLayout) vg).close();
		View itemRow = vg.findViewById(R.id.clSwipeView);
		TextView returnTV = (TextView) vg.findViewById(R.id.order_return);
		TextView productNameTV = (TextView) vg.findViewById(R.id.prod_name);
		TextView storeNameTV = (TextView) vg.findViewById(R.id.store_name);
		TextView sellerNameTV = (TextView) vg.findViewById(R.id.seller_name);
		TextView priceTV = (TextView) vg.findViewById(R.id.prod_price_tax);
		TextView qtyTV = (TextView) vg.findViewById(R.id.prod_quantity);

		TextView returnedQtyTV = (TextView) vg.findViewById(R.id.order_returned_qty);
		TextView refundAmountTV = (TextView) vg.findViewById(R.id.order_refund_amount);
		View flRefundDetail = vg.findViewById(R.id.flRefundDetail);
		View flReturnedContainer = vg.findViewById(R.id.flReturnedContainer);
		View fullyReturned = vg.findViewById(R.id.fullyReturned);

		TextView returnStatus = (TextView) vg.findViewById(R.id.return_status);
		ImageView prod_img = (ImageView) vg.findViewById(R.id.prod_img);
		TextView returnedStatus = (TextView) vg.findViewById(R.id.order_status);
		View clReorder = vg.findViewById(R.id.clReorder);
		CheckBox cbReOrder = (CheckBox) vg.findViewById(R.id.anchor);

		View substitutedContainer = vg.findViewById(R.id.substitution_view);
		TextView oldPriceWas = (TextView) vg.findViewById(R.id.price_not_now_tv);
		// Adding the strike-through flag with OR does nothing if it is already set, so repeating
		// it on every bind causes no change.
		oldPriceWas.setPaintFlags(oldPriceWas.getPaintFlags() | android.graphics.Paint.STRIKE_THRU_TEXT_FLAG);
		TextView newPriceNow = (TextView) vg.findViewById(R.id.price_now_tv);
		ImageView ivPendingInfo = (ImageView) vg.findViewById(R.id.iv_pending_info);
		// Each of these views gets the orderItems bean as its tag. updateCheckBoxState reads the
		// checkbox tag and bindItemStatusSwipe reads the itemRow tag, so these tags must be set
		// before those calls.
		ivPendingInfo.setTag(orderItem);
		ivPendingInfo.setOnClickListener(clickListener);
		substitutedContainer.setVisibility(View.GONE);

		cbReOrder.setOnClickListener(clickListener);

		itemRow.setOnClickListener(clickListener);
		itemRow.setTag(orderItem);

		returnTV.setOnClickListener(clickListener);
		returnTV.setTag(orderItem);
		clReorder.setOnClickListener(clickListener);

		cbReOrder.setTag(orderItem);
		clReorder.setTag(orderItem);

		// The substitute's name appears only when isSubstituteItemApproved holds. Otherwise the
		// original part name is shown.
		String productNameString = isSubstituteItemApproved(orderItem)
				? orderItem.getOrderItemSubstitutionsBean().getName()
				: orderItem.getPartName();
		productNameTV.setText(productNameString);
		storeNameTV.setText(orderItem.getStore());
		sellerNameTV.setText(orderItem.getSellerName());

		priceTV.setVisibility(View.VISIBLE);


		ImageView iv_receipt = (ImageView) vg.findViewById(R.id.iv_receipt);
		// The receipt icon appears only for alcohol items with at least one receipt image. Its tag
		// is the image list itself.
		if (orderItem != null && orderItem.isAlcoholFlag() && orderItem.getPurchaseReceiptImageList() != null
				&& orderItem.getPurchaseReceiptImageList().size() > 0) {
			iv_receipt.setVisibility(View.VISIBLE);
			iv_receipt.setOnClickListener(clickListener);
			iv_receipt.setTag(orderItem.getPurchaseReceiptImageList());
		} else {
			iv_receipt.setVisibility(View.GONE);
		}


		if (orderItem.getOrderItemReturnsBean() != null) {
			flReturnedContainer.setVisibility(View.VISIBLE);
			// Example: quantity 5 with 2 returned shows "Returned Qty: 2 ( 3 left )" and hides
			// fullyReturned. With 5 returned, leftQty is 0, so fullyReturned is shown. A negative
			// leftQty takes the same path.
			int returnedQty = (int) orderItem.getOrderItemReturnsBean().getQuantity();
			int leftQty = orderItem.getQuantity() - returnedQty;
			if (leftQty > 0) {
				returnedQtyTV.setText(Html.fromHtml("<font color='#9c9c9c'>Returned Qty: <b>" + returnedQty
						+ "<b></font><font color='#ff0000'> ( " + leftQty + " left )"));
				fullyReturned.setVisibility(View.GONE);
			} else {
				returnedQtyTV.setText(
						Html.fromHtml("<font color='#9c9c9c'>Returned Qty: <b>" + returnedQty + "<b></font>"));
				fullyReturned.setVisibility(View.VISIBLE);
			}

			float refundAmount = orderItem.getOrderItemReturnsBean().getRefundAmount();
			String refundAmountPrice = "";

			// A refund of exactly 0 leaves the string empty for the isValidString check. A value
			// such as 12.5 becomes "$12.50".
			if (refundAmount != 0)
				refundAmountPrice = String.format("$%.2f", refundAmount);

			if (AppUtil.isValidString(refundAmountPrice)) {
				refundAmountTV.setText(Html.fromHtml("<font color='#9c9c9c'>Refund Amount: </font> "
						+ "<font color='#009900'><b>" + refundAmountPrice + "</b></font>"));
				flRefundDetail.setVisibility(View.VISIBLE);
			} else {
				flRefundDetail.setVisibility(View.GONE);
			}
		} else {
			flReturnedContainer.setVisibility(View.GONE);
		}

		// Example price line: sale 4.99, tax 0.40 and an applicable fee of 0.10 give "$4.99 +
		// $0.40 (Tax) + $0.10 (Recycle Tax)".
		qtyTV.setText("QTY: " + orderItem.getQuantity());
		returnTV.setText("return");
		String recycleTaxPrice = "";
		if (orderItem != null && orderItem.isRecycleFeeApplicable() && orderItem.getRecycleFee() > 0) {
			recycleTaxPrice = String.format(" + $%.2f (Recycle Tax)", orderItem.getRecycleFee());
		}

		priceTV.setText(String.format(
				"$%.2f", orderItem.getSalePrice()) + String
				.format(" + $%.2f (Tax)", orderItem.getTax()) +recycleTaxPrice);

		String imgUrl = "";
		if (isSubstituteItemApproved(orderItem)) {
			imgUrl = orderItem.getOrderItemSubstitutionsBean().getImglink();
		} else
			imgUrl = orderItem.getImgUrl();

		// A null URL skips loading, so a recycled image view keeps whatever it showed before.
		if (imgUrl != null)
			RelayImageLoader.loadCircleImage(vg.getContext(), imgUrl, prod_img);

		// Resolves the status: the current item status if it is non-empty, otherwise the item
		// status, and a return bean overrides both. updateCheckBoxState and bindItemStatusSwipe
		// repeat this rule and must stay in step with it.
		String status = "";
		if (orderItem.getCurrentOrderItemStatus().length() > 0) {
			status = orderItem.getCurrentOrderItemStatus();
		} else {
			status = orderItem.getOrderItemStatus();
		}
		if (orderItem.getOrderItemReturnsBean() != null) {
			status = orderItem.getOrderItemReturnsBean().getReturnStatus();
		}

		// Defaults are reset before the branches, because recycled rows keep the previous item's
		// visibility.
		returnStatus.setVisibility(View.GONE);
		itemRow.setVisibility(View.VISIBLE);
		returnTV.setVisibility(View.GONE);

		// Branch order matters. Status cancellations come first, then runner and anchor
		// cancellations, then returns, rejected and approved substitutions, delivered, and
		// everything else.
		if (status.equalsIgnoreCase("CANCEL_REFUND_INITIATED")
				|| status.equalsIgnoreCase("CANCELLED")
				|| status.equalsIgnoreCase("CANCEL_REFUND_REJECTED")) {
			itemRow.setBackgroundColor(itemRow.getResources().getColor(R.color.red_light));
			cbReOrder.setVisibility(View.INVISIBLE);
			setStatusText(returnedStatus, "Cancelled", R.color.red_light);
			// disable swipe view
			((SwipeLayout) vg).setSwipeEnabled(false);

		} else if (AppUtil.isValidString(orderItem.getRunnerStatus())
				&& orderItem.getRunnerStatus().equalsIgnoreCase("CANCELLED")) {
			itemRow.setBackgroundColor(itemRow.getResources().getColor(R.color.red_light));
			cbReOrder.setVisibility(View.INVISIBLE);
			setStatusText(returnedStatus, "Cancelled", R.color.red_light);
			// disable swipe view
			((SwipeLayout) vg).setSwipeEnabled(false);
		}

		// cancel before confirm drop
		else if (AppUtil.isValidString(orderItem.getAnchorStatus())
				&& orderItem.getAnchorStatus().equalsIgnoreCase("CANCELB4CONFIRMDROP")) {
			itemRow.setBackgroundColor(itemRow.getResources().getColor(R.color.red_light));
			cbReOrder.setVisibility(View.INVISIBLE);
			setStatusText(returnedStatus, "Cancelled", R.color.red_light);
			// disable swipe view
			((SwipeLayout) vg).setSwipeEnabled(false);

		} else if (status.equalsIgnoreCase("RETURN_INITIATED")
				|| status.equalsIgnoreCase("RETURN_IN_PROCESS")) {
			itemRow.setBackgroundColor(itemRow.getResources().getColor(R.color.red_light));
			cbReOrder.setVisibility(View.INVISIBLE);
			setStatusText(returnedStatus, "returned", R.color.green_dark);
			itemRow.setVisibility(View.GONE);
			returnTV.setVisibility(View.VISIBLE);
		} else if (status.equalsIgnoreCase("SUBSTITUTEITEM_BUYERREJECTED")) {
			itemRow.setBackgroundColor(itemRow.getResources().getColor(R.color.red_light));
			cbReOrder.setVisibility(View.INVISIBLE);
			setStatusText(returnedStatus, "rejected", R.color.red_light);
			// disable swipe view
			((SwipeLayout) vg).setSwipeEnabled(false);

		} else if (status.startsWith("SUBSTITUTEITEM_BUYERAPPROVED")) {
			itemRow.setBackgroundColor(itemRow.getResources().getColor(R.color.orange_primary));
			cbReOrder.setVisibility(View.VISIBLE);
			setStatusText(returnedStatus, "approved", R.color.green);
			if (orderBean.isEditMode())
				((SwipeLayout) vg).setSwipeEnabled(false);
			else
				((SwipeLayout) vg).setSwipeEnabled(true);

			substitutedContainer.setVisibility(View.VISIBLE);
			priceTV.setVisibility(View.INVISIBLE);



			String recycleTaxPrice1 = "";
			if (orderItem != null && orderItem.isRecycleFeeApplicable() && orderItem.getRecycleFee() > 0) {
				recycleTaxPrice1 = String.format(" + $%.2f (Recycle Tax)", orderItem.getRecycleFee());
			}

			oldPriceWas.setText(String.format(
					"Was $%.2f", orderItem.getSalePrice()) + String
					.format(" + $%.2f (Tax)", orderItem.getTax()) +recycleTaxPrice1);

			// The "Now" line uses the substitute's price and sales tax with the original item's
			// recycle fee.
			float price = orderItem.getOrderItemSubstitutionsBean().getPrice();
			newPriceNow.setText(String.format("Now $%.2f", price) + " " + String.format(
					" + $%.2f (Tax)", orderItem.getOrderItemSubstitutionsBean().getSalesTax()) +recycleTaxPrice);

			// If the substitute costs the same as the original, the plain price line comes back
			// and the was/now texts are cleared.
			if (orderItem != null && orderItem.getSalePrice() == orderItem.getOrderItemSubstitutionsBean().getPrice()) {
				priceTV.setVisibility(View.VISIBLE);
				newPriceNow.setText("");
				oldPriceWas.setText("");

			}
			// The substitute quantity replaces the shown quantity only when it is nonzero and
			// differs from the original.
			if (orderItem.getOrderItemSubstitutionsBean().getQuantity() != 0
					&& orderItem.getOrderItemSubstitutionsBean().getQuantity() != orderItem.getQuantity())
				qtyTV.setText("QTY: " + orderItem.getOrderItemSubstitutionsBean().getQuantity());

			if (orderItem.getOrderItemStatus().equalsIgnoreCase("DELIVERED")) {
				itemRow.setVisibility(View.GONE);
				returnTV.setVisibility(View.VISIBLE);
				returnStatus.setVisibility(View.VISIBLE);
				// getReturnInDays must parse as an integer, or Integer.parseInt throws
				// NumberFormatException.
				int dayLeft = Integer.parseInt(orderItem.getReturnInDays());
				String returnTextBelowItem = orderItem.getReturnDaysText();
				if (orderBean.isEditMode())
					((SwipeLayout) vg).setSwipeEnabled(false);
				else
					((SwipeLayout) vg).setSwipeEnabled(setReturnPeriodText(dayLeft, returnTextBelowItem, returnStatus));
			} else {
				itemRow.setVisibility(View.VISIBLE);
				returnTV.setVisibility(View.GONE);
			}

		} else if (status.equalsIgnoreCase("DELIVERED")
				|| status.equalsIgnoreCase("RETURN_IN_PROCESS")) {
			isCompleted = (!isCompleted) ? true : isCompleted;
			itemRow.setVisibility(View.GONE);
			returnTV.setVisibility(View.VISIBLE);
			if (!status.equalsIgnoreCase("RETURN_IN_PROCESS"))
				returnStatus.setVisibility(View.VISIBLE);
			int dayLeft = Integer.parseInt(orderItem.getReturnInDays());
			String returnTextBelowItem = orderItem.getReturnDaysText();
			if (orderBean.isEditMode())
				((SwipeLayout) vg).setSwipeEnabled(false);
			else
				((SwipeLayout) vg).setSwipeEnabled(setReturnPeriodText(dayLeft, returnTextBelowItem, returnStatus));

			if (orderItem.getOrderItemReturnsBean() != null) {
				setStatusText(returnedStatus, "return", R.color.green_dark);
			} else {
				returnedStatus.setVisibility(View.GONE);
			}
		} else {
			// Other statuses get the primary color and a visible checkbox. Swipe depends only on
			// edit mode.
			itemRow.setBackgroundColor(itemRow.getResources().getColor(R.color.orange_primary));
			cbReOrder.setVisibility(View.VISIBLE);
			returnedStatus.setVisibility(View.GONE);

			if (orderBean.isEditMode())
				((SwipeLayout) vg).setSwipeEnabled(false);
			else
				((SwipeLayout) vg).setSwipeEnabled(true);
		}

		// Shows the pending-info icon for statuses starting with SUBSTITUTEITEM_BUYEROKPENDING.
		// updateCheckBoxState may change it next.
		if (status.startsWith(("SUBSTITUTEITEM_BUYEROKPENDING")))
			ivPendingInfo.setVisibility(View.VISIBLE);
		else
			ivPendingInfo.setVisibility(View.INVISIBLE);

		// The checkbox state is applied first, then bindItemStatusSwipe resets visibility and
		// swipe, so the swipe pass has the final say.
		updateCheckBoxState(cbReOrder, ivPendingInfo, orderBean);
		bindItemStatusSwipe(vg, cbReOrder, orderBean, isCompleted);
	}

	/**
	 * Returns true only for one of the three approved substitute statuses, when a substitute bean
	 * with a non-null name exists. A null current status returns false.
	 */
	private boolean isSubstituteItemApproved(orderItems orderItem) {
		if ((orderItem.getCurrentOrderItemStatus() != null) && (
				(orderItem.getCurrentOrderItemStatus().equalsIgnoreCase("SUBSTITUTEITEM_BUYERAPPROVED_LOWPRICE"))
						|| (orderItem.getCurrentOrderItemStatus().equalsIgnoreCase("SUBSTITUTEITEM_BUYERAPPROVED_HIGHPRICE")
						|| (orderItem.getCurrentOrderItemStatus()
						.equalsIgnoreCase("SUBSTITUTEITEM_BUYERAPPROVED_SAMEPRICE"))))
				&& (orderItem.hasSubstituteOrderItem()) && (orderItem.getOrderItemSubstitutionsBean() != null)
				&& (orderItem.getOrderItemSubstitutionsBean().getName() != null)) {
			return true;
		}
		return false;
	}

	private void updateCheckBoxState(CheckBox checkBox, ImageView ivPendingInfo, OrdersBeans orderBeans) {
		// Reads the item from the tag set in bindOrderItemView.
		orderItems orderItem = (orderItems) checkBox.getTag();
		String status = "";
		if (orderItem.getCurrentOrderItemStatus().length() > 0) {
			status = orderItem.getCurrentOrderItemStatus();
		} else {
			status = orderItem.getOrderItemStatus();
		}
		if (orderItem.getOrderItemReturnsBean() != null) {
			status = orderItem.getOrderItemReturnsBean().getReturnStatus();
		}

		// With details shown in edit mode, the checkbox is visible except for return or cancel
		// statuses and runner or anchor cancellations. It is checked from isCancelItem, and the
		// pending icon is hidden.
		if (orderBeans.isDetailsShown() && orderBeans.isEditMode()) {
			if (status.equalsIgnoreCase("RETURN_IN_PROCESS")
					|| status.equalsIgnoreCase("RETURN_INITIATED")
					|| status.equalsIgnoreCase("CANCEL_REFUND_INITIATED")
					|| status.equalsIgnoreCase("CANCELLED")
					|| status.equalsIgnoreCase("CANCEL_REFUND_REJECTED")
					|| status.equalsIgnoreCase("RETURN_INITIATED")) {
				checkBox.setVisibility(View.INVISIBLE);
			} else
				checkBox.setVisibility(View.VISIBLE);
			if (AppUtil.isValidString(orderItem.getRunnerStatus())
					&& orderItem.getRunnerStatus().equalsIgnoreCase("CANCELLED")) {
				checkBox.setVisibility(View.INVISIBLE);
			} else if (AppUtil.isValidString(orderItem.getAnchorStatus())
					&& orderItem.getAnchorStatus().equalsIgnoreCase("CANCELB4CONFIRMDROP")) {
				checkBox.setVisibility(View.INVISIBLE);
			}

			checkBox.setChecked(orderItem.isCancelItem());
			ivPendingInfo.setVisibility(View.GONE);

		} else {
			checkBox.setVisibility(View.INVISIBLE);
			// Outside edit mode the checkbox is hidden. Processing hides the pending icon, and
			// other statuses keep the visibility set earlier.
			if (status.equalsIgnoreCase("Processing")) {
				ivPendingInfo.setVisibility(View.INVISIBLE);
			} else if (status.startsWith("SUBSTITUTEITEM_BUYEROKPENDING")) {
				ivPendingInfo.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Sets the text, background color and visibility together, so a status label that was hidden
	 * by an earlier bind becomes visible again.
	 */
	private void setStatusText(TextView statusTV, String statusString, int bgColor) {
		statusTV.setText(statusString);
		statusTV.setBackgroundColor(mContext.getResources().getColor(bgColor));
		statusTV.setVisibility(View.VISIBLE);
	}

	/**
	 * The return value decides whether the row may swipe. Example: 7 days shows green and returns
	 * true, 3 shows orange, 1 shows red. 0 or fewer shows gray, falls back to "Return period has
	 * expired" when no text is supplied, and returns false.
	 */
	private boolean setReturnPeriodText(int days, String returnValue, TextView statusTV) {
		String message = "";
		if (days > 0) {
			if (!AppUtil.isValidString(returnValue))
				returnValue = String.valueOf(days) + " day(s) left to return";
			if (days > 4) {
				statusTV.setTextColor(mContext.getResources().getColor(R.color.green));
			} else if (days > 1 && days < 5) {
				statusTV.setTextColor(mContext.getResources().getColor(R.color.orange_primary));
			} else if (days == 1) {
				statusTV.setTextColor(mContext.getResources().getColor(R.color.red_light));
			}
			message = returnValue;
			statusTV.setText(message);
			return true;
		} else {
			if (!AppUtil.isValidString(returnValue))
				returnValue = "Return period has expired";
			message = returnValue;
			statusTV.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
			statusTV.setText(message);
			return false;
		}

	}

	/**
	 * Redraws so every row applies the new close rule on its next bind.
	 */
	public void setHideSwipe(boolean value) {
		isHideSwipe = value;
		notifyDataSetChanged();
	}

	/**
	 * Second status pass over an item row. It starts from a visible, unpainted row and decides
	 * color, labels, visibility and swipe. Cancelled items paint the whole SwipeLayout instead of
	 * the inner row.
	 */
	private void bindItemStatusSwipe(final View vg, CheckBox cbReOrder, OrdersBeans orderBeans,
			boolean isReturnPeriodExpired) {

		View itemRow = vg.findViewById(R.id.clSwipeView);
		// The row starts visible and unpainted on every bind. The branches below hide it again for
		// returned and delivered items, and paint it for cancelled and other items.
		itemRow.setVisibility(View.VISIBLE);
		vg.setBackground(null);
		// swipe view item
		TextView returnedStatus = (TextView) vg.findViewById(R.id.order_status);
		TextView returnTV = (TextView) vg.findViewById(R.id.order_return);
		TextView returnStatus = (TextView) vg.findViewById(R.id.return_status);

		// Needs the itemRow tag set in bindOrderItemView, so it must run after that method.
		orderItems orderItem = (orderItems) itemRow.getTag();
		String status = "";
		if (orderItem.getCurrentOrderItemStatus().length() > 0) {
			status = orderItem.getCurrentOrderItemStatus();
		} else {
			status = orderItem.getOrderItemStatus();
		}
		if (orderItem.getOrderItemReturnsBean() != null) {
			status = orderItem.getOrderItemReturnsBean().getReturnStatus();
		}

		if (status.equalsIgnoreCase("CANCEL_REFUND_INITIATED")
				|| status.equalsIgnoreCase("CANCELLED")
				|| status.equalsIgnoreCase("CANCEL_REFUND_REJECTED")) {
			vg.setBackgroundColor(vg.getResources().getColor(R.color.red_light));
			setStatusText(returnedStatus, "Cancelled", R.color.red_light);
			// disable swipeView
			((SwipeLayout) vg).setSwipeEnabled(false);
		}
		else if (AppUtil.isValidString(orderItem.getRunnerStatus())
				&& orderItem.getRunnerStatus().equalsIgnoreCase("CANCELLED")) {
			vg.setBackgroundColor(vg.getResources().getColor(R.color.red_light));
			setStatusText(returnedStatus, "Cancelled", R.color.red_light);
			// disable swipeView
			((SwipeLayout) vg).setSwipeEnabled(false);

		}
		// cancel before confirm drop
		else if (AppUtil.isValidString(orderItem.getAnchorStatus())
				&& orderItem.getAnchorStatus().equalsIgnoreCase("CANCELB4CONFIRMDROP")) {
			vg.setBackgroundColor(vg.getResources().getColor(R.color.red_light));
			setStatusText(returnedStatus, "Cancelled", R.color.red_light);
			// disable swipeView
			((SwipeLayout) vg).setSwipeEnabled(false);

		} else if (status.equalsIgnoreCase("RETURN_INITIATED")
				|| status.equalsIgnoreCase("RETURN_IN_PROCESS")) {
			itemRow.setBackgroundColor(itemRow.getResources().getColor(R.color.red_light));
			cbReOrder.setVisibility(View.INVISIBLE);
			setStatusText(returnedStatus, "returned", R.color.green_dark);
			// hide item view
			itemRow.setVisibility(View.GONE);
			// In the return branch, both the return button and the status text are hidden, yet
			// setReturnPeriodText still writes the status text and decides swipe.
			returnTV.setVisibility(View.GONE);
			returnStatus.setVisibility(View.GONE);
			int dayLeft = Integer.parseInt(orderItem.getReturnInDays());
			String returnTextBelowItem = orderItem.getReturnDaysText();
			if (orderBeans.isEditMode())
				((SwipeLayout) vg).setSwipeEnabled(false);
			else
				((SwipeLayout) vg).setSwipeEnabled(setReturnPeriodText(dayLeft, returnTextBelowItem, returnStatus));

			returnTV.setText("cancel\nreturn");

		} else if (status.equalsIgnoreCase("SUBSTITUTEITEM_BUYERREJECTED")) {
			itemRow.setBackgroundColor(itemRow.getResources().getColor(R.color.red_light));
			cbReOrder.setVisibility(View.INVISIBLE);
			setStatusText(returnedStatus, "rejected", R.color.red_light);

			// disable swipe view
			((SwipeLayout) vg).setSwipeEnabled(false);
		} else if (status.startsWith("SUBSTITUTEITEM_BUYERAPPROVED")) {
			itemRow.setBackgroundColor(itemRow.getResources().getColor(R.color.orange_primary));
			setStatusText(returnedStatus, "approved", R.color.green);

			// For approved substitutes, the checkbox shows only in edit mode. This overrides the
			// VISIBLE set in bindOrderItemView.
			if (orderBeans.isEditMode()) {
				cbReOrder.setVisibility(View.VISIBLE);
				// disable swipeView
				((SwipeLayout) vg).setSwipeEnabled(false);
			} else {
				cbReOrder.setVisibility(View.INVISIBLE);
				// enable swipeView
				((SwipeLayout) vg).setSwipeEnabled(true);
			}

			if (orderItem.getOrderItemStatus().equalsIgnoreCase("DELIVERED")) {
				itemRow.setVisibility(View.GONE);
				returnTV.setVisibility(View.VISIBLE);
				returnStatus.setVisibility(View.VISIBLE);
				int dayLeft = Integer.parseInt(orderItem.getReturnInDays());
				String returnTextBelowItem = orderItem.getReturnDaysText();
				if (orderBeans.isEditMode())
					((SwipeLayout) vg).setSwipeEnabled(false);
				else
					((SwipeLayout) vg).setSwipeEnabled(setReturnPeriodText(dayLeft, returnTextBelowItem, returnStatus));
			} else {
				returnStatus.setVisibility(View.GONE);
				itemRow.setVisibility(View.VISIBLE);
				returnTV.setVisibility(View.GONE);
			}
		} else if (status.equalsIgnoreCase("DELIVERED")
				|| status.equalsIgnoreCase("RETURN_IN_PROCESS")) {
			itemRow.setVisibility(View.GONE);
			returnTV.setVisibility(View.VISIBLE);
			if (!status.equalsIgnoreCase("RETURN_IN_PROCESS"))
				returnStatus.setVisibility(View.VISIBLE);
			// Same parse rule as in bindOrderItemView: return days must be an integer string.
			int dayLeft = Integer.parseInt(orderItem.getReturnInDays());
			String returnTextBelowItem = orderItem.getReturnDaysText();
			if (orderBeans.isEditMode())
				((SwipeLayout) vg).setSwipeEnabled(false);
			else
				((SwipeLayout) vg).setSwipeEnabled(setReturnPeriodText(dayLeft, returnTextBelowItem, returnStatus));

			if (orderItem.getOrderItemReturnsBean() != null) {
				setStatusText(returnedStatus, "return", R.color.green_dark);
			} else {
				returnedStatus.setVisibility(View.GONE);
			}
		} else {
			// With return details present, the row is left unpainted. Otherwise it is painted the
			// primary color.
			if (orderItem.getOrderItemReturnsBean() != null) {
				setStatusText(returnedStatus, "return", R.color.green_dark);
			} else {
				vg.setBackgroundColor(vg.getResources().getColor(R.color.orange_primary));
				returnedStatus.setVisibility(View.GONE);
			}
			if (orderBeans.isEditMode())
				((SwipeLayout) vg).setSwipeEnabled(false);
			else
				((SwipeLayout) vg).setSwipeEnabled(true);
		}
	}

	/**
	 * Enables or disables swiping of the group header depending on the order
	 * status.
	 */
	private void updateSwipeEnabled(SwipeLayout swipableHeader, OrdersBeans orderBeans) {
		String status = orderBeans.getStatus();
		if (status.equalsIgnoreCase("CANCEL_REFUND_INITIATED")
				|| status.equalsIgnoreCase("CANCELLED")
				|| status.equalsIgnoreCase("CANCEL_REFUND_REJECTED")) {
			swipableHeader.setSwipeEnabled(false);
		}
		else if (status.equalsIgnoreCase("CANCELLED")) {
			swipableHeader.setSwipeEnabled(false);
		}
		// cancel before confirm drop
		else if (status.equalsIgnoreCase("CANCELB4CONFIRMDROP")) {
			swipableHeader.setSwipeEnabled(false);
		} else if (status.equalsIgnoreCase("RETURN_INITIATED")
				|| status.equalsIgnoreCase("RETURN_IN_PROCESS")) {
			if (orderBeans.isEditMode())
				swipableHeader.setSwipeEnabled(false);
			else {
				if (orderBeans.getReturnDaysText() != null) {
					if (Integer.parseInt(orderBeans.getReturnDaysText()) > 0)
						swipableHeader.setSwipeEnabled(true);
					else
						swipableHeader.setSwipeEnabled(false);
				} else
					swipableHeader.setSwipeEnabled(false);
			}
		} else if (status.equalsIgnoreCase("SUBSTITUTEITEM_BUYERREJECTED")) {
			swipableHeader.setSwipeEnabled(false);

		} else if (status.startsWith("SUBSTITUTEITEM_BUYERAPPROVED")) {
			if (orderBeans.isEditMode())
				swipableHeader.setSwipeEnabled(false);
			else
				swipableHeader.setSwipeEnabled(true);
		} else if (status.equalsIgnoreCase("DELIVERED")) {
			if (orderBeans.isEditMode())
				swipableHeader.setSwipeEnabled(false);
			else {

				if (orderBeans.getReturnDaysText() != null) {

					if (Integer.parseInt(orderBeans.getReturnDaysText()) > 0)
						swipableHeader.setSwipeEnabled(true);
					else
						swipableHeader.setSwipeEnabled(false);
				} else
					swipableHeader.setSwipeEnabled(false);
			}
		}

		else if (status.equalsIgnoreCase("FULLORDERREFINIT")) {
			swipableHeader.setSwipeEnabled(false);
		} else if ((status.equalsIgnoreCase("ONLYITEMREFINIT"))
				|| (status.equalsIgnoreCase("SUBMITTED"))) {
			swipableHeader.setSwipeEnabled(true);
		} else {
			// Unlisted statuses allow swipe only outside edit mode.
			if (orderBeans.isEditMode())
				swipableHeader.setSwipeEnabled(false);
			else
				swipableHeader.setSwipeEnabled(true);
		}
	}

	/**
	 * User Defined ViewHolder
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		/**
		 * Group holder. Its root is cast to SwipeLayout, and cancelOrderTV is the clSwipeView view
		 * inside the group layout.
		 */
		private UiOrderHistoryViewItemRV historyViewItem = null;
		private SwipeLayout swipableHeader = null;
		private TextView cancelOrderTV;

		public ViewHolder(View itemView, WeakReference<FragmentOrderHistoryRV> weakReference, View.OnClickListener onClickListener) {
			super(itemView);
			swipableHeader = (SwipeLayout) itemView;
			swipableHeader.setSwipeEnabled(true);
			historyViewItem = (UiOrderHistoryViewItemRV) itemView.findViewById(R.id.uiRStore);
			cancelOrderTV = (TextView) itemView.findViewById(R.id.clSwipeView);
			// Views are bound once per holder. The fragment is then registered for every listener,
			// so it must implement all of these listener types.
			historyViewItem.bindViews();

			if (weakReference != null) {
				historyViewItem.setHistoryDetailsCallListener(weakReference.get());
				historyViewItem.setOrderCancelAPIListener(weakReference.get());
				historyViewItem.setOrderReturnsAPIListner(weakReference.get());
				historyViewItem.setEditUIListener(weakReference.get());
				historyViewItem.setReturnOrderListener(weakReference.get());
			}

		}
	}

	/**
	 * User Defined ViewHolder
	 */
	public static class FooterHolder extends RecyclerView.ViewHolder {
		public FooterHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * User Defined ViewHolder
	 */
	public static class ChildViewHolder extends RecyclerView.ViewHolder {
		/**
		 * Child holder for item rows. Its root must be a SwipeLayout, and cbReOrder is the
		 * selection checkbox driven by bindChildViewHolder.
		 */
		private SwipeLayout orderDetailView = null;
		private CheckBox cbReOrder;

		public ChildViewHolder(View itemView, WeakReference<FragmentOrderHistoryRV> weakReference) {
			super(itemView);
			orderDetailView = (SwipeLayout) itemView;
			cbReOrder = (CheckBox) itemView.findViewById(R.id.cbReOrder);
		}

	}

	/**
	 * Child ViewHolder for Wallet
	 */
	public static class WalletChildViewHolder extends RecyclerView.ViewHolder {
		/**
		 * The wallet row root must be a RelativeLayout because of this cast.
		 */
		private RelativeLayout orderDetailView = null;

		public WalletChildViewHolder(View itemView, WeakReference<FragmentOrderHistoryRV> weakReference) {
			super(itemView);
			orderDetailView = (RelativeLayout) itemView;
		}

	}

	/**
	 * Package-level fields give bindReOrderChildViewHolder direct access to the two buttons and
	 * their labels.
	 */
	public static class ReOrderChildViewHolder extends RecyclerView.ViewHolder {

		TextView tvReorder;
		TextView tvAddToList;
		View llAddToList;
		View llReorder;

		public ReOrderChildViewHolder(View itemView) {
			super(itemView);
			llAddToList = itemView.findViewById(R.id.llAddToList);
			llReorder = itemView.findViewById(R.id.llReorder);
			tvAddToList = (TextView) itemView.findViewById(R.id.tvAddToList);
			tvReorder = (TextView) itemView.findViewById(R.id.tvReorder);

		}

	}

	/**
	 * Every group reports the same view type, -2, so one group layout serves all orders.
	 */
	@Override
	public int getGroupViewType(int position) {
		return -2;
	}
}
