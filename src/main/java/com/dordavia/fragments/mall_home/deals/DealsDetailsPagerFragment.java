/*
 * Shows one page of deals as a two-column staggered grid, where the first row is a header with the
 * page title and description and every later row is a product card. onCreate reads the deal data
 * held by the LocalManager singleton and picks one of its two seller-response lists by the
 * DEALS_TYPE argument. It flattens their products into one LinkedList, puts an empty placeholder
 * at index 0 and hands that same list to the nested adapter. Card and add-to-list clicks come back
 * to this fragment's onClick, which reads the product from the view tag and opens the details or
 * add-to-list screen with a Bundle. Pull-to-refresh is passed to the parent DealsDetailsFragment,
 * and updateProducts refills the shared list in place.
 */
package com.dordavia.fragments.mall_home.deals;

import android.app.ActivityOptions;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.transition.TransitionInflater;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordavia.R;
import com.dordavia.data_objects.Cart;
import com.dordavia.data_objects.Deals;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.ProductByLocations;
import com.dordavia.data_objects.ProductsBySellerResponse;
import com.dordavia.data_objects.SellerInfo;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.fragments.cart.ProductDetailsFragment;
import com.dordavia.fragments.mall_home.list_new.FragmentAddToList;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.TabScrollActivity;
import com.dordavia.util.AppUtil;
import com.dordavia.util.RelayImageLoader;
import com.dordavia.util.UiUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * The fragment itself is the click listener handed to the adapter and the refresh listener set on
 * the swipe layout, so both kinds of callback arrive here.
 */
