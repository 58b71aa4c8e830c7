/*
 * Shows a list of LWHproduct items in a RecyclerView built in code, where a row tap opens the
 * product details screen and a delete button revealed by swiping removes the item. The list
 * arrives through setProducts, which may run before or after the view exists, and onResume pushes
 * the stored list into the adapter again. Deleting an item also sends a buyer-preference request
 * through an RxJava call on the io scheduler. The subscription is kept in disposable so that
 * onStop can dispose it.
 */
package com.dordavia.fragments.lwh;

import android.app.ActivityOptions;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordavia.customui.SwipeLayout;
import com.dordavia.data_objects.BuyerPreferenceAddToProduct;
import com.dordavia.data_objects.BuyerPreferenceUserAction;
import com.dordavia.data_objects.LWHproduct;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.fragments.cart.ProductDetailsFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.R;
import com.dordavia.malls.TabScrollActivity;
import com.dordavia.network.Constants;
import com.dordavia.network.rest.RelayAPIClient;
import com.dordavia.util.AppUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * The fragment serves as both click and long-click listener for the adapter's rows, and onClick
 * switches on the view id to tell a row tap from a delete tap.
 */
public class LwhMore extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * The delete path reads from and removes entries in this list by the row's Integer tag, so
     * that tag must be a valid position in it.
     */
    private ArrayList<LWHproduct> products;
    private RecyclerView recyclerView = null;
    private AdapterLWHMore mAdapter = null;
    /**
     * Set by the withPagerTitle factory and returned by onSlideComplete.
     */
    private String pagerTitle = null;

    /**
     * Each delete overwrites this field, so onStop disposes only the most recent preference-save
     * subscription.
     */
    private Disposable disposable;

    /**
     * Uses the no-argument constructor and stores the title on the instance field, not in the
     * fragment arguments.
     */
    public static LwhMore withPagerTitle(String title) {
        LwhMore lwhMore = new LwhMore();
        lwhMore.setPagerTitle(title);

        return lwhMore;
    }

    public String onSlideComplete() {
        return pagerTitle;
    }

    public void setPagerTitle(String pagerTitle) {
        this.pagerTitle = pagerTitle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The RecyclerView is the whole root view; no layout is inflated.
        recyclerView = new RecyclerView(getActivity());
        // Creates mAdapter here, so mAdapter is non-null from now on, which onResume depends on.
        setupRecyclerView();
        ((TabScrollActivity) getActivity()).attachScrollListener(recyclerView);

        return recyclerView;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the stored list on every resume, which covers a setProducts call made before
        // onCreateView while mAdapter was still null.
        mAdapter.setProducts(products);
        mAdapter.notifyDataSetChanged();
    }

    private void setupRecyclerView() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager
                (getActivity());

        recyclerView.setLayoutManager(layoutManager);

        mAdapter = new AdapterLWHMore(this, this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The row's tag holds its LWHproduct, and its fields are copied into the Bundle keys
            // that the details fragment opens with.
            case R.id.rlContainer:

                LWHproduct product = (LWHproduct) v.getTag() ;

                Bundle bundle = new Bundle();
                bundle.putString("partNumber" , product.getPartNumber());
                bundle.putString("productSourceId" , product.getProductSourceId());
                bundle.putString("MALL_NAME" , product.getMallName());
                bundle.putString("SELLER_NAME" , product.getRetSellerName());
                bundle.putString("productName" , product.getPartName());
                bundle.putString("productSalePrice" , product.getSalePrice());
                bundle.putString("imageURL" , product.getImageUrl());
                bundle.putString("productRegularPrice" , product.getRegularPrice());

                // From Lollipop on, the details screen opens with a shared-element scene
                // transition, and the image, name and price views are paired with transition
                // names.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ImageView imageShare = (ImageView)v.findViewById(R.id.product_img);
                    TextView textShareHderTitle = (TextView)v.findViewById(R.id.tvProductName);
                    TextView shareSalePrice = (TextView)v.findViewById(R.id.tvProductCost);
                    TextView shareRegularPrice = (TextView)v.findViewById(R.id.tvProductCost);

                    Pair<View, String> shareImage = Pair.create((View)imageShare, "shareImage");
                    Pair<View, String> shareText = Pair.create((View)textShareHderTitle, "shareText");
                    Pair<View, String> shareSalePricePair = Pair.create((View)shareSalePrice, "shareSalePrice");
                    Pair<View, String> shareRegularPricePair = Pair.create((View)shareRegularPrice, "shareRegularPrice");

                    AddFragments.startNoDrawerFragmentWithOptions(getActivity(), bundle, ProductDetailsFragment.class,
                            ActivityOptions.makeSceneTransitionAnimation(getActivity(),
                                    AppUtil.getLwhProductTransitionPairs(product, shareImage , shareText , shareSalePricePair,shareRegularPricePair)));
                } else {
                    // Older versions get no scene transition, and only this path adds the
                    // SHOW_SLIDING flag.
                    bundle.putBoolean("SHOW_SLIDING", true);
                    AddFragments.startNoDrawerFragment(getActivity(), bundle, ProductDetailsFragment.class);
                }

                break;

            case R.id.deleteItem:

                // Any tag that is not an Integer makes the delete tap do nothing.
                if (v.getTag() instanceof Integer) {
                    int index = (int) v.getTag();
                    // The product is read before removal so that its preference can be saved; for
                    // example, a tag of 2 saves and removes the third product.
                    final LWHproduct product1 = products.get(index);
                    saveProductPreference(product1);
                    // remove(Object) drops the first element equal to product1, which is the one
                    // at index unless an equal product sits earlier.
                    products.remove(product1);
                    mAdapter.notifyDataSetChanged();
                    // Toggles the enclosing SwipeLayout after the delete, the same call that a
                    // long press makes.
                    if (v.getParent() instanceof SwipeLayout)
                        ((SwipeLayout) v.getParent()).toggle();
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Inside a SwipeLayout, a long press toggles it and consumes the event; otherwise the
        // method returns false so normal handling continues.
        if (v.getParent() instanceof SwipeLayout) {
            ((SwipeLayout) v.getParent()).toggle();
            return true;
        }
        return false;
    }

    /**
     * Combines the removed product's fields with the session key and user id from LocalManager,
     * plus one user action named by the product's action with the value false.
     */
    private void saveProductPreference(LWHproduct product) {

        BuyerPreferenceAddToProduct request = new BuyerPreferenceAddToProduct();
        request.setLocalSessionKey(LocalManager.getInstance().getLocalSessionKey());
        request.setMallName(product.getMallName());
        request.setPartNumber(product.getPartNumber());
        request.setPartName(product.getPartName());
        // Concatenating with an empty string turns a null price into the text "null".
        request.setSalePrice(product.getSalePrice() + "");
        request.setRegularPrice(product.getRegularPrice() + "");
        request.setUserId(LocalManager.getInstance().getUserID());
        request.setSourceApp(Constants.mallChannel);
        request.setProductImageUrl(product.getImageUrl());
        request.setRetSellerName(product.getRetSellerName());

        ArrayList<BuyerPreferenceUserAction> userActions = new ArrayList<>();
        BuyerPreferenceUserAction userAction = new BuyerPreferenceUserAction();
        userAction.setActionName(product.getAction());
        userAction.setActionValue(false);
        userActions.add(userAction);
        request.setUserActions(userActions);

        // Subscribes on the io scheduler and observes on the main thread; the success, error and
        // completion handlers are all empty.
        disposable = RelayAPIClient.getInstance().getApiService().addToBuyerProductPreferences(AppUtil.getAppVersion(), Constants.platform, request, AppUtil.getAppVersion(), "android")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {

                }, throwable -> {

                }, () -> {
                });

    }

    @Override
    public void onStop() {
        super.onStop();
        // The null check covers a fragment that never deleted anything.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * If this runs before onCreateView, only the field is set, and onResume passes the list to the
     * adapter later.
     */
    public void setProducts(ArrayList<LWHproduct> products) {
        this.products = products;

        if(mAdapter != null) {
            mAdapter.setProducts(products);
            mAdapter.notifyDataSetChanged();
        }
    }
}
