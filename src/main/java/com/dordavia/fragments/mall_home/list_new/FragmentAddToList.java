/*
 * Shows a screen where the user picks or creates a shopping list, then sends one of several
 * requests for that list depending on the arguments it was opened with. onCreateView reads the
 * arguments into fields, sets up the views and requests the user's lists. The lists reply fills
 * the ListView, and a row tap or a successful list creation records the chosen list name and
 * dispatches by mode. A non-null moveToList means moving products between lists, a non-null
 * productListFromOrderHistory means adding several past-order products, and otherwise one product
 * is added, either as a user-created product or an existing one. Each response handler clears the
 * busy state, updates LocalManager refresh or per-part-number state flags, and then navigates back
 * or shows a dialog.
 */
package com.dordavia.fragments.mall_home.list_new;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dordavia.R;
import com.dordavia.customui.TwoButtonDialog;
import com.dordavia.data_objects.GetShoppingLists;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.MessageBean;
import com.dordavia.data_objects.ProductCreationDetails;
import com.dordavia.data_objects.ShoppingListBean;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.NoDrawerActivity;
import com.dordavia.network.ErrorMapping;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.RequestListAddFromOrderHistory;
import com.dordavia.requestbody.Request_AddProductToShoppingList;
import com.dordavia.requestbody.Request_CreateShoppingList;
import com.dordavia.requestbody.Request_GetShoppingLists;
import com.dordavia.requestbody.Request_MoveToAnotherList;
import com.dordavia.requestbody.Request_ProductQuickAdd;
import com.dordavia.util.AppPrefs;
import com.dordavia.util.AppUtil;
import com.dordavia.util.RelayImageLoader;
import com.dordavia.util.UiUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The fragment is its own listener for the create-list button and for list row taps.
 */
