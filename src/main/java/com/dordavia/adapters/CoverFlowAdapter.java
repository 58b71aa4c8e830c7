/*
 * Supplies shop tiles for a cover flow: each tile shows the shop's seller name and an image loaded
 * through RelayImageLoader. The base adapter wraps every tile returned by getCoverFlowItem. Width
 * and height set beforehand become the Gallery layout size of each newly inflated tile.
 */
package com.dordavia.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordavia.data_objects.MallShop;
import com.dordavia.malls.R;
import com.dordavia.util.AppUtil;
import com.dordavia.util.RelayImageLoader;

import java.util.ArrayList;

public class CoverFlowAdapter extends CoverFlowBaseAdapter {
	
	private ArrayList<MallShop> shops = null;
	
	private int width = 0;
	private int height = 0;

	
	public CoverFlowAdapter( final ArrayList<MallShop> shops )
	{
		this.shops = shops;
	}
	
	
	@Override
	public int getCount()
	{
		// A null shop list counts as empty, so the view asks for no tiles.
		if( shops == null )
		{
			return 0;
		}
		
        return shops.size();
    }

	
	@Override
    public Object getItem(int i)
    {
        // Items are not exposed through getItem; the tiles read shops directly.
        return null;
    }

	
    @Override
    public long getItemId(int position)
    {
        return position;
    }


    /**
     * These values are read only when a tile is inflated, so they must be set before the first
     * tiles are created to take effect.
     */
    public synchronized void setWidth( int width )
    {
    	this.width = width;
    }
    
    public synchronized void setHeight( int height )
    {
    	this.height = height;
    }
    
    
	@Override
	public View getCoverFlowItem(final int pos, View view, ViewGroup parent)
	{
		final ViewHolder holder;
		if( view == null)
		{
			view = LayoutInflater.from( parent.getContext() ).inflate(R.layout.cover_flow_shop_item, parent, false );
			 
            holder = new ViewHolder();

            holder.shopName = ( TextView )view.findViewById( R.id.cover_flow_shop_name );
            holder.image = ( ImageView )view.findViewById( R.id.cover_flow_shop_image );

			// The size is applied once per inflated view; reused views keep the size they were
			// given when inflated.
			view.setLayoutParams( new Gallery.LayoutParams( width, height ) );
			view.setTag( holder);
		}
		else
		{
			holder = ( ViewHolder )view.getTag();
		}

		// The base adapter passes this view back to the reused wrapper, so the holder on its tag
		// is still present.
		final MallShop shop = shops.get(pos);
		holder.shopName.setText( shop.getSellerName() );

		// An invalid URL becomes "" before it reaches the image loader.
		final String imgUrl = buildImageUrl( shop.getRetStoreImageURL() );

		RelayImageLoader.loadImage(parent.getContext(), imgUrl, holder.image);

		return view;
	}

	
	/**
	 * Returns "" for an invalid string, and otherwise the input URL.
	 */
	private String buildImageUrl( String imageUrl )
	{
		if( !AppUtil.isValidString( imageUrl ) )
		{
			return "";
		}

		if( imageUrl != null )
		{
			final int wid = 700;
			final int hei = 400;

			// The sized URL is built but the original URL is returned unchanged.
			String url = imageUrl + "?wid=" + String.valueOf( wid ) + "&hei=" + String.valueOf( hei );
		}

		return imageUrl;
	}
	
	
	static class ViewHolder
	{
	    private TextView shopName;
	    private ImageView image = null;

	    private ViewHolder()
	    {
	    }
	}
}
