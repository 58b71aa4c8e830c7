/*
 * Shows a summary of a pending return: the return mode, the fee, and one row per item with its
 * name, refund, quantity and image. Home pickup is chosen when the review carries a home pickup
 * list. Otherwise the station drop list is shown and the fee line reads $0.00. Pressing the
 * process button sets action to "process" and dismisses the dialog. If the dialog is closed any
 * other way, action stays empty.
 */
package com.dordavia.fragments.order_history;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordavia.data_objects.Returns.ReturnHomePickup;
import com.dordavia.data_objects.Returns.ReturnReview;
import com.dordavia.util.AppUtil;
import com.dordavia.util.RelayImageLoader;
import com.sylenia.pharmacy.R;

import java.util.List;

public class UiOHReturnsReview extends Dialog implements View.OnClickListener{
	private ListView listView;
	private TextView tvReturnMode;
	private TextView tvReturnFee;
	private ReturnReview review;
	String action="";
	ReturnItemAdapter adapter;
	public UiOHReturnsReview(Context context, ReturnReview review) {
		super(context);
		this.review= review;
		initViews();
	}
	public void initViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_oh_return_review);
		listView= (ListView) findViewById(R.id.lv_return_items);
		tvReturnMode= (TextView) findViewById(R.id.tv_return_mode);
		tvReturnFee= (TextView) findViewById(R.id.tv_return_fee);
		
		// Float.parseFloat throws if the fee is null or not numeric. A fee of "4.5" shows as
		// "Return Fee: $4.50".
		tvReturnFee.setText("Return Fee: $"+String.format("%.2f",Float.parseFloat(review.getReturnFee())));
		if(review.getReturnHomePickup()!= null) {
			tvReturnMode.setText("Return Mode: Home Pick up");
			adapter = new ReturnItemAdapter(review.getReturnHomePickup());
		} else {
			tvReturnMode.setText("Return Mode: Relay Station Dropoff");
			adapter = new ReturnItemAdapter(review.getReturnStationDrop());
			// This overwrites the fee set above, so station drop-off always shows a zero fee
			// whatever the review holds.
			tvReturnFee.setText("Return Fee: $0.00");
		}
		findViewById(R.id.bt_process_return).setOnClickListener(this);
		listView.setAdapter(adapter);
	}
	@Override
	public void onClick(View v) {
		// Only bt_process_return is wired to this listener, so any click here means the user chose
		// to proceed.
		action= "process";
		dismiss();
		
	}
	public String getAction() {
		return action;
	}
	class ReturnItemAdapter extends BaseAdapter {
		List<ReturnHomePickup> returnITems;

		@Override
		public Object getItem(int position) {
			return getReturnItem(position);
		}

		ReturnItemAdapter(List<ReturnHomePickup> returnITems) {
			this.returnITems = returnITems;
		}

		@Override
		public int getCount() {
			// A null list gives zero rows instead of an exception.
			return (returnITems != null) ? returnITems.size() : 0;
		}

		public ReturnHomePickup getReturnItem(int position) {
			return (returnITems != null) ? returnITems.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so row ids can't tell items apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and caches views only when no recycled row is given. Otherwise it reuses
			// the holder from the view's tag.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				convertView = inflater.inflate(R.layout.row_return_item, null);
				holder = new ViewHolder();
				holder.tvProductName = (TextView) convertView.findViewById(R.id.tv_product_name);
				holder.tvReturnPrice= (TextView) convertView.findViewById(R.id.tv_return_price);
				holder.tvQnty= (TextView) convertView.findViewById(R.id.tv_qnty);
				holder.productImage = (ImageView) convertView.findViewById(R.id.iv_product_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ReturnHomePickup rItem = getReturnItem(position);

			holder.tvProductName.setText(rItem.getOrderItemsBean().getPartName());
			// The refund amount is formatted to two decimals, for example 12.5 shows as "Refund:
			// $12.50".
			holder.tvReturnPrice.setText("Refund: $"+String.format("%.2f",rItem.getOrderItemReturnsBean().getRefundAmount()));
			// The image is requested on every bind, so a recycled row gets the current item's
			// image.
			new RelayImageLoader().load(holder.productImage.getContext(),
					rItem.getOrderItemsBean().getImgUrl()).into(holder.productImage);
			
			// The quantity is concatenated into a string before the validity check, and the line
			// is hidden only when AppUtil.isValidString rejects it.
			if(!AppUtil.isValidString(rItem.getOrderItemReturnsBean().getQuantity()+"")) {
			
				holder.tvQnty.setVisibility(View.INVISIBLE);
			}else {
				holder.tvQnty.setText("Return Quantity: "+rItem.getOrderItemReturnsBean().getQuantity());
				holder.tvQnty.setVisibility(View.VISIBLE);
			
			}
			return convertView;
		}

		class ViewHolder {
			ImageView productImage;
			TextView tvProductName;
			TextView tvQnty;
			TextView tvReturnPrice;
		}

	}
}
