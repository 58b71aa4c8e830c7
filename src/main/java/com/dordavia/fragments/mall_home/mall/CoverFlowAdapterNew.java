/*
 * Supplies one view per shop to the cover flow, each showing the shop's store image and seller
 * name. setShops fixes the count by copying the given list. getView looks each shop up by position
 * in LocalManager's list and reuses row views through a ViewHolder tag.
 */
package com.dordavia.fragments.mall_home.mall;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.MallShop;
import com.dordavia.util.AppUtil;
import com.dordavia.util.RelayImageLoader;
import com.sylenia.pharmacy.R;

import java.util.ArrayList;

public class CoverFlowAdapterNew extends BaseAdapter {

    private ArrayList<MallShop> sellerList = new ArrayList<>();

    /**
     * Replaces the contents with a copy of shops, so later changes to the caller's list do not
     * change the count; a null argument throws from addAll.
     */
    public void setShops(ArrayList<MallShop> shops){
        sellerList.clear();
        sellerList = null;
        sellerList = new ArrayList<>();
        sellerList.addAll(shops);
    }



    @Override
    public int getCount() {
        return sellerList == null ? 0 : sellerList.size();
    }

    @Override
    public Object getItem(int i) {
        // No item object is exposed; callers work with the position, which getItemId also returns
        // as the id.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated only when no recycled view is offered; the holder stored as its
        // tag spares later findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_cover_flow_new, null);

            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.name);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // If LocalManager has no shops, the row is returned without its image or name being
        // updated.
        if (LocalManager.getInstance().getMallShops() != null && LocalManager.getInstance().getMallShops().size() > 0) {

            String imageURl = LocalManager.getInstance().getMallShops().get(position).getRetStoreImageURL();
            imageURl = resolveImageUrl(imageURl);
            RelayImageLoader.loadImage(parent.getContext(),imageURl,holder.image);
            holder.text.setText(LocalManager.getInstance().getMallShops().get(position).getSellerName());
        }
        return convertView;
    }

    // The sized URL is built but the original URL is returned unchanged.
    private String resolveImageUrl(String imageURl) {

        if (!AppUtil.isValidString(imageURl)) return "";
        String queryString = null;

        if (imageURl != null) {
            int heiS = 400;
            int widS = 700;
            queryString = imageURl + "?wid=" + String.valueOf(widS) + "&hei=" + String.valueOf(heiS);


        }
        return imageURl;
    }

    static class ViewHolder {
        public ImageView image;
        public TextView text;
    }
}
