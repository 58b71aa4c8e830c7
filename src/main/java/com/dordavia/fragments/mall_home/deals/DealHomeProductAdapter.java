/*
 * Binds ProductByLocations items to grid cells built from deals_item_view, reusing cells through a
 * ViewHolder stored as each cell's tag. Each cell shows the HTML-parsed name, a price line, a
 * struck-through regular price, the seller name and an image loaded by RelayImageLoader. The image
 * container and the cart area both carry the product as their tag and share one listener from the
 * creator, so a single handler serves every cell and takes the product from the clicked view.
 */
package com.dordavia.fragments.mall_home.deals;

import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordavia.R;
import com.dordavia.data_objects.ProductByLocations;
import com.dordavia.util.AppUtil;
import com.dordavia.util.RelayImageLoader;

import java.util.List;

public class DealHomeProductAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied. getCount reports 0 for null, while getProduct and getView
	 * index into it directly.
	 */
	List<ProductByLocations> mProducts;

	@Override
	public Object getItem(int i) {
		return getProduct(i);
	}

	/**
	 * Caches the findViewById results once per inflated cell, so recycled cells skip the lookups.
	 */
	static class ViewHolder {
		private TextView tvProductName = null;
		private TextView tvCost = null;
		private TextView tvRegularCost = null;
		private TextView tvSellerName = null;
		private ImageView ivDealsImage = null;
		private View viewDealsContainer = null;
		private View viewDealsCart = null;
	}

	View.OnClickListener viewClick;

	
	public DealHomeProductAdapter(List<ProductByLocations> aList, View.OnClickListener aListener) {
		mProducts = aList;
		viewClick = aListener;
	}
	
	@Override
	public int getCount() {
		if (mProducts != null) {
			return mProducts.size();
		}
		return 0;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	public ProductByLocations getProduct(int aPos) {
		return mProducts.get(aPos);
	}

	@Override
	public View getView(int aPos, View aConvertView, ViewGroup aParent) {

		ViewHolder hvh = null;
		View listViewItemView = aConvertView;
		if (aConvertView == null) {
			LayoutInflater inflater = LayoutInflater.from(aParent.getContext());
			listViewItemView = inflater.inflate(R.layout.deals_item_view, aParent, false);
			hvh = new ViewHolder();
			hvh.tvProductName = (TextView) listViewItemView.findViewById(R.id.txt_deal_product_name);
			hvh.tvCost = (TextView) listViewItemView.findViewById(R.id.txt_deal_product_cost);
			hvh.tvRegularCost = (TextView) listViewItemView.findViewById(R.id.txt_deal_product_regular_cost);
			hvh.tvSellerName = (TextView) listViewItemView.findViewById(R.id.txt_deals_image_name);
			hvh.ivDealsImage = (ImageView) listViewItemView.findViewById(R.id.img_center);
			hvh.viewDealsContainer = (View) listViewItemView.findViewById(R.id.lay_deal_image_container);
			hvh.viewDealsCart = (View) listViewItemView.findViewById(R.id.lay_cart_container);

			// The strike-through flag is set once at inflation and stays on the recycled view, so
			// binding never needs to set it again.
			hvh.tvRegularCost.setPaintFlags(hvh.tvRegularCost.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			
			listViewItemView.setTag(hvh);
		} else {
			hvh = (ViewHolder)listViewItemView.getTag();			
		}
	
		ProductByLocations product = mProducts.get(aPos);
		hvh.tvProductName.setText(Html.fromHtml(product.getName()));
		// The price line starts as the regular price and is overwritten by the sale price when one
		// is valid. With regular "20" and sale "15" it shows "$15" next to a struck "$20". With no
		// sale price, both show "$20".
		hvh.tvCost.setText("$" + product.getRegularPrice());
		String actPrice = product.getRegularPrice();
		String salePRice = product.getSalePrice();
		if(AppUtil.isValidString(actPrice)) {
			hvh.tvRegularCost.setText("$" + product.getRegularPrice());
			hvh.tvCost.setText("$" + product.getRegularPrice());
			hvh.tvRegularCost.setVisibility(View.VISIBLE);
		} else {
			// Without a valid regular price the struck label is hidden, but the price line still
			// shows "$" followed by whatever getRegularPrice returned, unless a sale price
			// replaces it.
			hvh.tvRegularCost.setVisibility(View.GONE);
		}

		if(AppUtil.isValidString(salePRice)) {
			hvh.tvCost.setText("$" + product.getSalePrice());
		}
		hvh.tvSellerName.setText(product.getSellerName());
		hvh.tvSellerName.setVisibility(View.VISIBLE);
		// The large image bean's URL is preferred, and the plain image string is the fallback.
		String url = null;
		if (product.getLargeImageBean() != null) {
			url = product.getLargeImageBean().getUrl();
		} else {
			if (product.getImage() != null) {
				url = product.getImage();
			}
		}
		// Without a usable URL the drawable is cleared, so a recycled cell does not keep the
		// previous product's image.
		if (AppUtil.isValidString(url)) {
			// resizable images are requested at thumbnail size
			if (product.getLargeImageBean() != null && product.getLargeImageBean().hasDudeImage()) {
				url = url + "?wid=200&hei=200";
			}							
			RelayImageLoader.loadCircleImage(hvh.ivDealsImage.getContext(), url, hvh.ivDealsImage);			
		} else {
			hvh.ivDealsImage.setImageDrawable(null);
		}
		
		// Tags are reset on every bind because a recycled cell still carries the product it showed
		// before.
		hvh.viewDealsContainer.setTag(product);
		hvh.viewDealsContainer.setOnClickListener(viewClick);
		hvh.viewDealsCart.setTag(product);
		hvh.viewDealsCart.setOnClickListener(viewClick);		
		return listViewItemView;
	}	

}
