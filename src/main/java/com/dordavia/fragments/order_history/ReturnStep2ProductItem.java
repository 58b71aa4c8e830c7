/*
 * A row view showing one item being returned. After inflation, bindViews must run once before
 * setDataToUI, which loads the image and fills in the name, price, return quantity and "store |
 * seller" line.
 */
package com.dordavia.fragments.order_history;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordavia.data_objects.orderItems;
import com.dordavia.malls.R;
import com.dordavia.util.AppUtil;
import com.dordavia.util.RelayImageLoader;

public class ReturnStep2ProductItem extends LinearLayout{
    private final static String TAG = "ReturnStep2ProductItem";
    private ImageView ivProduct;
    private TextView tvStoreName;
    private TextView tvQuantitiy;

    public ReturnStep2ProductItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ReturnStep2ProductItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReturnStep2ProductItem(Context context) {
        super(context);
    }

    /**
     * The child lookups need the row's layout already inflated. If this is skipped or runs too
     * early, the fields stay null and setDataToUI throws.
     */
    public void bindViews() {
        ivProduct = (ImageView) findViewById(R.id.iv_product);
        tvProductName = (TextView) findViewById(R.id.tv_product_name);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvStoreName = (TextView) findViewById(R.id.tv_store_name);
        tvQuantitiy = (TextView) findViewById(R.id.tv_quantitiy);
    }

    private TextView tvProductName;
    private TextView tvPrice;


    public void setDataToUI(orderItems orderItem){
        if(orderItem!=null){
            // imgUrl is preferred and image is the fallback. If neither is a valid string, the
            // image view is left unchanged.
            if(AppUtil.isValidString(orderItem.getImgUrl())){
                RelayImageLoader.loadImage(getContext(), orderItem.getImgUrl(), ivProduct);
            }else if(AppUtil.isValidString(orderItem.getImage())){
                RelayImageLoader.loadImage(getContext(), orderItem.getImage(), ivProduct);
            }

            String productName = orderItem.getPartName();

            if(AppUtil.isValidString(productName)){
                tvProductName.setText(productName);
            }else {
                tvProductName.setText("");
            }

            try{
                // A non-zero sale price shows as, for example, 12.5 becoming "Now $12.50".
                // Otherwise the regular price shows, such as "$20.00". A formatting failure is
                // logged and the price text is left as it was.
                if(orderItem.getSalePrice()!=0.0f) {
                    tvPrice.setText(String.format("Now $%.2f", orderItem.getSalePrice()));
                }else{
                    tvPrice.setText(String.format("$%.2f", orderItem.getRegularPrice()));
                }
            }catch(Exception e){
                Log.e(TAG,"error! "+e.getMessage());
            }

            // Requires a ReturnItemJSON on the item, as attachReturnItem sets. The quantity shown
            // is the return quantity, not the ordered quantity.
            tvQuantitiy.setText(""+orderItem.getReturnjson().getQuantity());

            // Gives, for example, "StoreA | SellerB". A null part prints as "null".
            tvStoreName.setText(orderItem.getStore()+" | "+orderItem.getSellerName());
        }
    }
}
