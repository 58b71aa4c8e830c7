/*
 * Feeds a grouped, expandable RecyclerView used to pick a delivery address and time for the cart.
 * Group 0 holds one enter-new-address row, group 1 the saved addresses and group 2 the delivery
 * windows. The group position alone decides each header's text and each child's view type. The
 * overridden count methods describe the layout, and the create and bind methods inflate and fill
 * rows. Only noofGroups groups are reported, starting at 1 and changed only through
 * collapseGroupAtPosition. The address and window lists are the caller's own references;
 * updateData replaces both and triggers a full rebind.
 */
package com.dordavia.fragments.cart;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordavia.R;
import com.dordavia.adapters.SuperAdapter;
import com.dordavia.data_objects.Address;
import com.dordavia.data_objects.DeliveryWindow;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class AdapterShoppingCartSelectAddress extends SuperAdapter
{
    private static final String TAG = "AdapterShopCartSelect";

    /**
     * Child view-type ids returned by getChildViewType and switched on in createChildViewHolder;
     * any other value falls through to the saved-address layout.
     */
    private static final int CHILD_VIEW_TYPE_ENTER_NEW_ADDRESS = 1;
    private static final int CHILD_VIEW_TYPE_DATE_TIME          = 2;
    private static final int CHILD_VIEW_TYPE_SAVED_ADDRESS      = 3;

    /**
     * Number of groups reported to the list; starts at 1, so only the enter-new-address group
     * shows until a caller raises it.
     */
    private int noofGroups = 1;

    private static SimpleDateFormat deliveryWindowServerFormat = new SimpleDateFormat( "yyyy-MM-dd'T'kk:mm:ss'Z'", Locale.getDefault() );
    private static SimpleDateFormat deliveryWindowDateFormat   = new SimpleDateFormat( "EEEE - MMM dd, yyyy", Locale.getDefault() );
    private static SimpleDateFormat deliveryWindowTimeFormat   = new SimpleDateFormat( "hh:mma", Locale.getDefault() );

    /**
     * Must be non-null whenever group 1 is counted or bound. listDeliveryWindow may be null, in
     * which case group 2 reports no children.
     */
    private ArrayList<Address>        addresses;
    private ArrayList<DeliveryWindow> listDeliveryWindow;

    public AdapterShoppingCartSelectAddress( ArrayList<Address> addresses, ArrayList<DeliveryWindow> deliveryWindows )
    {
        this.addresses = addresses;
        listDeliveryWindow = deliveryWindows;
    }

    /**
     * Replaces both list references and calls notifyDataSetChanged, so every visible row is
     * rebound from the new data.
     */
    public void updateData( ArrayList<Address> addresses, ArrayList<DeliveryWindow> deliveryWindows )
    {
        this.addresses = addresses;
        this.listDeliveryWindow = deliveryWindows;
        notifyDataSetChanged();
    }

    /**
     * Joins first and last name with a space, skipping any part AppUtil.isValidString rejects. A
     * first name alone leaves a trailing space, and if neither part is valid the text is set to an
     * empty string.
     */
    private static void setNameText( Address addr, TextView textView )
    {
        StringBuilder sb = new StringBuilder();
        if ( AppUtil.isValidString( addr.getFirstName() ) )
        {
            sb.append( addr.getFirstName() ).append( " " );
        }
        if ( AppUtil.isValidString( addr.getLastName() ) )
        {
            sb.append( addr.getLastName() );
        }
        textView.setText( sb.toString() );
    }

    private static void setAddressLine( Address addr, TextView textView )
    {
        StringBuilder sb = new StringBuilder();
        if ( AppUtil.isValidString( addr.getAddressLine1() ) )
        {
            sb.append( addr.getAddressLine1() );
        }
        if ( AppUtil.isValidString( addr.getAddressLine2() ) )
        {
            sb.append( "," ).append( addr.getAddressLine2() );
        }
        if ( AppUtil.isValidString( addr.getCity() ) )
        {
            sb.append( "," ).append( addr.getCity() );
        }
        if ( AppUtil.isValidString( addr.getState() ) )
        {
            sb.append( "," ).append( addr.getState() );
        }
        if ( AppUtil.isValidString( addr.getZipCode() ) )
        {
            sb.append( "," ).append( addr.getZipCode() );
        }
        textView.setVisibility( View.VISIBLE );
        textView.setText( sb.toString() );
    }

    /**
     * The list shows only the current noofGroups, not a fixed three, so group 2 stays hidden until
     * the count is at least 3.
     */
    @Override
    public int getGroupCount()
    {
        return getNoofGroups();
    }

    /**
     * Group 0 always has exactly one row. Group 1 has one row per saved address. Group 2 has one
     * row per delivery window, or none when that list is null. Any other group has none.
     */
    @Override
    public int getChildCount( int groupPosition )
    {
        switch ( groupPosition )
        {
            case 0:
                return 1;
            case 1:
                return addresses.size();
            case 2:
                return listDeliveryWindow != null ? listDeliveryWindow.size() : 0;
            default:
                return 0;
        }
    }


    /**
     * groupViewType is ignored; every group header, and the sticky header below, uses the same
     * header layout and holder.
     */
    @Override
    public RecyclerView.ViewHolder createGroupViewHolder( ViewGroup parentView, int groupViewType )
    {
        View view = LayoutInflater.from( parentView.getContext() ).inflate( R.layout.cart_smg_select_address_header, parentView, false );
        return new GroupViewHolder( view );
    }

    @Override
    public RecyclerView.ViewHolder createStickyHeaderViewHolder( ViewGroup parentView )
    {
        View view = LayoutInflater.from( parentView.getContext() ).inflate( R.layout.cart_smg_select_address_header, parentView, false );
        return new GroupViewHolder( view );
    }

    /**
     * CHILD_VIEW_TYPE_SAVED_ADDRESS and any unknown type both inflate the saved-address row.
     */
    @Override
    public RecyclerView.ViewHolder createChildViewHolder( ViewGroup parentView, int childViewType )
    {
        LayoutInflater layoutInflater = LayoutInflater.from( parentView.getContext() );
        switch ( childViewType )
        {
            case CHILD_VIEW_TYPE_ENTER_NEW_ADDRESS:
                View viewEnterAddress = layoutInflater.inflate( R.layout.cart_smg_select_address_enter_new_address, parentView, false );
                return new ChildEnterAddressViewHolder( viewEnterAddress );

            case CHILD_VIEW_TYPE_DATE_TIME:
                View viewDateTime = layoutInflater.inflate( R.layout.cart_smg_select_address_date_time, parentView, false );
                return new ChildDateTimeViewHolder( viewDateTime );

            default:
                View view = LayoutInflater.from( parentView.getContext() ).inflate( R.layout.address_settings_list_item, parentView, false );
                return new ChildAddressViewHolder( view );
        }
    }

    /**
     * The arrow drawable follows the expansion state, but each of the three handled groups then
     * hides the icon. Headers for positions above 2 get null text.
     */
    @Override
    public void bindGroupViewHolder( RecyclerView.ViewHolder holder, int groupPosition, boolean isExpanded, int originalGroupPosition )
    {
        if ( holder instanceof GroupViewHolder )
        {
            GroupViewHolder vholder = ( GroupViewHolder ) holder;

            String headerText = null;

            if ( isExpanded )
            {
                vholder.ivHeaderIcon.setBackgroundResource( R.drawable.up_arrow );
            } else
            {
                vholder.ivHeaderIcon.setBackgroundResource( R.drawable.down_arrow );
            }

            switch ( groupPosition )
            {
                case 0:
                    vholder.ivHeaderIcon.setVisibility( View.GONE );
                    vholder.addressContainer.setVisibility( View.GONE );
                    headerText = "enter new address";
                    break;

                // When collapsed, the header summarises addresses.get(0) as the selected address.
                // This needs at least one saved address, otherwise get(0) throws
                // IndexOutOfBoundsException.
                case 1:
                    vholder.ivHeaderIcon.setVisibility( View.GONE );
                    if ( isExpanded )
                    {
                        headerText = "choose address";
                        vholder.addressContainer.setVisibility( View.GONE );
                    } else
                    {
                        headerText = "selected address";
                        vholder.addressContainer.setVisibility( View.VISIBLE );
                        Address address = addresses.get( 0 );
                        setNameText( address, vholder.tvName );
                        setAddressLine( address, vholder.tvAddress );
                    }
                    break;

                case 2:
                    vholder.ivHeaderIcon.setVisibility( View.GONE );
                    vholder.addressContainer.setVisibility( View.GONE );
                    headerText = "Select a delivery time slot";
                    break;
            }

            vholder.tvHeader.setText( headerText );
        }
    }

    /**
     * Dispatches on holder type: time-slot rows read listDeliveryWindow and address rows read
     * addresses, both by childPosition. The enter-new-address row has nothing bound here.
     */
    @Override
    public void bindChildViewHolder( RecyclerView.ViewHolder holder, int groupPosition, int childPosition )
    {
        if ( holder instanceof ChildDateTimeViewHolder )
        {
            ChildDateTimeViewHolder vholder = ( ChildDateTimeViewHolder ) holder;
            DeliveryWindow deliveryWindow = listDeliveryWindow.get( childPosition );
            int bgResource = 0;
            int textColor = 0;
            // A selected window gets the highlighted background and white text. Others alternate
            // by index parity with black text, for example child 3 is odd and gets alternate2.
            if ( deliveryWindow.isSelected() )
            {
                bgResource = R.drawable.cart_delivery_timeslot_bg_selected;
                textColor = Color.WHITE;

            } else
            {
                if ( childPosition % 2 == 0 )
                {
                    bgResource = R.drawable.cart_delivery_timeslot_bg_alternate1;
                } else
                {
                    bgResource = R.drawable.cart_delivery_timeslot_bg_alternate2;
                }
                textColor = Color.BLACK;
            }

            vholder.itemView.setBackgroundResource( bgResource );
            vholder.tvTimeSlot.setTextColor( textColor );
            vholder.tvTimeSlot.setText( deliveryWindow.getDeliverySlotText() );

        } else if ( holder instanceof ChildAddressViewHolder )
        {
            ChildAddressViewHolder vholder = ( ChildAddressViewHolder ) holder;

            vholder.tvAddress.setVisibility( View.VISIBLE );
            // Stores the child index as the row container's tag, so anything reading the tag can
            // map the row back into addresses.
            Address addressListItem = addresses.get( childPosition );
            vholder.container.setTag( childPosition );

            // Even rows are white and odd rows light grey, set on every bind so recycled rows do
            // not keep a stale stripe.
            if ( childPosition % 2 == 0 )
            {
                vholder.container.setBackgroundColor( vholder.container.getResources().getColor( android.R.color.white ) );
            } else
            {
                vholder.container.setBackgroundColor( 0xFFEEEEEE );
            }

            // A deliverable address gets dark text and a radio icon that is VISIBLE only when
            // selected. INVISIBLE rather than GONE keeps the icon's space, so row text stays
            // aligned.
            if ( addressListItem.isAddressCoveredForDeliv() )
            {
                vholder.tvName.setTextColor( 0xFF212121 );
                vholder.tvAddress.setTextColor( 0xFF212121 );
                vholder.tvAddressCovered.setVisibility( View.GONE );
                vholder.ivAddressCovered.setBackgroundResource( R.drawable.radio_btn );
                if ( addressListItem.isSelected() )
                {
                    vholder.ivAddressCovered.setVisibility( View.VISIBLE );
                } else
                {
                    vholder.ivAddressCovered.setVisibility( View.INVISIBLE );
                }
            } else
            {
                UiUtil.logDebug( getClass().getSimpleName(), "addressListItem.getErrMessage : " + addressListItem.getErrMessage() );
                // An undeliverable address gets grey text and an always-visible cross icon. Its
                // error label is shown, but it only gets new text when the message is non-empty;
                // otherwise it keeps whatever text the recycled view already had.
                vholder.tvName.setTextColor( 0xFFB8B8B8 );
                vholder.tvAddress.setTextColor( 0xFFB8B8B8 );
                vholder.ivAddressCovered.setBackgroundResource( R.drawable.x_icon );

                if ( !TextUtils.isEmpty( addressListItem.getErrMessage() ) )
                {
                    vholder.tvAddressCovered.setText( addressListItem.getErrMessage() );
                }
                vholder.tvAddressCovered.setVisibility( View.VISIBLE );
                vholder.ivAddressCovered.setVisibility( View.VISIBLE );
            }
            // Name and address text are set after the styling and overwrite whatever the recycled
            // holder showed.
            setNameText( addressListItem, vholder.tvName );
            setAddressLine( addressListItem, vholder.tvAddress );
        }
    }

    /**
     * No list header or footer: both create methods return null and the bind methods do nothing.
     */
    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder( ViewGroup parent )
    {
        return null;
    }

    @Override
    public void bindHeaderViewHolder( RecyclerView.ViewHolder viewHolder )
    {

    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder( ViewGroup parent )
    {
        return null;
    }

    @Override
    public void bindFooterViewHolder( RecyclerView.ViewHolder viewHolder )
    {

    }

    /**
     * Rebinds through bindGroupViewHolder, passing groupPosition also as the original position.
     */
    @Override
    public void onGroupBound( RecyclerView.ViewHolder holder, int groupPosition, boolean isExpanded )
    {
        bindGroupViewHolder( holder, groupPosition, isExpanded, groupPosition );
    }

    /**
     * Group header holder. Its name and address views are filled only for group 1 when collapsed,
     * and the view ids match those in the saved-address row.
     */
    static class GroupViewHolder extends RecyclerView.ViewHolder
    {
        private TextView  tvHeader     = null;
        private ImageView ivHeaderIcon = null;
        private View      addressContainer;
        private TextView  tvName       = null;
        private TextView  tvAddress    = null;

        public GroupViewHolder( View itemView )
        {
            super( itemView );
            addressContainer = itemView.findViewById( R.id.layout_address_holder );
            tvHeader = ( TextView ) itemView.findViewById( R.id.cart_smg_select_address_header_txt );
            ivHeaderIcon = ( ImageView ) itemView.findViewById( R.id.cart_smg_select_address_header_img );

            tvName = ( TextView ) itemView.findViewById( R.id.account_acctinfo_row_name );
            tvAddress = ( TextView ) itemView.findViewById( R.id.account_acctinfo_row_address );
        }
    }

    static class ChildEnterAddressViewHolder extends RecyclerView.ViewHolder
    {
        private TextView tvEnterZipCode;

        public ChildEnterAddressViewHolder( View itemView )
        {
            super( itemView );
            tvEnterZipCode = ( TextView ) itemView.findViewById( R.id.cart_smg_select_address_zipcode );
        }
    }

    static class ChildDateTimeViewHolder extends RecyclerView.ViewHolder
    {
        private TextView tvTimeSlot;

        public ChildDateTimeViewHolder( View itemView )
        {
            super( itemView );
            tvTimeSlot = ( TextView ) itemView.findViewById( R.id.cart_smg_children_timeslot );
        }
    }

    static class ChildAddressViewHolder extends RecyclerView.ViewHolder
    {
        private TextView  tvName            = null;
        private TextView  tvAddress         = null;
        private TextView  tvAddressCovered  = null;
        private ImageView ivAddressCovered  = null;

        private View container = null;

        public ChildAddressViewHolder( View itemView )
        {
            super( itemView );

            tvName = ( TextView ) itemView.findViewById( R.id.account_acctinfo_row_name );
            tvAddress = ( TextView ) itemView.findViewById( R.id.account_acctinfo_row_address );
            tvAddressCovered = ( TextView ) itemView.findViewById( R.id.account_acctinfo_row_addressCovered );
            ivAddressCovered = ( ImageView ) itemView.findViewById( R.id.account_acctinfo_img );
            container = itemView.findViewById( R.id.layout_address_holder );
        }
    }

    /**
     * Returns the same type for every group, matching the single header layout used in
     * createGroupViewHolder.
     */
    @Override
    public int getGroupViewType( int groupPosition )
    {
        return -2;
    }

    /**
     * Maps group 0 to the enter-address row, group 1 to saved addresses and group 2 to time slots.
     * Any other group keeps the saved-address default.
     */
    @Override
    public int getChildViewType( int groupPosition, int childPosition )
    {
        int viewType = CHILD_VIEW_TYPE_SAVED_ADDRESS;

        switch ( groupPosition )
        {
            case 0:
                viewType = CHILD_VIEW_TYPE_ENTER_NEW_ADDRESS;
                break;

            case 1:
                viewType = CHILD_VIEW_TYPE_SAVED_ADDRESS;
                break;

            case 2:
                viewType = CHILD_VIEW_TYPE_DATE_TIME;
                break;
        }
        return viewType;
    }

    public int getNoofGroups()
    {
        return noofGroups;
    }

    /**
     * Sets the visible group count to position rather than hiding one group. For example, passing
     * 2 shows groups 0 and 1, and passing 3 shows all three. It does not notify the list, so the
     * caller must refresh it for the change to appear.
     */
    public void collapseGroupAtPosition( int position )
    {
        noofGroups = position;
    }
}
