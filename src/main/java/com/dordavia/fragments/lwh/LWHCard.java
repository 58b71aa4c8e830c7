/*
 * A card view that lists a short set of LWH products for one type and subtype, with an empty
 * state, a More button, a search shortcut and swipe-to-delete rows. After construction, setData
 * must be called: it stores the type, subtype, product list, preference map and removal listener,
 * then either installs a MyAdapter or shows the empty message. Clicks on rows, delete views, More
 * and the search view all arrive at onClick, which dispatches on the view id. A delete click
 * removes the product from the productMap list chosen by subtype and sends a preference-off
 * request, whose subscription is disposed when the card detaches.
 */
package com.dordavia.fragments.lwh;

import com.dordavia.malls.R;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordavia.customui.SwipeLayout;
import com.dordavia.data_objects.BuyerPreferenceAddToProduct;
import com.dordavia.data_objects.BuyerPreferenceUserAction;
import com.dordavia.data_objects.LWHproduct;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.PreferencesMysql;
import com.dordavia.fragments.cart.ProductDetailsFragment;
import com.dordavia.fragments.mall_home.FragmentTabsFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.network.Constants;
import com.dordavia.network.rest.RelayAPIClient;
import com.dordavia.util.AppUtil;
import com.dordavia.util.RelayImageLoader;
import com.dordavia.util.UiUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class LWHCard extends RelativeLayout implements View.OnClickListener,
        View.OnLongClickListener {

    /**
     * Called when a row's delete view is clicked, before the removal request is sent.
     */
    public interface OnRemoveUserProdPrefListener {
        void onSlideComplete();
    }

    private View view = null;
    private TextView tvLwhSubType = null;
    private ListView recyclerView = null;
    private Button btnMore = null;

    /**
     * The list passed to setData; MyAdapter reads it directly for its count and rows.
     */
    private ArrayList<LWHproduct> mProducts = null;
    /**
     * Delete clicks remove entries from this map's lists, and the More button hands it to
     * LocalManager.
     */
    private PreferencesMysql productMap = null;
    private MyAdapter mAdapter = null;

    //empty state
    private RelativeLayout llEmpty = null;
    private TextView tvEmptyMsg = null;
    /**
     * Stays -1 until setData. The values 0, 1 and 2 choose the empty-state text; any other value
     * leaves the message text unchanged.
     */
    private int lwhType = -1;
    /**
     * 0 means in the mall and 1 means outside. It chooses the header label and which productMap
     * list a delete click removes from.
     */
    private int lwhSubtype = -1;

    private OnRemoveUserProdPrefListener removeUserProdPrefListener = null;

    public LWHCard(Context context) {
        super(context);
        initViews();
        btnMore.setOnClickListener(this);
    }

    public LWHCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        btnMore.setOnClickListener(this);
    }

    private void initViews() {
        // With this card as root, the layout is attached as the card's child, and the lookups
        // below search those inflated children.
        view = inflate(getContext(), R.layout.all_lwh_card, this);
        tvLwhSubType = (TextView) view.findViewById(R.id.lwhSubType);
        recyclerView = (ListView) view.findViewById(R.id.listView);
        btnMore = (Button) view.findViewById(R.id.btnMore);
        btnMore.setOnClickListener(this);
        // The search entry view also goes through onClick, under the displaySearch case.
        view.findViewById(R.id.displaySearch).setOnClickListener(this);

        llEmpty = (RelativeLayout) view.findViewById(R.id.emptyLL);
        tvEmptyMsg = (TextView) view.findViewById(R.id.emptyTextView);
    }

    /**
     * Must run before any click can be handled, since onClick reads the fields set here. Every
     * non-empty call creates a new MyAdapter.
     */
    public void setData(int lwhType, int lwhSubtype, ArrayList<LWHproduct> mProducts,
                        PreferencesMysql map,
                        OnRemoveUserProdPrefListener removeUserProdPrefListener
    ) {
        this.removeUserProdPrefListener = removeUserProdPrefListener;
        this.lwhType = lwhType;
        this.lwhSubtype = lwhSubtype;
        productMap = map;
        // Any subtype other than 0 is labeled "Outside the Mall".
        if (this.lwhSubtype == 0) {
            tvLwhSubType.setText("In the Mall");
        } else {
            tvLwhSubType.setText("Outside the Mall");
        }
        this.mProducts = mProducts;
        // On a null or empty list the empty state is shown and mAdapter is left as it was, which
        // is null on the first call.
        if (mProducts == null || mProducts.size() <= 0) {
            showEmptyState();
        } else {
            mAdapter = new MyAdapter();
            recyclerView.setAdapter(mAdapter);
            recyclerView.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(GONE);
            btnMore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the list and the More button and shows the message chosen by lwhType.
     */
    private void showEmptyState() {
        recyclerView.setVisibility(View.GONE);

        switch (lwhType) {
            case 0:
                tvEmptyMsg.setText(getResources().getString(R.string.lwh_fav_empty_state));
                break;
            case 1:
                tvEmptyMsg.setText(getResources().getString(R.string.lwh_saved_empty_state));
                break;
            case 2:
                tvEmptyMsg.setText(getResources().getString(R.string.lwh_recent_empty_state));
                break;
        }

        llEmpty.setVisibility(View.VISIBLE);
        btnMore.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {

        LWHproduct product = null;
        switch (v.getId()) {
            // The whole preference map is placed in the LocalManager singleton before
            // LWHSlidingTabsFragment opens with TYPE and SUBTYPE, so the next screen can read the
            // products from there.
            case R.id.btnMore:
                Bundle bundle = new Bundle();
                bundle.putInt("TYPE", lwhType);
                bundle.putInt("SUBTYPE", lwhSubtype);
                LocalManager.getInstance().setLWHprods(productMap);
                AddFragments.startTabScrollFragment(getContext(), bundle, LWHSlidingTabsFragment.class);
                break;
            case R.id.deleteItem:
                // When the delete view sits inside a SwipeLayout, that layout is toggled before
                // the row is removed.
                if (v.getParent() instanceof SwipeLayout) {
                    ((SwipeLayout) v.getParent()).toggle();
                }
                // The tag is the row position set in getView. Calling intValue makes remove use
                // the index overload rather than remove(Object), so a tag of 2 removes the third
                // entry.
                Integer tag = (Integer) v.getTag();
                // A subtype other than 0 or 1 leaves product null.
                switch (lwhSubtype) {
                    case 0: // in the mall
                        product = productMap.getNormalSYWProductsList().remove(tag.intValue());
                        break;
                    case 1: // outside the mall
                        product = productMap.getExternalSYWProductsList().remove(tag.intValue());
                        break;
                }

                if (removeUserProdPrefListener != null) {
                    removeUserProdPrefListener.onSlideComplete();
                }
                removeProductPreference(product);
                // The empty check reads mProducts, the list this card displays, and not the
                // productMap list that was just changed.
                if (mProducts.size() == 0) {
                    showEmptyState();
                }
                // Redraws the list from mProducts through getCount and getView.
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.rlContainer:
                // The tag is the Integer row position set by MyAdapter.getView.
                Integer tagContainer = (Integer) v.getTag();
                LWHproduct p = mProducts.get(tagContainer.intValue());
                Bundle b = new Bundle();
                b.putString("partNumber", p.getPartNumber());
                b.putString("productSourceId", p.getProductSourceId());
                b.putString("MALL_NAME", p.getMallName());
                b.putString("SELLER_NAME", p.getRetSellerName());
                b.putString("productName", p.getPartName());
                b.putString("productSalePrice", p.getSalePrice());
                b.putString("imageURL", p.getImageUrl());
                b.putString("productRegularPrice", p.getRegularPrice());
                b.putString("FragmentClass", ProductDetailsFragment.class.getName());

                // On Lollipop and later, the image, name and price views are paired with
                // transition names for a shared-element transition. This path needs the card's
                // context to be an Activity because of the cast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    ImageView productImage = (ImageView) v.findViewById(R.id.product_img);
                    TextView productName = (TextView) v.findViewById(R.id.tvProductName);
                    TextView productSale = (TextView) v.findViewById(R.id.tvProductCost);
                    TextView productRegular = (TextView) v.findViewById(R.id.tvProductCost);

                    Pair<View, String> p1 = Pair.create((View) productImage, "shareImage");
                    Pair<View, String> p2 = Pair.create((View) productName, "shareText");
                    Pair<View, String> p3 = Pair.create((View) productSale, "shareSalePrice");
                    Pair<View, String> p4 = Pair.create((View) productRegular, "shareRegularPrice");

                    AddFragments.startNoDrawerFragmentWithOptions(getContext(), b, ProductDetailsFragment.class,
                            ActivityOptions
                                    .makeSceneTransitionAnimation((Activity) this.getContext(),
                                            AppUtil.getLwhProductTransitionPairs(p, p1, p2, p3, p4)));
                } else {
                    // Before Lollipop, the details screen starts without transition options and
                    // with the SHOW_SLIDING flag set.
                    b.putBoolean("SHOW_SLIDING", true);
                    AddFragments.startNoDrawerFragment(getContext(), b, ProductDetailsFragment.class);
                }
                break;
            case R.id.displaySearch:
                // Search requires a selected mall; without one, only a toast is shown.
                if (LocalManager.getInstance().getMall() != null) {
                    if (getContext() instanceof TabPagerSetupActivity) {
                        // The tabs fragment is found by its class simple name as the tag. If it is
                        // present, seller opening hours are cleared and tab 1 is selected before
                        // the back stack is popped.
                        Fragment f = ((TabPagerSetupActivity) getContext()).getSupportFragmentManager()
                                .findFragmentByTag(FragmentTabsFragment.class.getSimpleName());
                        if (f instanceof FragmentTabsFragment) {
                            LocalManager.getInstance().setSellerOpHours(null);
                            ((FragmentTabsFragment) f).setTabPosition(1);
                        }
                        ((TabPagerSetupActivity) getContext()).getSupportFragmentManager().popBackStack();
                        // popBackStack is asynchronous, so the activity's search runnable is
                        // posted with a 500 ms delay instead of being run at once.
                        new Handler().postDelayed(((TabPagerSetupActivity) getContext()).getSearchRunnable(), 500);
                    }
                } else {
                    UiUtil.showShortToast(getContext(), "Please select Mall before search");
                }
                break;
        }
    }

    /**
     * Sends a request removing the user's preference for the given product.
     *
     * @param product to be removed
     */
    private void removeProductPreference(LWHproduct product) {
        // The request body repeats the product's fields and adds the session key, user id and mall
        // channel from app state.
        BuyerPreferenceAddToProduct addProduct = new BuyerPreferenceAddToProduct();
        addProduct.setLocalSessionKey(LocalManager.getInstance().getLocalSessionKey());
        addProduct.setMallName(product.getMallName());
        addProduct.setPartNumber(product.getPartNumber());
        addProduct.setPartName(product.getPartName());
        // Concatenating with an empty string turns the price into a String, so a null price
        // becomes the text "null".
        addProduct.setSalePrice("" + product.getSalePrice());
        addProduct.setRegularPrice("" + product.getRegularPrice());
        addProduct.setUserId(LocalManager.getInstance().getUserID());
        addProduct.setSourceApp(Constants.mallChannel);
        addProduct.setProductImageUrl(product.getImageUrl());
        addProduct.setRetSellerName(product.getRetSellerName());

        // A single user action is sent: the product's own action name with the value false.
        ArrayList<BuyerPreferenceUserAction> userActions = new ArrayList<>();
        BuyerPreferenceUserAction userAction = new BuyerPreferenceUserAction();
        userAction.setActionName(product.getAction());
        userAction.setActionValue(false);
        userActions.add(userAction);
        addProduct.setUserActions(userActions);

        // Runs on the io scheduler and delivers on the main thread. All three callbacks are empty,
        // so the response and any error are ignored. Each call replaces disposable, so only the
        // latest request is disposed on detach.
        disposable = RelayAPIClient.getInstance().getApiService().addToBuyerProductPreferences(AppUtil.getAppVersion(), Constants.platform,
                addProduct, AppUtil.getAppVersion(), "android")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                }, throwable -> {
                }, () -> {
                });
    }

    /**
     * Holds only the most recent removal request.
     */
    private Disposable disposable;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing stops the callbacks from reaching a card that is no longer attached.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();  // We're disposing of the rxjava call
        }
    }

    /**
     * A long press on a row inside a SwipeLayout toggles that layout and consumes the event.
     * Otherwise it returns false so the press is not consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v.getParent() instanceof SwipeLayout) {
            ((SwipeLayout) v.getParent()).toggle();
            return true;
        }
        return false;
    }

    /**
     * A ListView adapter over mProducts. getItem returns null and getItemId returns 0, so rows are
     * identified only by the position tags set in getView.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mProducts == null ? 0 : mProducts.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row view is inflated only when there is none to reuse. Its looked-up children
            // are cached in a ViewHolder stored as the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.all_lwh_more_list_item2, null);
                viewHolder = new ViewHolder();
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvProductName);
                viewHolder.tvProductCost = (TextView) convertView.findViewById(R.id.tvProductCost);
                viewHolder.tvDetails = (TextView) convertView.findViewById(R.id.tvStoreName);
                viewHolder.ivProduct = (ImageView) convertView.findViewById(R.id.product_img);
                viewHolder.containerView = convertView.findViewById(R.id.rlContainer);
                viewHolder.deleteItemView = convertView.findViewById(R.id.deleteItem);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            LWHproduct product = mProducts.get(position);

            // Same price rule as AdapterLWHMore: the sale price unless it is null or "0.0",
            // otherwise the regular price.
            String productCost = "";
            if (product.getSalePrice() != null &&
                    !product.getSalePrice().equalsIgnoreCase("0.0")) {
                productCost = "$" + product.getSalePrice();
            } else {
                productCost = "$" + product.getRegularPrice();
            }
            viewHolder.tvProductCost.setText(productCost);

            viewHolder.tvName.setText(Html.fromHtml(product.getPartName()));


            // The mall is appended as " / Mall" only when AppUtil accepts it as a valid string.
            // The seller name is concatenated as it is.
            String productSubDetail = "";
            if (AppUtil.isValidString(product.getMallName())) {
                productSubDetail = " / " + product.getMallName();
            }
            viewHolder.tvDetails.setText(product.getRetSellerName() + productSubDetail);

            String productImgURL = null;
            if (product.getImageUrl() != null)
                productImgURL = product.getImageUrl();

            if (AppUtil.isValidString(productImgURL))
                RelayImageLoader.loadCircleImage(parent.getContext(), productImgURL, viewHolder.ivProduct);

            // Both tags are Integer positions, as onClick expects for the rlContainer and
            // deleteItem cases.
            viewHolder.containerView.setTag(position);
            viewHolder.deleteItemView.setTag(position);

            // The card itself is the listener for both views, so these clicks reach its onClick
            // switch.
            viewHolder.containerView.setOnClickListener(LWHCard.this);
            viewHolder.deleteItemView.setOnClickListener(LWHCard.this);

            viewHolder.containerView.setOnLongClickListener(LWHCard.this);
            viewHolder.tvDetails.setVisibility(View.VISIBLE);
            return convertView;
        }

        class ViewHolder {
            private TextView tvName = null, tvProductCost = null, tvDetails = null;
            private ImageView ivProduct = null;
            private View containerView = null, deleteItemView = null;

            private ViewHolder() {
                super();
            }
        }
    }
}