public class DealsDetailsPagerFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Log tag, used when reading a product's fulfillment types throws in buildSellerInfo.
     */
    private static final String TAG = "DealsDetailsFragment";

    /**
     * Root view set in onCreateView and cleared in onDestroyView, so the fragment drops its
     * reference to the view tree once the view is torn down.
     */
    View view;
    private String pagerTitle = null;
    private String pagerDescription = null;

    private RecyclerView recyclerView = null;
    private DealsDetailsAdapter dealsDetailsAdapter = null;
    /**
     * This same instance is passed to the adapter, so changes made here show after a notify call.
     * Index 0 always holds an empty placeholder for the header, and products start at index 1.
     */
    private LinkedList<ProductByLocations> productByLocations = new LinkedList<>();
    private SwipeRefreshLayout swipeRefreshLayout = null;
    /**
     * Read from the DEALS_TYPE argument: true takes getProductsBySellerResponseBeans from Deals,
     * false takes getProductsBySellerResponseRelay.
     */
    private boolean isSearsDeals = false;

    public DealsDetailsPagerFragment() {
        // required empty constructor
    }

    /**
     * The keys TITLE, DESC and DEALS_TYPE are read back in onCreate. The title is also set
     * directly, so getPagerTitle returns it before onCreate has run.
     */
    public static DealsDetailsPagerFragment newInstance(String title, String description, boolean isSearsDeals) {
        DealsDetailsPagerFragment fragment = new DealsDetailsPagerFragment();
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putString("DESC", description);
        args.putBoolean("DEALS_TYPE", isSearsDeals);
        fragment.setArguments(args);
        fragment.setPagerTitle(title);
        return fragment;
    }

    /**
     * The list and adapter are built here rather than in onCreateView, so one adapter instance
     * serves each view that is later created for this fragment.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if(args != null) {
            pagerTitle = args.getString("TITLE");
            pagerDescription = args.getString("DESC");
            isSearsDeals = args.getBoolean("DEALS_TYPE");


            // A null Deals or an empty response list leaves only the header placeholder, giving a
            // page with a header and no products.
            Deals deals = LocalManager.getInstance().getDeals();
            if(isSearsDeals) {
                // Clearing first keeps products from being added twice if the list already holds
                // entries.
                productByLocations.clear();
                if(deals != null && deals.getProductsBySellerResponseBeans().size() > 0) {

                    // Each seller response adds all of its products in order, so sellers appear
                    // one after another. For example, responses with 3 and 2 products give 5
                    // product rows at positions 1 to 5 once the header is inserted.
                    for(ProductsBySellerResponse productsBySellerResponse : deals.getProductsBySellerResponseBeans()) {
                        productByLocations.addAll(productsBySellerResponse.getProductByLocations());
                    }
                }
            } else {

                productByLocations.clear();
                if(deals != null && deals.getProductsBySellerResponseRelay().size() > 0) {

                    for(ProductsBySellerResponse productsBySellerResponse : deals.getProductsBySellerResponseRelay()) {
                        productByLocations.addAll(productsBySellerResponse.getProductByLocations());
                    }
                }
            }
        }

        // position 0 is a placeholder for the header row
        productByLocations.add(0, new ProductByLocations());
        // Title and description are copied into the adapter here, so a later setPagerTitle call
        // does not change the header text.
        dealsDetailsAdapter = new DealsDetailsAdapter(productByLocations, this, pagerTitle, pagerDescription);

    }

    /**
     * setupViews must run before setupRecyclerView, because the latter uses the recyclerView field
     * that setupViews assigns.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_deals_details, container, false);
        setupViews(view);
        setupRecyclerView();

        // The activity title is always the fixed text "Deals", whatever pagerTitle holds.
        UiUtil.setActivityTitle(getActivity(), "Deals");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        view = null;
    }

    @Override public void onDetach() {
        super.onDetach();
        // After detach the list reference is null, and updateProducts creates a new list when it
        // finds null here.
        productByLocations = null;
    }

    /**
     * Casts the host activity to TabScrollActivity, so this fragment must be hosted by that
     * activity type or the cast throws.
     */
    private void setupViews(View view) {

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        ((TabScrollActivity) getActivity()).attachScrollListener(recyclerView);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Offsets the refresh spinner's start and end positions to 200 and 300 pixels, without
        // scaling, so it appears below content at the top of the screen.
        swipeRefreshLayout.setProgressViewOffset(false, 200, 300);
    }

    private void setupRecyclerView() {
        // Two vertical columns. GAP_HANDLING_NONE stops the manager from moving items between
        // columns to fill gaps. The header row is made to span both columns in onBindViewHolder.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(dealsDetailsAdapter);
    }

    @Override public void onClick(View v) {
        // Both ids get the bound product as their tag in onBindViewHolder. The instanceof checks
        // ignore clicks on views that carry no product.
        switch (v.getId()) {
            case R.id.ibAddToList:
                if(v.getTag() instanceof ProductByLocations) {
                    ProductByLocations productByLocations = (ProductByLocations) v.getTag();
                    openAddToList(productByLocations);
                }
                break;

            case R.id.container_view:
                if(v.getTag() instanceof ProductByLocations) {
                    ProductByLocations productByLocations = (ProductByLocations) v.getTag();

                    // On Lollipop and later, a shared-element transition is used. The card's
                    // image, name and two price views are each paired with a transition name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ImageView ivProductImage = (ImageView) v.findViewById(R.id.ivProduct);
                        TextView tvProductName = (TextView) v.findViewById(R.id.tvProductName);
                        TextView tvProductRegular = (TextView) v.findViewById(R.id.tvProductRegular);
                        TextView tvProductCost = (TextView) v.findViewById(R.id.tvProductCost);

                        Pair<View, String> p1 = Pair.create((View) ivProductImage, "shareImage");
                        Pair<View, String> p2 = Pair.create((View) tvProductName, "shareText");
                        Pair<View, String> p3 = Pair.create((View) tvProductRegular, "shareSalePrice");
                        Pair<View, String> p4 = Pair.create((View) tvProductCost, "shareRegularPrice");

                        // The return transition is set only when all four views were found, but
                        // the pairs are passed on either way.
                        if(ivProductImage != null && tvProductName != null && tvProductRegular != null && tvProductCost != null) {
                            setSharedElementReturnTransition(TransitionInflater.from(getActivity()).inflateTransition(R.transition.default_transition));
                        }
                        openProductDetailsWithTransition(productByLocations, p1, p2, p3, p4);
                    } else {
                        openProductDetails(productByLocations);
                    }
                }
                break;
        }

    }

    /**
     * Records the product id with addCreatedList and stores a SellerInfo in LocalManager before
     * starting the details screen. isWcps is true when the seller name matches one seller name
     * case-insensitively and the part number has no underscore, so "12345" gives true and "123_45"
     * gives false. Seller name and part number must be non-null.
     */
    private void openProductDetails(ProductByLocations productByLocations) {
        LocalManager.getInstance().addCreatedList(productByLocations.getId());

        boolean isWcps = false;
        if (productByLocations.getSellerName().equalsIgnoreCase("kmart") && !productByLocations.getPartNumber().contains("_")) {
            isWcps = true;
        }

        LocalManager.getInstance().setSellerInfo(buildSellerInfo(productByLocations));

        Bundle bundle = new Bundle();
        bundle.putString("partNumber", productByLocations.getPartNumber());
        bundle.putString("productSourceId", productByLocations.getProductSourceId());
        bundle.putString("MALL_NAME", productByLocations.getMallName());
        bundle.putString("SELLER_NAME", productByLocations.getSellerName());
        // The cart's part number is adjusted by isWcps in buildCart before it is stored.
        bundle.putParcelable("cart", buildCart(productByLocations, isWcps));
        bundle.putBoolean("SHOW_SLIDING", true);

        bundle.putString("productName", productByLocations.getName());
        bundle.putString("productRegularPrice", productByLocations.getRegularPrice());
        // Only the large image bean's URL is sent here. If it is absent the value is null, with no
        // fallback to getImage.
        bundle.putString("imageURL", productByLocations.getLargeImageBean() != null ? productByLocations.getLargeImageBean().getUrl() : null);
        bundle.putString("productSalePrice", productByLocations.getSalePrice());


        AddFragments.startNoDrawerFragment(getActivity(), bundle, ProductDetailsFragment.class);
    }

    /**
     * Picks the image URL from the large image bean first, then from getImage. The 200 by 200 size
     * query is added only when the large bean exists and reports hasDudeImage.
     */
    private void openAddToList(ProductByLocations productByLocations) {
        String imageUrl = null;
        if (productByLocations.getLargeImageBean() != null) {
            imageUrl = productByLocations.getLargeImageBean().getUrl();
        } else if (productByLocations.getImage() != null) {
            imageUrl = productByLocations.getImage();
        }

        if (AppUtil.isValidString(imageUrl)) {
            if (productByLocations.getLargeImageBean() != null && productByLocations.getLargeImageBean().hasDudeImage()) {
                imageUrl += "?wid=200&hei=200";

            }
        }

        Bundle bundle = new Bundle();
        bundle.putString("partNumber", productByLocations.getPartNumber());
        bundle.putString("productSourceId", productByLocations.getProductSourceId());

        // The product name is used as the description when the description is not a valid string.
        if (AppUtil.isValidString(productByLocations.getDescription())) {
            bundle.putString("prodDescription", productByLocations.getDescription());
        } else {
            bundle.putString("prodDescription", productByLocations.getName());
        }
        bundle.putString("imageUrl", imageUrl);
        bundle.putString("productSellerName", productByLocations.getSellerName());

        bundle.putString("productName", productByLocations.getName());
        bundle.putString("productName", productByLocations.getName());
        bundle.putString("productRegularPrice", productByLocations.getRegularPrice());
        bundle.putString("imageURL", productByLocations.getLargeImageBean() != null ? productByLocations.getLargeImageBean().getUrl() : null);
        bundle.putString("productSalePrice", productByLocations.getSalePrice());

        AddFragments.startNoDrawerFragment(getActivity(), bundle, FragmentAddToList.class);
    }

    /**
     * Builds the same Bundle as openProductDetails except for SHOW_SLIDING. The start call sits
     * behind the same Lollipop check that onClick uses before calling this method.
     */
    private void openProductDetailsWithTransition(ProductByLocations productByLocations, Pair<View, String>... pairs) {
        LocalManager.getInstance().addCreatedList(productByLocations.getId());

        boolean isWcps = false;
        if (productByLocations.getSellerName().equalsIgnoreCase("kmart") && !productByLocations.getPartNumber().contains("_")) {
            isWcps = true;
        }

        LocalManager.getInstance().setSellerInfo(buildSellerInfo(productByLocations));

        Bundle bundle = new Bundle();
        bundle.putString("partNumber", productByLocations.getPartNumber());
        bundle.putString("productSourceId", productByLocations.getProductSourceId());
        bundle.putString("MALL_NAME", productByLocations.getMallName());
        bundle.putString("SELLER_NAME", productByLocations.getSellerName());
        bundle.putParcelable("cart", buildCart(productByLocations, isWcps));
        bundle.putString("productName", productByLocations.getName());
        bundle.putString("productRegularPrice", productByLocations.getRegularPrice());
        bundle.putString("imageURL", productByLocations.getLargeImageBean() != null ? productByLocations.getLargeImageBean().getUrl() : null);
        bundle.putString("productSalePrice", productByLocations.getSalePrice());


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The varargs pairs go straight to makeSceneTransitionAnimation, which takes them as
            // view and transition-name pairs.
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(getActivity(), pairs);
            AddFragments.startNoDrawerFragmentWithOptions(getActivity(), bundle, ProductDetailsFragment.class, options);
        }
    }

    /**
     * Sets both id and sellerId to the product's seller ID. The unit number comes from the first
     * fulfillment type, only when it has a store unit number.
     */
    private SellerInfo buildSellerInfo(ProductByLocations productByLocations) {
        SellerInfo sellerInfo = new SellerInfo();
        sellerInfo.setId(productByLocations.getSellerID());
        sellerInfo.setSellerId(productByLocations.getSellerID());
        sellerInfo.setSellerName(productByLocations.getSellerName());

        try {
            if (productByLocations.getFulfillmentTypes().size() > 0) {
                if (productByLocations.getFulfillmentTypes().get(0).getStoreUnitNumber() != null) {
                    sellerInfo.setUnitNumber(productByLocations.getFulfillmentTypes().get(0).getStoreUnitNumber());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "error! " + e.getMessage());
        }

        return sellerInfo;
    }

    // the part number carries a trailing 'P' exactly when isWcps is set
    public Cart buildCart(ProductByLocations productByLocations, boolean isWcps) {
        // Trace of the part-number adjustment: "1234P" with isWcps false becomes "1234", and
        // "1234" with isWcps true becomes "1234P". "1234P" with true and "1234" with false are
        // left unchanged.
        Cart cart = new Cart();

        LocalManager localManager = LocalManager.getInstance();

        cart.setBuyerId(localManager.getUserID());
        String partNumber = productByLocations.getPartNumber();
        // Reads the last character, so the part number must be non-empty.
        char lastChar = partNumber.charAt(partNumber.length() - 1);
        if (lastChar == 'P') {
            if (!isWcps) {
                partNumber = partNumber.substring(0, partNumber.length() - 1);
            }
        } else {
            if (isWcps) {
                partNumber = partNumber + "P";
            }
        }
        cart.setPartNumber(partNumber);
        // Uses the sale price unless it is null, in which case the regular price is used. An empty
        // sale string is still taken, because only null is checked.
        cart.setPrice(productByLocations.getSalePrice() == null ? productByLocations.getRegularPrice() : productByLocations.getSalePrice());
        // Both session keys and the buyer id are copied from LocalManager when the cart is built.
        cart.setLocalSessionKey(localManager.getLocalSessionKey());
        cart.setSessionKey(localManager.getClientSessionKey());
        cart.setWcsProduct(isWcps);
        cart.setPartName(productByLocations.getName());
        cart.setSellerId(productByLocations.getSellerID());
        return cart;
    }

    public String getPagerTitle() {
        return pagerTitle;
    }

    public void setPagerTitle(String title) {
        this.pagerTitle = title;
    }

    /**
     * Casts the parent fragment to DealsDetailsFragment, so this fragment must be nested in one.
     * The spinner keeps showing until stopRefreshing is called.
     */
    @Override
    public void onRefresh() {
        ((DealsDetailsFragment)getParentFragment()).onSlideComplete();
    }

    /**
     * Uses the layout found in setupViews, so it needs onCreateView to have run first.
     */
    public void stopRefreshing() {
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Refills the list in place and puts the header placeholder back at index 0. For example,
     * responses with 4 and 1 products give a size of 6. products must be non-null.
     */
    public void updateProducts(List<ProductsBySellerResponse> products) {
        if(productByLocations != null) {
            productByLocations.clear();
        } else {
            productByLocations = new LinkedList<>();
        }
        productByLocations.add(0, new ProductByLocations());
        for(ProductsBySellerResponse product : products) {
            productByLocations.addAll(product.getProductByLocations());
        }
        // A full data-set change is signalled because the whole list has been replaced.
        dealsDetailsAdapter.notifyDataSetChanged();
    }

    public boolean isSearsDeals() {
        return isSearsDeals;
    }

    /**
     * Binds the header at position 0 from the copied title and description, and binds products at
     * every later position from the shared list. The placeholder object at index 0 is never read.
     */
    static class DealsDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LinkedList<ProductByLocations> productByLocations = null;
        private View.OnClickListener clickListener = null;
        private String pagerTitle;
        private String pagerDescription;

        public DealsDetailsAdapter(LinkedList<ProductByLocations> productByLocations, View.OnClickListener clickListener, String title, String description) {
            this.productByLocations = productByLocations;
            this.clickListener = clickListener;
            this.pagerTitle = title;
            this.pagerDescription = description;
        }

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 0 inflates the header layout, and any other type inflates the product
            // card.
            if(viewType == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.deals_pager_header, parent, false);
                return new ViewHolderHeader(view);

            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_deals_subcategory, parent, false);
                return new ViewHolderProduct(view);
            }
        }

        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if(holder instanceof ViewHolderProduct) {
                ViewHolderProduct viewHolderProduct = (ViewHolderProduct) holder;

                // LinkedList.get walks the list from one end, so each bind costs time that grows
                // with the list's length.
                ProductByLocations product = productByLocations.get(position);

                // The cost text is set up to three times, and the last valid value wins. With
                // regular "20" and sale "15" it ends as "$15", with "$20" struck through. With
                // regular "20" and no sale it ends as "$20", and the struck "$20" is also shown.
                if(product.getSalePrice() == null) {
                    viewHolderProduct.tvProductCost.setText("$" + product.getRegularPrice());
                } else {
                    viewHolderProduct.tvProductCost.setText("$" + product.getSalePrice());
                }

                String regularPrice = product.getRegularPrice();
                String salePrice = product.getSalePrice();
                if(AppUtil.isValidString(regularPrice)) {
                    viewHolderProduct.tvProductRegular.setText("$" + product.getRegularPrice());
                    // The strike-through flag is added to the existing paint flags and is never
                    // removed. The view is hidden instead when there is no regular price.
                    viewHolderProduct.tvProductRegular.setPaintFlags(viewHolderProduct.tvProductRegular.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    viewHolderProduct.tvProductCost.setText("$" + product.getRegularPrice());
                    viewHolderProduct.tvProductRegular.setVisibility(View.VISIBLE);
                } else {
                    viewHolderProduct.tvProductRegular.setVisibility(View.GONE);
                }

                if(AppUtil.isValidString(salePrice)) {
                    viewHolderProduct.tvProductCost.setText("$" + product.getSalePrice());
                }


                // Html.fromHtml renders markup and entities in product names instead of showing
                // them as raw text.
                viewHolderProduct.tvProductName.setText(Html.fromHtml(product.getName()));

                String url = null;
                if (product.getLargeImageBean() != null) {
                    url = product.getLargeImageBean().getUrl();
                } else if (product.getImage() != null) {
                    url = product.getImage();
                }

                // The image is cleared when no valid URL exists, so a recycled row does not keep
                // the previous product's image.
                if (AppUtil.isValidString(url)) {
                    if (product.getLargeImageBean() != null) {
                        if (product.getLargeImageBean().hasDudeImage()) {
                            //Specify hei(ght) and wid(th)
                            url += "?wid=200&hei=200";
                        }
                    }
                    RelayImageLoader.loadCircleImage(viewHolderProduct.itemView.getContext(), url, viewHolderProduct.ivProduct);
                } else {
                    viewHolderProduct.ivProduct.setImageDrawable(null);
                }

                if(AppUtil.isValidString(product.getSellerName())) {
                    viewHolderProduct.tvSellerName.setText(product.getSellerName());
                    viewHolderProduct.tvSellerName.setVisibility(View.VISIBLE);
                } else {
                    viewHolderProduct.tvSellerName.setVisibility(View.GONE);
                }
                // Tags are reset on each bind, so after recycling onClick receives the product for
                // the row's current position.
                viewHolderProduct.ibAddToList.setTag(product);
                viewHolderProduct.ibAddToList.setOnClickListener(clickListener);

                viewHolderProduct.containerView.setTag(product);
                viewHolderProduct.containerView.setOnClickListener(clickListener);
            } else if (holder instanceof ViewHolderHeader) {
                ViewHolderHeader header = (ViewHolderHeader) holder;

                // This cast requires the StaggeredGridLayoutManager set in setupRecyclerView. Full
                // span makes the header stretch across both columns.
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams.setFullSpan(true);

                header.tvTitle.setText(pagerTitle);
                header.tvDescription.setText(pagerDescription);
            }
        }

        @Override public int getItemCount() {
            // Returns 0 when the adapter was given a null list.
            if(productByLocations == null) {
                return 0;
            }
            return productByLocations.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 is the header, which matches the placeholder the fragment keeps at
            // index 0.
            return position == 0 ? 0 : 1;
        }

        /**
         * Looks up the card's child views once per holder and makes the add-to-list button visible
         * on each card.
         */
        public static class ViewHolderProduct extends RecyclerView.ViewHolder {
            private TextView tvProductName = null;
            private TextView tvProductCost = null;
            private ImageButton ibAddToList = null;
            private ImageView ivProduct = null;
            private TextView tvProductRegular, tvSellerName;
            private View containerView = null;

            public ViewHolderProduct(View itemView) {
                super(itemView);
                tvProductName = (TextView) itemView.findViewById(R.id.tvProductName);
                tvProductCost = (TextView) itemView.findViewById(R.id.tvProductCost);
                tvProductRegular = (TextView) itemView.findViewById(R.id.tvProductRegular);
                tvSellerName = (TextView) itemView.findViewById(R.id.tvSellerName);
                ivProduct = (ImageView) itemView.findViewById(R.id.ivProduct);
                ibAddToList = (ImageButton) itemView.findViewById(R.id.ibAddToList);
                ibAddToList.setVisibility(View.VISIBLE);
                containerView = itemView.findViewById(R.id.container_view);
            }
        }

        /**
         * Holds the title and description views of the header layout.
         */
        public static class ViewHolderHeader extends RecyclerView.ViewHolder {
            private final TextView tvTitle, tvDescription;

            public ViewHolderHeader(View itemView) {
                super(itemView);
                tvTitle = (TextView) itemView.findViewById(R.id.deals_page_title);
                tvDescription = (TextView) itemView.findViewById(R.id.deals_page_description);
            }
        }
    }
}