public class FragmentAddToList extends BaseFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Rebuilt on each lists reply; onItemClick reads the tapped row's list name and global id from
     * it by position.
     */
    private GetShoppingListsAdapter adapter;
    private ListView lv;
    private EditText etNewListName;
    private ImageView ivImageUrl;
    /**
     * Inflated without a parent in onCreateView; every view lookup and the create-list container
     * toggling go through it.
     */
    private View mRootView;

    private String mProdDesc;
    private String mPartNumber;

    /**
     * Destination list name, set from the tapped row or from a newly typed name, and sent by the
     * add, quick-add, move and order-history requests.
     */
    private String listName;
    private String productSourceId;
    /**
     * Starts as the current mall's seller id and is replaced by a "sellerId" argument when one is
     * given; sent with the lists, add, move and order-history requests.
     */
    private String sellerId;
    private String productName;
    private String imageUrl;
    private String msellerName;
    /**
     * When non-null the screen is in move mode, which takes priority over the other modes in every
     * dispatch and in the title choice.
     */
    private List<MoveToListProduct> moveToList;
    protected TextView tvSellername = null;
    /**
     * Global id of the tapped row's list, sent with single-product and order-history adds; it is
     * separate from the preference-stored global id used to create and load lists.
     */
    private String globalId;

    /**
     * Only read from the arguments in product-creation mode; the constructor starts it as "" so
     * the quick-add request carries an empty string when no price argument is given.
     */
    private String price;
    private String productSource;
    /**
     * Non-null selects order-history mode unless moveToList is also set.
     */
    private List<MoveToListProduct> productListFromOrderHistory;
    /**
     * Source list of a move; its entry is dropped from the shown lists so it cannot be picked as
     * the destination. When null, nothing is dropped.
     */
    private String fromListName=null;
    /**
     * Makes addProduct send the quick-add request instead of the plain add.
     */
    private boolean isForProductCreation=false;
    protected TextView tvPrdDes;
    private LinearLayout productInfoContainer;

    public FragmentAddToList() {
        this.price = "";
    }

    /**
     * Arguments must be read before initViews, which hides the product header by mode, and
     * loadShoppingLists runs after initViews because its reply writes into the ListView. With no
     * mall selected the user is sent to mall selection, but the rest of the method still runs, so
     * sellerId then comes only from the arguments.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        this.mRootView = inflater.inflate(R.layout.add_to_list, null);
        if (LocalManager.getInstance().getMall() == null) {
            AddFragments.returnToMallSelection(getActivity());
        } else {
            this.sellerId = LocalManager.getInstance().getMall().getSellerId();
        }
        Bundle extras = getArguments();
        if (extras != null) {
            if (extras.containsKey("productSellerName")) {
                this.msellerName = extras.getString("productSellerName");
            }
            if (extras.containsKey("prodDescription")) {
                this.mProdDesc = extras.getString("prodDescription");
            }
            if (extras.containsKey("imageUrl")) {
                this.imageUrl = extras.getString("imageUrl");
            }
            if (extras.containsKey("productName")) {
                this.productName = extras.getString("productName");
            }
            if (extras.containsKey("partNumber")) {
                this.mPartNumber = extras.getString("partNumber");
            }
            if (extras.containsKey("productSourceId")) {
                this.productSourceId = extras.getString("productSourceId");
            }
            if (extras.containsKey("ListMoveToAnother")) {
                this.moveToList = extras.getParcelableArrayList("ListMoveToAnother");
            }
            if (extras.containsKey("productListFromOrderHistory")) {
                this.productListFromOrderHistory = extras.getParcelableArrayList("productListFromOrderHistory");
            }
            if (extras.containsKey("sellerId")) {
                // The argument overrides the mall's seller id read above.
                this.sellerId = extras.getString("sellerId");
            }
            if (extras.containsKey("FromListName")) {
                this.fromListName = extras.getString("FromListName");
            }
            // Price, product source and the empty seller-name default apply only when
            // isForProductCreation is true.
            if(extras.containsKey("isForProductCreation")){
                this.isForProductCreation = extras.getBoolean("isForProductCreation");
                if(this.isForProductCreation){
                    if(extras.containsKey("price")){
                        this.price= extras.getString("price");
                    }
                    // An empty seller name keeps populateProductInfo's header branch active, so
                    // with productName "Milk" the header reads " - Milk".
                    if(this.msellerName == null){
                        this.msellerName="";
                    }
                    if(extras.containsKey("productSource")){
                        this.productSource= extras.getString("productSource");
                    }
                }
            }
        }
        // Same priority as the dispatch: move first, then order history, then single add.
        if (this.moveToList != null) {
            UiUtil.setActivityTitle(getActivity(), "Move to a list");
            setScreenName("Move To A List");
        } else if(this.productListFromOrderHistory!=null){
            UiUtil.setActivityTitle(getActivity(), "Select a List");
            setScreenName("Select A List");
        } else {
            UiUtil.setActivityTitle(getActivity(), "Add to a list");
            setScreenName("Add To A List");
        }
        initViews();
        loadShoppingLists(this.sellerId);
        return this.mRootView;
    }

    /**
     * Binds views and wires the create-list controls. A list can be created from the keyboard's Go
     * or Done action or from the btnCreateList button; both check the name with
     * AppUtil.isValidString and show the same toast when it fails.
     */
    private void initViews() {
        this.productInfoContainer = (LinearLayout) this.mRootView.findViewById(R.id.product_info_container);
        if(this.moveToList!=null||this.productListFromOrderHistory!=null){
            this.productInfoContainer.setVisibility(View.GONE);
        }else{
            this.productInfoContainer.setVisibility(View.VISIBLE);
        }
        this.tvPrdDes = (TextView) this.mRootView.findViewById(R.id.tvPDesc);
        this.tvSellername = (TextView) this.mRootView.findViewById(R.id.tvSellername);
        this.ivImageUrl = (ImageView) this.mRootView.findViewById(R.id.ivImageUrl);
        this.lv = (ListView) this.mRootView.findViewById(R.id.shopping_list_lv);
        this.lv.setOnItemClickListener(this);
        this.etNewListName = (EditText) this.mRootView.findViewById(R.id.ed_list_name);
        this.etNewListName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only Go and Done are consumed; other actions return false so the framework
                // handles them.
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE) {
                    String newListName = v.getEditableText().toString();
                    if (AppUtil.isValidString(newListName)) {
                        // The create reply arrives later on the main thread, so listName, set on
                        // the next line, is ready when handleCreateListResponse dispatches with
                        // it.
                        FragmentAddToList.this.createShoppingList(newListName);
                        FragmentAddToList.this.listName = newListName;
                    } else {
                        UiUtil.showShortToast(FragmentAddToList.this.getActivity(), "Please enter the name of the list");
                    }
                    handled = true;
                }
                return handled;
            }
        });
        populateProductInfo();
        this.mRootView.findViewById(R.id.btnCreateList).setOnClickListener(this);
        RelativeLayout btnShowEdittText = (RelativeLayout) this.mRootView.findViewById(R.id.btnShowEdittText);
        // Tapping the placeholder row swaps it for the name-entry container and opens the keyboard
        // on the field; the cancel button below reverses this.
        btnShowEdittText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentAddToList.this.mRootView.findViewById(R.id.create_list_container).setVisibility(View.VISIBLE);
                FragmentAddToList.this.mRootView.findViewById(R.id.btnShowEdittText).setVisibility(View.GONE);
                FragmentAddToList.this.etNewListName.requestFocus();
                UiUtil.showKeyboard(FragmentAddToList.this.getActivity(), FragmentAddToList.this.etNewListName);
            }
        });
        Button btn = (Button) this.mRootView.findViewById(R.id.btn_cancel_createList);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentAddToList.this.mRootView.findViewById(R.id.create_list_container).setVisibility(View.GONE);
                FragmentAddToList.this.mRootView.findViewById(R.id.btnShowEdittText).setVisibility(View.VISIBLE);
                // Focus moves to the container so the text field gives it up before the keyboard
                // is hidden.
                FragmentAddToList.this.mRootView.findViewById(R.id.create_list_container).requestFocus();
                UiUtil.hideKeyboard(FragmentAddToList.this.getActivity(), FragmentAddToList.this.etNewListName);
            }
        });
        if (getActivity() instanceof NoDrawerActivity) {
            ((NoDrawerActivity) getActivity()).hideOverlay();
        }
    }

    /**
     * Reacts to login flags held in LocalManager, clearing each before acting so it is handled
     * once. A cancelled login while the lists request was the current API closes the screen; after
     * a successful login the lists are reloaded whatever the current API is, as both switch
     * branches do the same.
     */
    public void onResume() {
        super.onResume();
        if (LocalManager.getInstance().isCancelLogin()) {
            LocalManager.getInstance().setCancelLogin(false);
            switch (LocalManager.getInstance().getCurrentApi()) {
                case "getShoppingLists/v2":
                    AddFragments.goBack(getActivity());
                    break;
            }
        }
        if (LocalManager.getInstance().isAfterSuccessfulLogin()) {
            LocalManager.getInstance().setAfterSuccessfulLogin(false);
            switch (LocalManager.getInstance().getCurrentApi()) {
                case "getShoppingLists/v2":
                    loadShoppingLists(this.sellerId);
                    break;
                default:
                    loadShoppingLists(this.sellerId);
                    break;
            }
        }
    }

    /**
     * Fills the product header; for seller "Store" and product "Milk" the second line reads "Store
     * - Milk".
     */
    private void populateProductInfo() {
        if (this.tvPrdDes != null) {
            this.tvPrdDes.setText(this.mProdDesc);
        }
        if (this.msellerName != null) {
            this.tvSellername.setText(this.msellerName + " - " + this.productName);
        }
        if (this.imageUrl != null) {
            // post defers the image load until the view is attached and the current UI work is
            // done; onSlideComplete then skips blank URLs.
            this.ivImageUrl.post(() -> onSlideComplete());
        }
    }

    public void onSlideComplete() {
        if (AppUtil.isValidString(this.imageUrl)) {
            RelayImageLoader.loadCircleImage(getActivity(), this.imageUrl, this.ivImageUrl);
        }
    }

    /**
     * Uses the global id from AppPrefs, not the selected row's; the reply goes to
     * createListResponseListener, which carries on with the add or move into the new list.
     */
    private void createShoppingList(String newListName) {
        UiUtil.hideKeyboard(getActivity(), this.etNewListName);
        String globalID = AppPrefs.getInstance(getActivity()).getGlobalId();
        String volleyUrl = HelperVolley.buildApiUri("/createShoppingList/v2").toString();
        HelperVolley.callApiWithJson(getActivity(), volleyUrl, "createShoppingList/v2", createListResponseListener(), new Gson().toJson(new Request_CreateShoppingList(newListName, globalID)), MessageBean.class);
    }

    protected Response.Listener<MessageBean> createListResponseListener() {
        return new Response.Listener<MessageBean>() {
            public void onResponse(MessageBean messageBean) {
                handleCreateListResponse(messageBean);
            }

            // Only a success code continues, running the same mode dispatch as onItemClick with
            // the name set by the caller. Any other reply only dismisses the progress indicator,
            // with no message.
            public void handleCreateListResponse(MessageBean responseBean) {
                UiUtil.dismissProgress();
                if (responseBean != null && AppUtil.isValidString(responseBean.getResponseCode())
                        && Integer.parseInt(responseBean.getResponseCode()) == ErrorMapping.SUCCESS.getCode()) {
                    if (FragmentAddToList.this.moveToList != null) {
                        FragmentAddToList.this.moveProductsToList();
                    } else if(FragmentAddToList.this.productListFromOrderHistory!=null){
                        FragmentAddToList.this.addFromOrderHistory();
                    }  else {
                        FragmentAddToList.this.addProduct();
                    }
                }
            }
        };
    }

    public void addProduct() {
        if(this.isForProductCreation){
            createUserProduct();
        }else {
            addProductToList();
        }
    }

    /**
     * Sends the product fields received as arguments together with the chosen list name; unlike
     * addProductToList it sends no part number, seller id or global id.
     */
    private void createUserProduct(){
        Request_ProductQuickAdd quickAddProduct = new Request_ProductQuickAdd(this.imageUrl,this.productName,this.price,this.msellerName,this.listName,this.productSource);
        HelperVolley.callApiWithJson(getActivity(), 
            HelperVolley.buildApiUri("/userProducts/createUserProductForList").toString(),"userProducts/createUserProductForList", createUserProductListener(), new Gson().toJson(quickAddProduct), ProductCreationDetails.class);
    }

    private Response.Listener<ProductCreationDetails> createUserProductListener() {
        return new Response.Listener<ProductCreationDetails>() {
            @Override
            public void onResponse(ProductCreationDetails productDetails) {
                handleUserProductResponse(productDetails);
            }

            // Success goes back and then toasts; a failure shows the server message under an empty
            // title, or the default oops dialog when there is no message. A null reply or null
            // message bean only clears the busy state.
            private void handleUserProductResponse(ProductCreationDetails productDetails) {
             UiUtil.setBusy(getActivity(),false);
                if (productDetails!=null && productDetails.getMessageBean()!=null) {
                    String responseCode = productDetails.getMessageBean().getResponseCode();
                    String responseMessage = productDetails.getMessageBean().getMessage();

                    if (responseCode != null && Integer.parseInt(responseCode) == ErrorMapping.SUCCESS.getCode()) {
                       AddFragments.goBack(getActivity());
                        UiUtil.showShortToast(getActivity(),"Added sucessfully");
                   
                    } else {
                        if (AppUtil.isValidString(responseMessage)) {
                            showMessageDialog("", responseMessage);
                        } else {
                            showMessageDialog(getResources().getString(R.string.dialog_error_title_oops), getResources().getString(R.string.dialog_message_default));
                        }
                    }
                }
            }
        };
    }


    /**
     * Sends the user id, chosen list, part number, product source id, seller id and the row's
     * global id. Success and failure codes are handled by addProductResponseListener; transport
     * errors go to the error listener below.
     */
    private void addProductToList() {
        Request_AddProductToShoppingList addProductRequestBody = new Request_AddProductToShoppingList(LocalManager.getInstance().getUserID(), this.listName, this.mPartNumber, this.productSourceId, this.sellerId, this.globalId, "");
        HelperVolley.callApiWithJsonAndErrorListener(getActivity(), HelperVolley.buildApiUri("/addProductToShoppingList/v1").toString(), "addProductToShoppingList/v1", addProductResponseListener(), new Gson().toJson(addProductRequestBody), MessageBean.class, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                // The state map is keyed by part number. With no entry, get yields null and
                // setState throws; the catch swallows that.
                try {
                    LocalManager.getInstance().getAddItemToListProductStateMap().get(FragmentAddToList.this.mPartNumber).setState(LocalManager.AddToListState.FAILED);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                HelperVolley.handleError(error);
            }
        });
    }

    private Response.Listener<MessageBean> addProductResponseListener() {
        return new Response.Listener<MessageBean>() {
            public void onResponse(MessageBean messageBean) {
                handleAddProductResponse(messageBean);
            }

            // Maps the response code onto this product's entry in the add-to-list state map, keyed
            // by mPartNumber. SUCCESS sets ADDED and also flags list items and shopping lists for
            // refresh, PROMOTIONEXPIRED sets FAILED, and FAILURE sets ALREADY_ADDED; all three
            // then go back. Other codes keep the screen open with a long toast of the server
            // message or the default dialog. A missing map entry is skipped by the null check.
            private void handleAddProductResponse(MessageBean responseBean) {
                UiUtil.setBusy(FragmentAddToList.this.getActivity(), false);
                if (responseBean == null || !AppUtil.isValidString(responseBean.getResponseCode())) {
                    FragmentAddToList.this.showMessageDialog(FragmentAddToList.this.getResources().getString(R.string.dialog_error_title_oops), FragmentAddToList.this.getResources().getString(R.string.dialog_message_default));
                } else if (Integer.parseInt(responseBean.getResponseCode()) == ErrorMapping.SUCCESS.getCode()) {
                    LocalManager.getInstance().setListItemsNeedRefresh(true);
                    LocalManager.getInstance().setRefreshShoppingList(true);
                    try {
                        LocalManager.AddToListState status = LocalManager.getInstance().getAddItemToListProductStateMap().get(FragmentAddToList.this.mPartNumber);
                        if (status != null) {
                            status.setState(LocalManager.AddToListState.ADDED);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AddFragments.goBack(FragmentAddToList.this.getActivity());
                } else if (Integer.parseInt(responseBean.getResponseCode()) == ErrorMapping.PROMOTIONEXPIRED.getCode()) {
                    try {
                        LocalManager.AddToListState status = LocalManager.getInstance().getAddItemToListProductStateMap().get(FragmentAddToList.this.mPartNumber);
                        if (status != null) {
                            status.setState(LocalManager.AddToListState.FAILED);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AddFragments.goBack(FragmentAddToList.this.getActivity());
                } else if (Integer.parseInt(responseBean.getResponseCode()) == ErrorMapping.FAILURE.getCode()) {
                    try {
                        LocalManager.AddToListState status = LocalManager.getInstance().getAddItemToListProductStateMap().get(FragmentAddToList.this.mPartNumber);
                        if (status != null) {
                            status.setState(LocalManager.AddToListState.ALREADY_ADDED);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AddFragments.goBack(FragmentAddToList.this.getActivity());
                } else if (AppUtil.isValidString(responseBean.getMessage())) {
                    UiUtil.showLongToast(FragmentAddToList.this.getActivity(), responseBean.getMessage());
                } else {
                    FragmentAddToList.this.showMessageDialog(FragmentAddToList.this.getResources().getString(R.string.dialog_error_title_oops), FragmentAddToList.this.getResources().getString(R.string.dialog_message_default));
                }
            }
        };
    }

    private void showMessageDialog(String title, String message) {
        UiUtil.createTwoButtonDialog(getActivity(), title, message, null, "OK").show();
    }

    /**
     * Records the tapped row's list name and global id, then dispatches by mode in the same order
     * as the create-list reply.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        this.listName = this.adapter.getItemAt(i).getListName();
        this.globalId = this.adapter.getItemAt(i).getGlobalId();
        if (this.moveToList != null) {
            moveProductsToList();
        } else if(this.productListFromOrderHistory!=null){
            addFromOrderHistory();
        } else {
            addProduct();
        }
    }

    /**
     * Handles only btnCreateList, and only while the name field's own visibility is VISIBLE; the
     * listName assignment mirrors the keyboard path.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCreateList:
                if (this.etNewListName.getVisibility() == View.VISIBLE) {
                    String newListName = this.etNewListName.getText().toString();
                    if (AppUtil.isValidString(newListName)) {
                        createShoppingList(newListName);
                        this.listName = newListName;
                        return;
                    }
                    UiUtil.showShortToast(getActivity(), "Please enter the name of the list");
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Requests the lists for the given seller with the user id and the stored global id; the reply
     * replaces the adapter through shoppingListsResponseListener.
     */
    private void loadShoppingLists(String sellerId) {
        String globalId = AppPrefs.getInstance(getActivity()).getGlobalId();
        String volleyUrl = HelperVolley.buildApiUri("/getShoppingLists/v2").toString();
        HelperVolley.callApiWithJson(getActivity(), volleyUrl, "getShoppingLists/v2", shoppingListsResponseListener(), new Gson().toJson(new Request_GetShoppingLists(LocalManager.getInstance().getUserID(), sellerId, globalId, "")), GetShoppingLists.class);
    }

    private Response.Listener<GetShoppingLists> shoppingListsResponseListener() {
        return new Response.Listener<GetShoppingLists>() {
            public void onResponse(GetShoppingLists shoppingLists) {
                handleShoppingListsResponse(shoppingLists);
            }

            // Removal goes through the iterator so the list can change while being walked. For
            // lists "Weekly" and "Party" with fromListName "Weekly", only "Party" is shown.
            private void handleShoppingListsResponse(GetShoppingLists shoppingLists) {
                UiUtil.setBusy(FragmentAddToList.this.getActivity(), false);
                ArrayList<ShoppingListBean> arrayList=shoppingLists.getShoppingListBeans();
                Iterator<ShoppingListBean> iterator = arrayList.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getListName().equals(FragmentAddToList.this.fromListName)) {
                        iterator.remove();
                    }
                }
                FragmentAddToList.this.showShoppingLists(arrayList);
            }
        };
    }

    private void showShoppingLists(ArrayList<ShoppingListBean> shoppingListBeans) {
        this.adapter = new GetShoppingListsAdapter(shoppingListBeans, getActivity());
        this.lv.setAdapter(this.adapter);
    }

    /**
     * Moves the products in moveToList from fromListName to the chosen list; the reply is handled
     * by moveProductsResponseListener.
     */
    public void moveProductsToList() {
        String volleyUrl = HelperVolley.buildApiUri("/moveProductsFromOneListToAnother/v1").toString();
        GsonBuilder builder = new GsonBuilder();
        // 128 is java.lang.reflect.Modifier.TRANSIENT, so the exclusion set becomes transient
        // fields only, replacing Gson's default set when the move request is serialized.
        builder.excludeFieldsWithModifiers(128);
        HelperVolley.callApiWithJson(getActivity(), volleyUrl, "moveProductsFromOneListToAnother/v1", moveProductsResponseListener(), builder.create().toJson(new Request_MoveToAnotherList(LocalManager.getInstance().getUserID(), this.fromListName, this.listName, this.moveToList, this.sellerId)), MessageBean.class);
    }

    private Response.Listener<MessageBean> moveProductsResponseListener() {
        return new Response.Listener<MessageBean>() {
            public void onResponse(MessageBean messageBean) {
                handleMoveProductsResponse(messageBean);
            }

            // Shared by moves and order-history adds. Success flags shopping lists for refresh and
            // shows the server message, or "Moved sucessfully", in a dialog whose dismissal leaves
            // the screen. Failures show the oops title with the server message or default text,
            // and the screen stays open.
            private void handleMoveProductsResponse(MessageBean responseBean) {
                UiUtil.setBusy(FragmentAddToList.this.getActivity(), false);
                if (responseBean == null || !AppUtil.isValidString(responseBean.getResponseCode())) {
                    FragmentAddToList.this.showAlertDialog(FragmentAddToList.this.getResources().getString(R.string.dialog_error_title_oops), FragmentAddToList.this.getResources().getString(R.string.dialog_message_default));
                } else if (Integer.parseInt(responseBean.getResponseCode()) == ErrorMapping.SUCCESS.getCode()) {
                    LocalManager.getInstance().setRefreshShoppingList(true);
                    if (AppUtil.isValidString(responseBean.getMessage())) {
                        FragmentAddToList.this.showDialogAndDismiss("", responseBean.getMessage());
                    } else {
                        FragmentAddToList.this.showDialogAndDismiss("", "Moved sucessfully");
                    }
                } else if (AppUtil.isValidString(responseBean.getMessage())) {
                    FragmentAddToList.this.showAlertDialog(FragmentAddToList.this.getResources().getString(R.string.dialog_error_title_oops), responseBean.getMessage());
                } else {
                    FragmentAddToList.this.showAlertDialog(FragmentAddToList.this.getResources().getString(R.string.dialog_error_title_oops), FragmentAddToList.this.getResources().getString(R.string.dialog_message_default));
                }
            }
        };
    }
    
    /**
     * A null or empty product list sends nothing. Each product becomes a part number and source id
     * pair in one request, and the reply goes to the move handler, so success and failure dialogs
     * behave as they do for a move.
     */
    private void addFromOrderHistory() {
        if (this.productListFromOrderHistory != null && this.productListFromOrderHistory.size() > 0) {
            List<RequestListAddFromOrderHistory.ListProduct> selectedList = new ArrayList<>();
            for (MoveToListProduct product : this.productListFromOrderHistory) {
                selectedList.add(new RequestListAddFromOrderHistory.ListProduct(product.getPartNumber(), product.getProductSourceId()));
            }
            RequestListAddFromOrderHistory successorAddItemForHistory = new RequestListAddFromOrderHistory(LocalManager.getInstance().getUserID(), this.listName, this.globalId, "", selectedList, this.sellerId);
            HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/addProductToShoppingList/v2").toString(), "addProductToShoppingList/v2", moveProductsResponseListener(), new Gson().toJson(successorAddItemForHistory), MessageBean.class);
        }
    }

    /**
     * Navigation waits for the dialog to close, so the message is seen first. In move mode the
     * host's back press is used, which expects a NoDrawerActivity host; otherwise the screen goes
     * back, first flagging the history page for refresh in order-history mode.
     */
    private void showDialogAndDismiss(String title, String message) {
         TwoButtonDialog dialog = UiUtil.createTwoButtonDialog(getActivity(), title, message, null, "OK");
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (FragmentAddToList.this.moveToList != null) {
                    ((NoDrawerActivity) FragmentAddToList.this.getActivity()).onBackPressed();
                } else {
                    if(FragmentAddToList.this.productListFromOrderHistory!=null){
                        LocalManager.getInstance().setRefreshHistoryPage(true);
                    }
                    AddFragments.goBack(FragmentAddToList.this.getActivity());
                }
            }
        });
        dialog.show();
    }

    /**
     * Shows the title and message with a single "OK" button and no follow-up action; the screen
     * stays open.
     */
    private void showAlertDialog(String title, String message) {
       UiUtil.createTwoButtonDialog(getActivity(), title, message, null, "OK").show();
    }
}
