/*
 * Fills a RecyclerView drawer from a list of DItem, choosing each row's type from the item's
 * getPosition value: 0 gives the profile header, -1 the footer, and any other value a navigation
 * row. Profile and navigation holders are given their item through setItem before bind() reads it,
 * and both pass clicks to the one LeftNavigationDrawerClickListener. Every navigation row reads
 * the cart and notification counts from the adapter's own fields. The count setters redraw the
 * whole list and also save the numeric value in LocalManager. setItems does not trigger a redraw
 * by itself.
 */
package com.dordavia.adapters;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.response.ResponseGetUserDetails;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.util.RelayImageLoader;
import com.sylenia.pharmacy.R;

import java.util.List;

public class AdapterNavigationLeftDrawer extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    //constants
    private static final int FOOTER = -1;
    /**
     * These type values are also the DItem position values that getItemViewType compares against:
     * 0 and -1.
     */
    private static final int PROFILE = 0;
    private static final int NAVIGATION_ITEM = 1;

    //interactions
    private TabPagerSetupActivity.LeftNavigationDrawerClickListener clickListener;

    //data
    private List<DItem> items;
    /**
     * Stored as text. A value of "0" hides the Cart badge in NavigationItemViewHolder.bind.
     */
    private String cartCount = "0";
    /**
     * The Notifications badge appears only while this is greater than zero.
     */
    private int notificationCount;


    /**
     * Instantiates a new Adapter for drawer navigation elements
     */
    public AdapterNavigationLeftDrawer(TabPagerSetupActivity.LeftNavigationDrawerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Set dynamic drawer navigation elements
     */
    public void setItems(List<DItem> items){
        // No notify call happens here, so the caller must refresh the list after replacing the
        // items.
        this.items = items;
    }

    /**
     * sets cart count
     */
    public void setCartCount(String count){
        // Null or empty input becomes "0", and the string comparison in bind then hides the Cart
        // badge.
        if(TextUtils.isEmpty(count)){
            cartCount = "0";
        } else {
            cartCount = count;
        }
        // The list is redrawn so every row re-reads cartCount.
        notifyDataSetChanged();

        int intCount = 0;
        // For example, "3" stores 3. Null, empty or non-numeric text throws inside the try, so 0
        // is stored.
        try{
            intCount = Integer.valueOf(count);
        }catch (Exception e){}
        LocalManager.getInstance().setNumItemsInCart(intCount);
    }

    /**
     * sets notification count
     */
    public void setNotificationCount(int count){
        this.notificationCount = count;
        // The list is redrawn so the Notifications row can show or hide its badge.
        notifyDataSetChanged();

        int intCount = 0;
        try{
            intCount = Integer.valueOf(count);
        }catch (Exception e){}
        // The stored value always equals the count that was passed in.
        LocalManager.getInstance().setNumOfNotifications(intCount);
    }

    @Override
    public int getItemViewType(int position) {
        // The type starts at -1 (FOOTER) and stays there when the item's position is -1. Position
        // 0 gives PROFILE, and any other value, such as 5, gives NAVIGATION_ITEM. This method is
        // only called when getItemCount is above zero, so items is non-null here.
        int type = -1;
        int vType = items.get(position).getPosition();
        if(vType==0){
            type = PROFILE;
        } else if(items.get(position).getPosition()!=FOOTER){
            type = NAVIGATION_ITEM;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if(viewType==PROFILE){
            // attachToRoot is false because the RecyclerView adds the row to the parent itself,
            // while the parent still supplies the layout params.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nav_header, parent, false);
            holder = new ProfileViewHolder(view, clickListener);
        } else if(viewType==FOOTER){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_left_drawer_footer, parent, false);
            holder = new FooterViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nav_drawer, parent, false);
            holder = new NavigationItemViewHolder(view, clickListener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The adapter position indexes items directly. There is no offset for the header, because
        // the header is an item of its own.
        DItem item = items.get(position);
        item.getPosition();

        if(holder instanceof ProfileViewHolder){
            ProfileViewHolder iholder = (ProfileViewHolder)holder;
                // setItem must come before bind, because bind reads the stored item.
                iholder.setItem(item);
                iholder.bind();
        } else if(holder instanceof NavigationItemViewHolder){
            NavigationItemViewHolder iholder = (NavigationItemViewHolder)holder;
                iholder.setItem(item);
                iholder.bind();
        } else {
            // The footer's layout is fixed, so no data is bound to it.
            FooterViewHolder iholder = (FooterViewHolder)holder;
        }
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty, which keeps the other callbacks from indexing
        // a null list.
        return (items==null)?0:items.size();
    }

    /**
     * ViewHolder for user profile
     */
    public class ProfileViewHolder extends RecyclerView.ViewHolder{
        private TabPagerSetupActivity.LeftNavigationDrawerClickListener clickListener;
        private DItem item;
        @BindView(R.id.ivIcon) ImageView ivIcon;
        @BindView(R.id.tvName) TextView tvName;
        @BindView(R.id.sywPts) TextView sywPts;

        public ProfileViewHolder(View itemView, TabPagerSetupActivity.LeftNavigationDrawerClickListener clickListener) {
            super(itemView);
            // ButterKnife.bind fills the @BindView fields and the @OnClick wiring, as the
            // ProfileViewHolder binding class does.
            ButterKnife.bind(this, itemView);
            this.clickListener = clickListener;
        }

        public void setItem(DItem item) {
            this.item = item;
        }

        public void bind(){
            // The header takes its data from LocalManager's user details, not from the DItem. Null
            // details are shown as a guest.
            ResponseGetUserDetails userDetails = LocalManager.getInstance().getUserDetails();
            if(userDetails != null){
                // The full name is shown only when a first name exists. Otherwise the name is
                // cleared so a recycled view shows no stale text.
                if(!TextUtils.isEmpty(userDetails.getFirstName())){
                    String firstName   = userDetails.getFirstName();
                    String lastName = userDetails.getLastName();
                    tvName.setText(firstName+" "+lastName);
                } else{
                    tvName.setText("");
                }
                if(!TextUtils.isEmpty(userDetails.getTotalSYWPoints())){
                    // The points text is parsed as an int and grouped by the default locale, e.g.
                    // "12345" becomes "12,345" in English.
                    // Text that is not a plain integer is shown as received.
                    String formattedWp = userDetails.getTotalSYWPoints();
                    try{
                        formattedWp = String.format("%,d", Integer.valueOf(formattedWp));
                    }catch (NumberFormatException e){}
                    sywPts.setText("SYW points: "+formattedWp);
                } else {
                    sywPts.setText("SYW points: 0");
                }
				// The avatar loads only for a known user, with avatar20 shown while loading and on
				// failure, cropped to a circle in ARGB_8888.
				new RelayImageLoader()
						.load(ivIcon.getContext(), userDetails.getProfileImageUrl()).placeholder(R.drawable.avatar20).error(R.drawable.avatar20).circleCrop().setConfig(Bitmap.Config.ARGB_8888).into(ivIcon);
            } else{
                tvName.setText("Guest");
                sywPts.setText("SYW points: 0");
            }
        }

        /**
         * on click listener for the user profile
         */
        @OnClick
        public void onProfileClick(){
            // Clicks reach this method through the container listener set up by the binding class.
            clickListener.onProfileClick();
        }
    }

    /**
     * ViewHolder for regular navigation items
     */
    public class NavigationItemViewHolder extends RecyclerView.ViewHolder{

        private TabPagerSetupActivity.LeftNavigationDrawerClickListener clickListener;
        private DItem item;
        @BindView(R.id.ivNavIcon) ImageView ivNavIcon;
        @BindView(R.id.title) TextView title;
        @BindView(R.id.tvCount) TextView tvCount;
        @BindView(R.id.divider) View divider;

        public NavigationItemViewHolder(View itemView, TabPagerSetupActivity.LeftNavigationDrawerClickListener clickListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.clickListener = clickListener;
        }

        public void setItem(DItem item) {
            this.item = item;
        }

        public void bind(){
            // The value returned by getCount() is passed directly as the drawable resource id for
            // the icon.
            ivNavIcon.setImageResource(item.getCount());
            title.setText(item.getTitle());
            // Position value 1 gets a white title and an orange divider. Position value 8 gets
            // only the orange divider.
            if(item.getPosition()==1){
                title.setTextColor(Color.WHITE);
                divider.setBackgroundColor(ContextCompat.getColor(divider.getContext(), R.color.orange_primary));
            }
            if(item.getPosition()==8){
                divider.setBackgroundColor(ContextCompat.getColor(divider.getContext(), R.color.orange_primary));
            }
            // Titles are matched case-insensitively. The "Notifications" row shows
            // notificationCount when it is above 0, and the "Cart" row shows cartCount unless it
            // is "0". For example, cartCount "2" shows "2" on a "cart" row. All other cases hide
            // the badge, which also clears a badge left on a recycled view.
            if(item.getTitle().equalsIgnoreCase("Notifications") && notificationCount>0){
                tvCount.setVisibility(View.VISIBLE);
                tvCount.setText("" + notificationCount);
            } else if(item.getTitle().equalsIgnoreCase("Cart") && !cartCount.equalsIgnoreCase("0")){
                tvCount.setVisibility(View.VISIBLE);
                tvCount.setText("" + cartCount);
            } else{
                tvCount.setVisibility(View.GONE);
            }
        }

        /**
         * on click listener for a navigation item
         */
        @OnClick
        public void onNavigationItemClick(){
            // The listener receives the item's position value, not its adapter index.
            clickListener.onDrawerItemClick(item.getPosition());
        }
    }

    /**
     * ViewHolder for footer
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        /**
         * The footer holder keeps no fields, because nothing in it is bound.
         */
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
