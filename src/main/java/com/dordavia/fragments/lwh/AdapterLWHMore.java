/*
 * A RecyclerView adapter that shows a list of LWHproduct rows with price, name, seller/mall line
 * and a round image. The caller supplies the products through setProducts, and the click and
 * long-click listeners through the constructor. Each bound row stores data in view tags for those
 * shared listeners: the container gets the product and the delete view gets the row position.
 * Every row gets 8dp side padding, and the first row also gets a 100dp top padding.
 */
package com.dordavia.fragments.lwh;

import com.dordavia.malls.R;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordavia.data_objects.LWHproduct;
import com.dordavia.util.AppUtil;
import com.dordavia.util.RelayImageLoader;

import java.util.ArrayList;

public class AdapterLWHMore extends RecyclerView.Adapter {

    /**
     * Stays null until setProducts is called; getItemCount reports 0 in that case.
     */
    private ArrayList<LWHproduct> products=null;
    private View.OnClickListener clickListener = null;
    private View.OnLongClickListener longClickListener=null;

    /**
     * Both listeners are attached to every bound row. One listener therefore serves all rows and
     * has to read the clicked view's tag to know which item was hit.
     */
    public AdapterLWHMore(View.OnClickListener clickListener,View.OnLongClickListener longClickListener) {
        super();
        this.clickListener=clickListener;
        this.longClickListener=longClickListener;
    }

    /**
     * Only stores the reference and calls no notify method, so the caller must tell the adapter to
     * refresh.
     */
    public void setProducts(ArrayList<LWHproduct> products) {
        this.products = products;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = inflateViewHolder(parent, viewType);
        return holder;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder)holder,position);
    }
    @Override
    public int getItemCount() {
        return products==null? 0:products.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvProductName =null, tvProductCost=null, tvStoreName =null;
        private ImageView ivProduct = null;
        private View containerView = null,deleteItemView = null;

        public ViewHolder(View itemView) {
            super(itemView);
            tvProductName = (TextView) itemView.findViewById(R.id.tvProductName);
            tvProductCost = (TextView) itemView.findViewById(R.id.tvProductCost);
            tvStoreName = (TextView) itemView.findViewById(R.id.tvStoreName);
            ivProduct = (ImageView) itemView.findViewById(R.id.product_img);
            containerView = itemView.findViewById(R.id.rlContainer);
            deleteItemView = itemView.findViewById(R.id.deleteItem);
        }
    }

    /**
     * Inflated with attachToRoot false, because RecyclerView attaches item views itself.
     */
    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_lwh_more_list_item2, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    public void bindViewHolder(ViewHolder holder, int position) {
        LWHproduct product = products.get(position);

        String productCost="";
        // The sale price is shown unless it is null or the text "0.0". For example, a sale price
        // of "19.99" shows "$19.99", while "0.0" with a regular price of "25.00" shows "$25.00".
        if(product.getSalePrice()!=null &&
                !product.getSalePrice().equalsIgnoreCase("0.0"))
        {
            productCost ="$"+product.getSalePrice();
        }
        else
        {
            productCost ="$"+product.getRegularPrice();
        }
        holder.tvProductCost.setText(productCost);
        holder.tvProductName.setText(Html.fromHtml(product.getPartName()));

        String productSubDetail="";
        // Seller and mall are joined with a slash. A missing seller gives "/Mall", a missing mall
        // gives just the seller name, and both missing give an empty line.
        productSubDetail=(product.getRetSellerName()!=null?product.getRetSellerName():"") + (product.getMallName() != null ? "/" + product.getMallName() : "");
        holder.tvStoreName.setText(productSubDetail);

        String productImgURL=null;
        if(product.getImageUrl()!=null)
            productImgURL = product.getImageUrl();

        // Clearing the drawable when there is no URL stops a recycled holder from showing the
        // previous row's image.
        if(AppUtil.isValidString(productImgURL))
            RelayImageLoader.loadCircleImage(holder.itemView.getContext(), productImgURL, holder.ivProduct);
        else
            holder.ivProduct.setImageDrawable(null);

        //to add padding
        int padding_8dp= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,8,holder.containerView.getResources().getDisplayMetrics());
        // Converts dp to pixels for the screen density. At density 2.0, 8dp is 16px, 100dp is
        // 200px and the half padding is 8px.
        int padding_100dp=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,100,holder.containerView.getResources().getDisplayMetrics());
        // Both branches set all four paddings, so a recycled holder that once showed row 0 loses
        // its large top padding.
        if(position==0){
            holder.containerView.setPadding(padding_8dp,padding_100dp,padding_8dp,padding_8dp/2);
            holder.deleteItemView.setPadding(padding_8dp,padding_100dp,padding_8dp,padding_8dp/2);//first item gets a 100dp top padding
        }else{
            holder.containerView.setPadding(padding_8dp,padding_8dp/2,padding_8dp,padding_8dp/2);
            holder.deleteItemView.setPadding(padding_8dp,padding_8dp/2,padding_8dp,padding_8dp/2);
        }
        //passing data to holder
        holder.containerView.setTag(product);
        // This is the position at bind time; it is not updated if rows shift without a rebind.
        holder.deleteItemView.setTag(position);

        holder.containerView.setOnClickListener(clickListener);
        holder.deleteItemView.setOnClickListener(clickListener);
        holder.containerView.setOnLongClickListener(longClickListener);
        holder.tvStoreName.setVisibility(View.VISIBLE);

    }
}
