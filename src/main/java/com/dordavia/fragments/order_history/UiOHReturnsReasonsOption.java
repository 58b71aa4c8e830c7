/*
 * Collects a return reason and, for a single item, a return quantity. On submit it attaches a
 * ReturnItemJSON to each order item in the list passed in. The close button instead clears that
 * data on every item. Reason buttons act as a single choice, with resetButtons clearing every
 * highlight before the tapped one is marked. The plus and minus buttons keep the quantity between
 * 1 and the ordered amount.
 */
package com.dordavia.fragments.order_history;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dordavia.data_objects.Returns.ReturnItemJSON;
import com.dordavia.data_objects.orderItems;
import com.dordavia.util.UiUtil;
import com.sylenia.pharmacy.R;

import java.util.ArrayList;

public class UiOHReturnsReasonsOption extends Dialog implements View.OnClickListener {

	private ArrayList<orderItems> orderItemListReturn = null;
	private String returnReason = null;
	private TextView tvQuantity = null;
	private Button btDefective = null;
	private Button btWrong = null;
	private Button btDifferent = null;
	private Button btOther = null;
	private orderItems orderItem;
	private int quantity;
	public UiOHReturnsReasonsOption(Context context, ArrayList<orderItems> orderItemListReturn) {
		super(context);
		this.orderItemListReturn = orderItemListReturn;
		// orderItem is only set for a single-item return; initViews and the plus button read it on
		// that basis.
		if(orderItemListReturn.size()==1) {
			
			orderItem= orderItemListReturn.get(0);
		}
		
		initViews();
	}
	private void initViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_oh_return_reasons);
		if (orderItemListReturn.size() == 1) {
			// Quantity starts at the full ordered amount. With more than one item it stays 0 and
			// the quantity controls are hidden.
			quantity=orderItem.getQuantity();
			findViewById(R.id.view_quantity).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.view_quantity).setVisibility(View.INVISIBLE);
		}
		
		
		btDefective = (Button) findViewById(R.id.bt_defective);
		btWrong = (Button) findViewById(R.id.bt_wrong_size);
		btDifferent = (Button) findViewById(R.id.bt_different);
		btOther = (Button) findViewById(R.id.bt_other);
		
		btDefective.setOnClickListener(this);
		btWrong.setOnClickListener(this);
		btDifferent.setOnClickListener(this);
		btOther.setOnClickListener(this);
		
		findViewById(R.id.close_img_btn).setOnClickListener(this);
		
		findViewById(R.id.bt_submit).setOnClickListener(this);
		findViewById(R.id.bt_plus).setOnClickListener(this);
		findViewById(R.id.bt_minus).setOnClickListener(this);
		
		tvQuantity = (TextView) findViewById(R.id.tv_quantity);
		tvQuantity.setText(String.valueOf(quantity));
		
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.close_img_btn:
			// Clears the return data on every item, which undoes an earlier submit on the same
			// list.
			for(orderItems item : orderItemListReturn) {  
				item.setReturnjson(null);
			}  
			dismiss();
			break;

		case R.id.bt_defective:
			// Clearing all four buttons first means only the tapped reason stays highlighted.
			resetButtons();
			returnReason="DEFECTIVE";
			setSelectedStyle(view);
			break;

		case R.id.bt_wrong_size:
			resetButtons();
			returnReason="Wrong size/color";
			setSelectedStyle(view);
			break;
		case R.id.bt_different:
			resetButtons();
			returnReason="Different than expected";
			setSelectedStyle(view);
			break;
		case R.id.bt_other:
			resetButtons();
			returnReason="Other";
			setSelectedStyle(view);
			break;
		case R.id.bt_submit:
			// Without a reason the alert shows and the dialog stays open.
			if(returnReason== null) {
				
				showAlert("Alert", "please select reason for return");
				
			}else {
				for(orderItems item : orderItemListReturn) {  
					ReturnItemJSON retunJs= new ReturnItemJSON();
					retunJs.setReturnReason(returnReason);
					
					// A single item takes the chosen quantity, which is also stored on the item.
					// With several items, each returns its full ordered quantity.
					if(orderItemListReturn.size()==1) {
						
						retunJs.setQuantity(quantity);
						item.setReturnQuantity(quantity);
					}else {
						
						retunJs.setQuantity(item.getQuantity());
					}
					// Long.parseLong throws NumberFormatException if the order or item id is not
					// numeric.
					retunJs.setParentOrderId(Long.parseLong(item.getOrderId()));
					retunJs.setParentOrderItemId(Long.parseLong(item.getId()));
					retunJs.setRefundAmount(item.getRegularPrice());
					item.setReturnjson(retunJs);
				}
				dismiss();
			}
			
			break;
		case R.id.bt_minus:
			// Minus stops at 1: from 3, taps give 2, then 1, then 1 again.
			if (quantity > 1) {
				quantity--;

			}
			tvQuantity.setText(String.valueOf(quantity));
			break;
		case R.id.bt_plus:
			// Plus stops at the ordered amount: with 2 ordered, 1 becomes 2, and a further tap
			// only shows the toast.
			if(quantity==orderItem.getQuantity()) {
				UiUtil.showShortToast(getContext(), "Quantity value can not be more the Ordered Quantity");
			}else {
				quantity++;
				
			}
			tvQuantity.setText(String.valueOf(quantity));
			break;

		}
	}
	private void setSelectedStyle(View v) {
	
		// The cast to Button holds because only the four reason buttons are passed in.
		v.setBackgroundColor(v.getResources().getColor(R.color.orange_primary));
		((Button)v).setTextColor(Color.WHITE);
	}
	public void resetButtons() {
		// Restores the unselected look on all four buttons: the bordered background plus a fixed
		// text color given as an ARGB int.
		btDefective.setBackgroundResource(R.drawable.button_border_blue_reverse);
		btDefective.setTextColor( -14606047);
		btWrong.setBackgroundResource(R.drawable.button_border_blue_reverse);
		btWrong.setTextColor(  -14606047);
		btDifferent.setBackgroundResource(R.drawable.button_border_blue_reverse);
		btDifferent.setTextColor(  -14606047);
		btOther.setBackgroundResource(R.drawable.button_border_blue_reverse);
		btOther.setTextColor(  -14606047);
	}
	private void showAlert(String title,String msg) {

		// The alert has a single "OK" button.
		Dialog dailog = UiUtil.createTwoButtonDialog(getContext(), title, msg, "OK", null);
		dailog.show();
	}
}
