/*
 * Shows a chat conversation in a RecyclerView, using the message list that RunnerChatService holds
 * when the adapter is built or when reloadChats runs. getItemViewType turns each message's sender
 * (its component type) and content kind into an integer code. onCreateViewHolder inflates the
 * matching row layout and holder for that code, and onBindViewHolder fills the holder after
 * checking its class. User text rows and image rows store their position as a tag. A long press on
 * one of them toggles the message's delete selection, redraws the list and passes the message to
 * the listener given at construction.
 */
package com.dordavia.fragments.mall_home.runner;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordavia.R;
import com.dordavia.customui.CircularNetworkImageView;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.fragments.cart.ProductDetailsFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.ImageFullScreenActivity;
import com.dordavia.util.AppUtil;
import com.dordavia.util.RelayImageLoader;

import java.util.ArrayList;

public class AdapterRunnerChat extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener
{
    /**
     * Messages in display order, indexed directly by adapter position. It can be null, which
     * getItemCount treats as an empty list, so no other method is called with a position.
     */
    private ArrayList<Response_GetChatMessages> runnerChats = null;
    private Context mContext;

    /**
     * Told about each long-press toggle. It can be null; the selection still toggles and redraws,
     * but no one is notified.
     */
    private onDeleteMessageSelectedListener deleteMessageSelectedListener = null;

    public AdapterRunnerChat(Context mContext, onDeleteMessageSelectedListener moDeleteMessageSelectedListener)
    {
        // The list is read once here and replaced only by reloadChats. Until then the adapter
        // keeps showing whatever this call returned.
        runnerChats = RunnerChatService.getInstance(mContext).getChatMessages();
        this.mContext = mContext;

        deleteMessageSelectedListener = moDeleteMessageSelectedListener;
    }

    //reload the chat messages from the chat service and refresh the list.
    public void reloadChats()
    {
        runnerChats = RunnerChatService.getInstance(mContext).getChatMessages();
        // Every row is rebound because nothing here compares the old list with the new one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return (runnerChats == null) ? 0 : runnerChats.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        RunnerChat runnerChat = runnerChats.get(position).getRunnerChatType();
        // component type 0 is the runner, 1 is the user
        if (runnerChat.getChatComponentType() == 0)
        {
            switch (runnerChat.getRunnerChatType())
            {
                case MESSAGE:
                    return 0;

                case PRODUCT:
                    return 4;

                case LIST:
                    return 5;

                case IMAGE:
                    return 2;
            }
        }
        else if (runnerChat.getChatComponentType() == 1)
        {
            switch (runnerChat.getRunnerChatType())
            {
                case MESSAGE:
                    return 1;

                case PRODUCT:
                    return 6;

                case LIST:
                    return 7;

                case IMAGE:
                    return 2;
            }
        }

        // Fallback for combinations not matched above; it shows the runner text layout.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Every code getItemViewType can return (0, 1, 2, 4, 5, 6, 7) has a case below, so ret is
        // only left null for a code outside that set.
        RecyclerView.ViewHolder ret = null;
        View view;

        switch (viewType)
        {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_runner_chat, parent, false);
                ret = new ViewHolderRunnerChat(view);
                break;

            case 4:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_runner_chat_product, parent, false);
                ret = new ViewHolderProduct(view);
                break;

            // List messages from the runner (5) and from the user (7) share the runner list layout
            // and ViewHolderList; only the code differs.
            case 5:
            case 7:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_runner_chat_list, parent, false);
                ret = new ViewHolderList(view);
                break;

            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_user_chat, parent, false);
                ret = new ViewHolderUserChat(view);
                break;

            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_runner_chat_image, parent, false);
                ret = new ViewHolderImage(view);
                break;

            case 6:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_user_chat_product, parent, false);
                ret = new ViewHolderUserProduct(view);
                break;
        }

        return ret;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // This is the descriptor of the message's type; binding uses it only for its formatDate
        // helper on the message's created date.
        RunnerChat chatType = runnerChats.get(position).getRunnerChatType();
        RunnerChatService runnerChatService = RunnerChatService.getInstance(mContext);
        // The runner avatar URL is read on each bind. When it passes AppUtil.isValidString, the
        // size parameters are appended, so "a.jpg" becomes "a.jpg?wid=100&hei=100".
        String imageUrl = runnerChatService.getRunnerImageUrl();
        if (AppUtil.isValidString(imageUrl))
            imageUrl += "?wid=100&hei=100";
        if (holder instanceof ViewHolderRunnerChat)
        {
            ViewHolderRunnerChat vh = (ViewHolderRunnerChat) holder;
            vh.tvDateTime.setText(chatType.formatDate(runnerChats.get(position).getCreatedDate()));
            vh.tvMessage.setText(runnerChats.get(position).getContent());

            // Rows are recycled, so the else branch puts back the default avatar. Without it, a
            // reused row could keep the previous image.
            if (AppUtil.isValidString(imageUrl))
                new RelayImageLoader().load(vh.ivRunnerImge.getContext(), imageUrl).into(vh.ivRunnerImge);
            else
                vh.ivRunnerImge.setImageResource(R.drawable.ic_runner_default);
        }
        else if (holder instanceof ViewHolderUserChat)
        {
            ViewHolderUserChat vh = (ViewHolderUserChat) holder;
            vh.tvDateTime.setText(chatType.formatDate(runnerChats.get(position).getCreatedDate()));
            vh.tvMessage.setText(runnerChats.get(position).getContent());
            // Stores the position so onLongClick can find this message in runnerChats; the adapter
            // itself handles the long press.
            vh.container.setTag(position);
            vh.container.setOnLongClickListener(this);

            // Both branches set a background because a recycled row may still show the selection
            // colour of the message it held before; 0 clears it to transparent.
            if (runnerChats.get(position).isSelectedForDelete()){
                vh.container.setBackgroundResource(R.color.chat_selected_background);
            }else {
                vh.container.setBackgroundColor(0);
            }
        }
        else if (holder instanceof ViewHolderProduct)
        {
            ViewHolderProduct vh = (ViewHolderProduct) holder;
            vh.tvDateTime.setText(chatType.formatDate(runnerChats.get(position).getCreatedDate()));
            Request_SaveChat.ChatProductDetails chatProductDetails = runnerChats.get(position).getProductDetails();
            vh.tvProductName.setText(chatProductDetails.getProductName());
            vh.tvProductStoreName.setText(chatProductDetails.getRetailerName());
            vh.tvProductPrice.setText("$" + chatProductDetails.getPrice());
            vh.tvNote.setText(runnerChats.get(position).getContent());

            // The avatar is loaded only when a URL is available; nothing here resets it otherwise.
            if(AppUtil.isValidString(imageUrl))
                new RelayImageLoader().load(vh.ivRunnerImge.getContext(),  imageUrl).into(vh.ivRunnerImge);

            if(AppUtil.isValidString(chatProductDetails.getImageLink()))
                new RelayImageLoader().load(vh.ivProduct.getContext(), chatProductDetails.getImageLink()).into(vh.ivProduct);

            // The link is kept on the view so the click listener reads it from the tapped view
            // when the tap happens, not from captured bind-time data.
            vh.ivProduct.setTag(chatProductDetails.getImageLink());
            vh.ivProduct.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    String imageUrl = (String) view.getTag();

                    Intent intent = new Intent(mContext, ImageFullScreenActivity.class);
                    intent.putExtra("image_url", imageUrl);
                    mContext.startActivity(intent);
                }
            });

            // The product record rides on the container's tag and is read back on tap to build the
            // product-details arguments.
            vh.rlProductContainer.setTag(chatProductDetails);
            vh.rlProductContainer.setOnClickListener(new View.OnClickListener()
                                                     {
                @Override
                public void onClick( View v )
                {
                    LocalManager appManager = LocalManager.getInstance();
                    // With no mall selected the user is sent back to mall selection, because the
                    // extras below need the current mall's name.
                    if ( appManager.getMall() == null )
                    {
                        AddFragments.returnToMallSelection(mContext);
                    }
                    else
                    {
                        Request_SaveChat.ChatProductDetails chatProduct = ( Request_SaveChat.ChatProductDetails ) v.getTag();
                        // The product screen gets the part number, product source id, mall and
                        // seller names, and a SHOW_SLIDING flag, and is opened without the drawer.
                        Bundle extras = new Bundle();
                        extras.putString( "partNumber", chatProduct.getPartNumber() );
                        extras.putString( "productSourceId", chatProduct.getProductSourceId() );
                        extras.putString( "MALL_NAME", LocalManager.getInstance().getMall().getMallName() );
                        extras.putString( "SELLER_NAME", chatProduct.getRetailerName() );
                        extras.putBoolean( "SHOW_SLIDING", true );
                        AddFragments.startNoDrawerFragment( mContext, extras, ProductDetailsFragment.class );
                    }
                }
            } );
        }
        else if (holder instanceof ViewHolderUserProduct)
        {
            ViewHolderUserProduct vh = (ViewHolderUserProduct) holder;
            vh.tvDateTime.setText(chatType.formatDate(runnerChats.get(position).getCreatedDate()));
            Request_SaveChat.ChatProductDetails chatProductDetails = runnerChats.get(position).getProductDetails();
            vh.tvProductName.setText(chatProductDetails.getProductName());
            vh.tvProductStoreName.setText(chatProductDetails.getRetailerName());
            vh.tvProductPrice.setText("$" + chatProductDetails.getPrice());
            vh.tvNote.setText(runnerChats.get(position).getContent());

            new RelayImageLoader().load(vh.ivProduct.getContext(), (chatProductDetails.getImageLink() != null) ? chatProductDetails.getImageLink() : null).into(vh.ivProduct);
            vh.ivProduct.setTag(chatProductDetails.getImageLink());
            vh.ivProduct.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    String imageUrl = (String) view.getTag();

                    Intent intent = new Intent(mContext, ImageFullScreenActivity.class);
                    intent.putExtra("image_url", imageUrl);
                    mContext.startActivity(intent);
                }
            });
        }
        else if (holder instanceof ViewHolderList)
        {
            ViewHolderList vh = (ViewHolderList) holder;
            vh.tvDateTime.setText(chatType.formatDate(runnerChats.get(position).getCreatedDate()));
            vh.tvMessage.setText(runnerChats.get(position).getContent());
        }
        else if (holder instanceof ViewHolderImage)
        {
            ViewHolderImage vh = (ViewHolderImage) holder;
            vh.tvDateTime.setText(chatType.formatDate(runnerChats.get(position).getCreatedDate()));

            // Both branches of the conditional give the same value, so this is just the message's
            // image URL, possibly null.
            String strImageUrl = runnerChats.get(position).getProductImageUrl() != null ? runnerChats.get(position).getProductImageUrl() : null;

            // The literal "loading" is handled like a missing URL. In that case the row shows its
            // progress bar, has no image and has no click target.
            if(AppUtil.isValidString(strImageUrl) && strImageUrl.equalsIgnoreCase("loading") == false) {
               new RelayImageLoader().load(vh.ivImage.getContext(), strImageUrl).into(vh.ivImage);
                // A second, resized 600 by 600 load goes to a listener that sets the bitmap or the
                // placeholder and then hides the progress bar; see createBitmapLoadListener.
                new RelayImageLoader().load( vh.ivImage.getContext(), strImageUrl ).resize( 600, 600 ).intoTarget( createBitmapLoadListener( vh.progressBar, vh.ivImage, R.drawable.ic_chat_image_placeholder, R.drawable.ic_chat_image_placeholder ) );


                // The URL tag lets the shared full-screen handler open the image that was bound to
                // the tapped row.
                vh.rl_image_container.setTag( runnerChats.get( position ).getProductImageUrl() );
                vh.rl_image_container.setOnClickListener( new View.OnClickListener()
                {
                    @Override
                    public void onClick( View view )
                    {
                        String imageUrl = ( String ) view.getTag();

                        Intent intent = new Intent( mContext, ImageFullScreenActivity.class );
                        intent.putExtra( "image_url", imageUrl );
                        mContext.startActivity( intent );
                    }
                } );
            }
            else {
                // A recycled holder may have shown a loaded image and had a click handler, so all
                // three are cleared to match the not-yet-available state.
                vh.progressBar.setVisibility( View.VISIBLE );
                vh.ivImage.setImageDrawable( null );
                vh.rl_image_container.setTag( null );
                vh.rl_image_container.setOnClickListener( null );
            }


            // Image rows take part in delete selection the same way user text rows do: a position
            // tag, a long press handled by this adapter, and a background that shows the
            // selection.
            vh.container.setTag(position);
            vh.container.setOnLongClickListener(this);

            if (runnerChats.get(position).isSelectedForDelete()){
                vh.container.setBackgroundResource(R.color.chat_selected_background);
            }else {
                vh.container.setBackgroundColor(0);
            }

        }
    }

    /**
     * Views of a runner text row, looked up once when the holder is created so binding does not
     * search the view tree again.
     */
    public static class ViewHolderRunnerChat extends RecyclerView.ViewHolder
    {
        private TextView tvDateTime = null;
        private TextView tvMessage = null;
        private CircularNetworkImageView ivRunnerImge;

        public ViewHolderRunnerChat(View itemView)
        {
            super(itemView);

            tvDateTime = (TextView) itemView.findViewById(R.id.tv_row_runner_chat_id_date_time);
            tvMessage = (TextView) itemView.findViewById(R.id.tv_row_runner_chat_id_message);
            ivRunnerImge = itemView.findViewById(R.id.iv_row_runner_image);
        }
    }

    /**
     * Views of a user text row. container is the long-press target, and its background shows
     * whether the message is selected for deletion.
     */
    public static class ViewHolderUserChat extends RecyclerView.ViewHolder
    {
        private TextView tvDateTime = null;
        private TextView tvMessage = null;
        private View container = null;
        private ImageView ivDelete;

        public ViewHolderUserChat(View itemView)
        {
            super(itemView);

            tvDateTime = (TextView) itemView.findViewById(R.id.tv_row_user_chat_id_date_time);
            tvMessage = (TextView) itemView.findViewById(R.id.tv_row_user_chat_id_message);
            ivDelete = (ImageView) itemView.findViewById(R.id.iv_delete_button);
            container = itemView.findViewById(R.id.rl_user_chat_container_id);
        }
    }

    /**
     * Views of a product row sent by the runner, including the runner avatar and the product-info
     * container that opens product details.
     */
    public static class ViewHolderProduct extends RecyclerView.ViewHolder
    {
        private ImageView ivProduct = null;
        private TextView tvDateTime = null;
        private TextView tvProductName = null;
        private TextView tvProductStoreName = null;
        private TextView tvProductPrice = null;
        private TextView tvNote = null;
        private View viewContainer = null;
        private RelativeLayout rlProductContainer;
        private CircularNetworkImageView ivRunnerImge;

        public ViewHolderProduct(View itemView)
        {
            super(itemView);
            ivProduct = (ImageView) itemView.findViewById(R.id.iv_row_runner_chat_product_id_product_image);
            tvDateTime = (TextView) itemView.findViewById(R.id.tv_row_runner_chat_product_id_date_time);
            tvProductName = (TextView) itemView.findViewById(R.id.tv_row_runner_chat_product_id_product_name);
            tvProductStoreName = (TextView) itemView.findViewById(R.id.tv_row_runner_chat_product_id_product_store_name);
            tvProductPrice = (TextView) itemView.findViewById(R.id.tv_row_runner_chat_product_id_product_price);
            tvNote = (TextView) itemView.findViewById(R.id.tv_row_runner_chat_product_id_note);
            rlProductContainer = (RelativeLayout) itemView.findViewById(R.id.rl_row_runner_chat_product_id_product_info_container);
            ivRunnerImge = itemView.findViewById(R.id.iv_row_runner_product_image);
        }
    }

    /**
     * Views of a product row sent by the user. It has no avatar and no product-details container;
     * only the product image reacts to taps.
     */
    public static class ViewHolderUserProduct extends RecyclerView.ViewHolder
    {
        private ImageView ivProduct = null;
        private TextView tvDateTime = null;
        private TextView tvProductName = null;
        private TextView tvProductStoreName = null;
        private TextView tvProductPrice = null;
        private TextView tvNote = null;

        public ViewHolderUserProduct(View itemView)
        {
            super(itemView);
            ivProduct = (ImageView) itemView.findViewById(R.id.iv_row_user_product_id_product_image);
            tvDateTime = (TextView) itemView.findViewById(R.id.tv_row_user_product_id_date_time);
            tvProductName = (TextView) itemView.findViewById(R.id.tv_row_user_product_id_product_name);
            tvProductStoreName = (TextView) itemView.findViewById(R.id.tv_row_user_product_id_product_store_name);
            tvProductPrice = (TextView) itemView.findViewById(R.id.tv_row_user_product_id_product_price);
            tvNote = (TextView) itemView.findViewById(R.id.tv_row_user_product_id_product_note);
        }
    }

    /**
     * Views of a list message; both the runner and user list codes bind through this holder.
     */
    public static class ViewHolderList extends RecyclerView.ViewHolder
    {
        private TextView tvDateTime = null;
        private TextView tvMessage = null;
        private View viewListButton = null;

        public ViewHolderList(View itemView)
        {
            super(itemView);

            tvMessage = (TextView) itemView.findViewById(R.id.tv_row_runner_chat_list_id_message);
            tvDateTime = (TextView) itemView.findViewById(R.id.tv_row_runner_chat_list_id_date_time);
            viewListButton = itemView.findViewById(R.id.view_row_runner_chat_list_id_view_list_button);
        }
    }

    /**
     * Views of an image row, shared by both senders. container looks up the same id as the user
     * text row, so onLongClick handles both kinds.
     */
    public static class ViewHolderImage extends RecyclerView.ViewHolder
    {
        private TextView tvDateTime = null;
        private ImageView ivImage = null;
        private View container = null;
        private ProgressBar progressBar;
        private RelativeLayout rl_image_container;

        private ImageView ivDelete;
        public ViewHolderImage(View itemView)
        {
            super(itemView);
            tvDateTime = (TextView) itemView.findViewById(R.id.tv_row_runner_chat_image_id_date_time);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_row_runner_chat_image_id_image);
            progressBar = itemView.findViewById(R.id.pb_product_id_progress);
            rl_image_container = itemView.findViewById( R.id.rl_image_container );
            ivDelete = (ImageView) itemView.findViewById(R.id.iv_delete_button);
            container = itemView.findViewById(R.id.rl_user_chat_container_id);
        }
    }

    /**
     * Called after a long press has toggled a message. The message's isSelectedForDelete already
     * holds its new state, so the receiver can tell selection from deselection.
     */
    public interface onDeleteMessageSelectedListener{
        public void onMessageSelected(Response_GetChatMessages responseGetChatMessages);
    }


    /**
     * Builds a listener for the resized image load. A non-null bitmap is shown. A null bitmap
     * falls back to defaultImageResId unless that id is 0. The progress view is hidden in both
     * cases. On failure, the error image is set and the progress view hidden only when
     * errorImageResId is not 0; a zero id leaves both the image and the progress view unchanged.
     */
    public RelayImageLoader.BitmapLoadListener createBitmapLoadListener(final View pgView,
                                                                        final ImageView view, final int defaultImageResId, final int errorImageResId){
        return new RelayImageLoader.BitmapLoadListener() {

            @Override
            public void onLoaded(Bitmap bitmap) {
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                } else {
                    if (defaultImageResId != 0) {
                        view.setImageResource(defaultImageResId);
                    }
                }
                pgView.setVisibility(View.GONE);
            }

            @Override
            public void onFailed() {
                if (errorImageResId != 0) {
                    view.setImageResource(errorImageResId);
                    pgView.setVisibility(View.GONE);
                }
            }
        };
    }


    @Override
    public void onClick(View view)
    {
        switch (view.getId()){
            case R.id.iv_delete_button:
                int adapterPosition = (Integer) view.getTag();
                if(adapterPosition < 0){
                    return;
                }
                if(runnerChats.size() <= 0){
                    return;
                }

                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {

        switch (view.getId()){

            case R.id.rl_user_chat_container_id:
                // The tag is the position Integer stored by onBindViewHolder for this row.
                int adapterPosition = (Integer) view.getTag();
                if(adapterPosition < 0){
                    return false;
                }

                if(runnerChats.size() <= 0){
                    return false;
                }


                if(runnerChats.size()-1 < adapterPosition){
                    return false;
                }
                Response_GetChatMessages responseGetChatMessages =  runnerChats.get(adapterPosition);
                if(responseGetChatMessages.isSelectedForDelete()){
                    responseGetChatMessages.setSelectedForDelete(false);
                }else {
                    responseGetChatMessages.setSelectedForDelete(true);
                }

                // The rebind is what shows the new background on the pressed row.
                notifyDataSetChanged();

                if(deleteMessageSelectedListener != null) {
                    deleteMessageSelectedListener.onMessageSelected(responseGetChatMessages);
                }
                break;
        }

        return false;
    }
}
