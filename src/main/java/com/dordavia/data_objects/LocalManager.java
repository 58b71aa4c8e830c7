/*
 * Holds the app's in-memory session and screen state as one shared, lazily created instance. It
 * covers session keys and user identity, cart and notification counts, and the selected mall,
 * shops, addresses and cards. It also keeps checkout and fulfillment responses, search filters and
 * preferences, and a set of flags that screens set and read to signal refreshes. Callers reach it
 * only through getInstance and then use plain accessors, most of which store and return
 * references, so a list or map passed in or out is shared with every other holder. A few accessors
 * add lazy creation, fallback values or linked updates. reset drops the shared reference so the
 * next getInstance builds a fresh object.
 */
package com.dordavia.data_objects;

import android.util.Log;

import com.dordavia.data_objects.cart.DeliveryFulfillmentSellersSummary;
import com.dordavia.data_objects.cart.ShippingFulfillmentSellersSummary;
import com.dordavia.data_objects.power_user.PowerUserQuestionnaireResponse;
import com.dordavia.data_objects.response.ResponseGetUserDetails;
import com.dordavia.data_objects.secure_checkout.SecureCheckout;
import com.dordavia.fragments.cart.CartNew.ResponseViewMultipleCart;
import com.dordavia.fragments.cart.ResponseFetchFulfillment;
import com.dordavia.fragments.mall_home.runner.RunnerChatService;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;
import com.dordavia.wallet.data_objects.WalletUserCardNAddress;
import com.dordavia.wallet.data_objects.WalletUserPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalManager {

    private static final long serialVersionUID = 670703091413421268L;

    /**
     * Static, so it lives outside the instance and keeps its value across reset; only direct
     * assignment changes it.
     */
    public static boolean isApplicationInFront = false;
    /**
     * These are the values searchPreference and defaultSearchPreference hold; each constant's text
     * equals the part of its name after SEARCH_PREFERENCE_.
     */
    public static final String SEARCH_PREFERENCE_eAlphabetical = "eAlphabetical";
    public static final String SEARCH_PREFERENCE_eHighestPrice = "eHighestPrice";
    public static final String SEARCH_PREFERENCE_eLowestPrice = "eLowestPrice";
    public static final String SEARCH_PREFERENCE_eRelevance = "eRelevance";
    public static final String SEARCH_PREFERENCE_eShops = "eShops";

    public static final String SEARCH_PREFERENCE_eSortTypesCount = "eSortTypesCount";

    /**
     * Read through getClientSessionKey, which substitutes "" for any value AppUtil.isValidString
     * rejects; only toString sees the raw field.
     */
    private String clientSessionKey;
    /**
     * Starts with a preset value, unlike the other identity strings, so getDefaultAddZipCode
     * returns it until setDefaultAddZipCode replaces it, including with null.
     */
    private String defaultAddZipCode = "60169";
    private String localSessionKey;
    private String ssoKey;
    private String userFirstName;
    /**
     * Read through getUserID, which returns "" unless AppUtil.isValidString accepts the stored
     * value.
     */
    private String userID;
    private long mysqlUsersId;
    private String userLastName;
    /**
     * The counts start at 0 and their setters store whatever int they are given, with no clamping.
     */
    private int numItemsInCart = 0;
    private int numItemsInTryBag = 0;
    private int numOfNotifications = 0;
    private ArrayList<PickUpLocation> pickupLocations;
    /**
     * Starts true; isGlobalSearch is the only other flag that does, and every other boolean here
     * starts false until set.
     */
    private boolean isForPayNGo = true;
    private boolean isOrgUser = false;
    private boolean alcoholProduct = false;
    private boolean alcoholButton = false;
    private boolean isCreditCardRO;
    private boolean isAddressRO;
    private BillingAddress currentBillingAddress;
    private CreditCard currentCardDetails;
    private WalletUserPreference walletUserPref;
    private WalletUserCardNAddress walletUserAddressParser;
    private Address selectedAddress;
    private CreditCard selectedCard;
    private Mall mall;
    private SellerInfo sellerInfo;
    private SellerInfo mallStoreInfo;
    private SellerOpHours sellerOpHours;
    private List<Address> addresses;
    private SecureCheckout secureCheckOutParser;
    private List<? extends CreditCard> cards;
    private ViewBuyerPref profileParser;
    private ShippingFulfillmentSellersSummary shippingFulfillmentSellersSummary;
    private ResponseViewMultipleCart responseViewMultipleCart;
    private BillingAddress currentDeliveryAddress;
    private boolean refreshShoppingList = false;
    private Map<String, List<ProductInfo>> productInfoMap;
    private LWHProductResponse lwhProductResponse;

    /**
     * Created eagerly, so getSearchFilter returns a non-null map unless setSearchFilter is given
     * null; the map itself is handed out, so callers edit it in place.
     */
    private HashMap<String, ArrayList<String>> searchFilter = new HashMap<String, ArrayList<String>>();
    /**
     * Created eagerly and never replaced, since no setter exists; callers fill it through
     * getAddItemToListProductStateMap with AddToListState values.
     */
    private  HashMap<String, AddToListState> addItemToListProductStateMap = new HashMap<String, AddToListState>();

    /**
     * The selected bounds both start at 0, and the available range starts at 0 to 100000; the
     * setters do not keep the selected values inside the range or min below max, so callers must
     * order them.
     */
    private int searchSortType = 0;
    private double searchFilterSelectedMinPrice = 0;
    private double searchFilterSelectedMaxPrice = 0;

    private double searchFilterMinPrice = 0;
    private double searchFilterMaxPrice = 100000;
    private PreferencesMysql LWHprods;

    /**
     * Left null until the first read; getDeliveryEstimateHashMap creates it on demand.
     */
    private HashMap<String, DeliveryEstimate> deliveryEstimateHashMap = null;
    private String timeSlotText;
    private String userPhoneNumber;
    private String email;
    private String userName;
    private Deals deals = null;
    private boolean isNewDataPulledForDeals = false;
    private ArrayList<MallShop> mallShops = null;

    private List<String> quickAddShoplist = null;

    private OrdersBeans selectedReturnOrderBean;
    private DeliveryFulfillmentSellersSummary deliveryFulfillmentSellersSummary;
    /**
     * These start as "" rather than null, so their getters return a non-null string until a setter
     * stores null.
     */
    private String tryReturnMsg = "";
    private String tryTermCondition = "";
    private boolean isGlobalSearch = true;
    private boolean isAfterSuccessfuleLogin = false;
    private boolean isCancelLogin = false;
    private String currentApi = "";
    private ResponseFetchFulfillment responseFetchFulfillment;
    /**
     * setResponseFetchFulfillment(null) clears this to null, which ties it to the fulfillment
     * response it was built from.
     */
    private ArrayList<DeliveryWindow> timeWindowList;
    private Address newlySavedAddress;
    private boolean isListItemsNeedRefresh = false;

    //--------Preferred Mall---------
    private Mall preferredMall;

    /**
     * Both start at eShops. setDefaultSearchPreference moves both together, while
     * setSearchPreference changes only the current one, so getDefaultSearchPreference still yields
     * the value to restore.
     */
    private String searchPreference = SEARCH_PREFERENCE_eShops;
    private String defaultSearchPreference = SEARCH_PREFERENCE_eShops;

    private String selectMallPreferredStoreId;
    private String selectMallPreferredStoreName;


    /**
     * Null until addUserInteraction first runs; maps each search term to the last sort type
     * recorded for it.
     */
    private HashMap<String, String> userInteractions;

    private boolean alcoholPresent;
    private boolean hasUserTappedOnMarketingNotification;
    private ResponseGetUserDetails userDetails;

    private String addToListName;
    private String addToListGlobalId;

    private String selectedList;
    /**
     * Null until addCreatedList first runs; a List rather than a Set, so the same name can be held
     * more than once.
     */
    private List<String> createdLists;

    private SelectMallAndSelectPreferredStore storeandmall;

    private boolean isComingFromProductNotification = false;

    private boolean isCancelLoginForReferralScreen = false;

    private boolean isApplicationExpired = false;

    private boolean refreshHistoryPage = false;

    private boolean mallChanged = false;

    private boolean refreshRequired = false;

    /**
     * Creates the backing list on first use, then appends without a duplicate check, so adding
     * "Weekly" twice stores it twice.
     */
    public void addCreatedList(String empty) {
        if (createdLists == null) {
            createdLists = new ArrayList<String>();
        }
        createdLists.add(empty);
    }

    /**
     * Checks for the null list so the method returns false, instead of throwing, before any list
     * has been added.
     */
    public boolean containsCreatedList(String s) {
        if (createdLists == null) {
            return false;
        }
        return createdLists.contains(s);
    }

    /**
     * Short-circuits to false while no list exists. Otherwise List.remove drops only the first
     * match, so after adding "Weekly" twice and removing it once, containsCreatedList("Weekly") is
     * still true.
     */
    public boolean removeCreatedList(String o) {
        return createdLists != null && createdLists.remove(o);
    }

    public String getSelectedList() {
        return selectedList;
    }

    public void setSelectedList(String selectedList) {
        this.selectedList = selectedList;
    }

    /**
     * Private, so getInstance is the only way to obtain an object; it only logs and leaves every
     * field at its declared default.
     */
    private LocalManager() {
        Log.v("localManager", "Creating Singleton");

    }

    private static LocalManager localManager;

    /**
     * Static and synchronized on the class, so concurrent first callers cannot each create an
     * instance; later calls return the same object until reset sets the reference to null.
     */
    public static synchronized LocalManager getInstance() {

        if (localManager == null) {
            localManager = new LocalManager();
        }
        return localManager;
    }

    /**
     * Clears and drops mallShops and sets userDetails to null on the current object, then sets the
     * static reference to null so the next getInstance builds a new LocalManager with defaults.
     * Because mallShops is cleared before being dropped, a list obtained earlier through
     * getMallShops is emptied for its holder too. Other fields stay set on the old object for any
     * caller still holding it, and RunnerChatService.clearInstance runs in the same step.
     */
    public synchronized void reset() {
        if (mallShops != null) {
            mallShops.clear();
            mallShops = null;
        }
        userDetails=null;
        localManager = null;
        RunnerChatService.clearInstance();
    }

    public String getAddToListName() {
        return addToListName;
    }

    public String getAddToListGlobalId() {
        return addToListGlobalId;
    }

    /**
     * Sets name and global id in one call so the two always change together; there is a getter for
     * each but no single-field setter.
     */
    public void setAddToList(String addToListName, String addToListGlobalId) {
        this.addToListName = addToListName;
        this.addToListGlobalId = addToListGlobalId;
    }

    public ResponseGetUserDetails getUserDetails() {
        return userDetails;
    }

    public void setUserDetails(ResponseGetUserDetails userDetails) {
        this.userDetails = userDetails;
    }

    public void setStoreandmall(SelectMallAndSelectPreferredStore storeandmall) {
        this.storeandmall = storeandmall;
    }

    public SelectMallAndSelectPreferredStore getStoreandmall() {
        return storeandmall;
    }

    public long getMysqlUsersId() {
        return mysqlUsersId;
    }

    public void setMysqlUsersId(long mysqlUsersId) {
        this.mysqlUsersId = mysqlUsersId;
    }

    public boolean isRefreshShoppingList() {
        return refreshShoppingList;
    }

    public void setRefreshShoppingList(boolean refreshShoppingList) {
        this.refreshShoppingList = refreshShoppingList;
    }

    public double getSearchFilterSelectedMinPrice() {
        return searchFilterSelectedMinPrice;
    }

    public void setSearchFilterSelectedMinPrice(double searchFilterSelectedMinPrice) {
        this.searchFilterSelectedMinPrice = searchFilterSelectedMinPrice;
    }

    public double getSearchFilterSelectedMaxPrice() {
        return searchFilterSelectedMaxPrice;
    }

    public void setSearchFilterSelectedMaxPrice(double searchFilterSelectedMaxPrice) {
        this.searchFilterSelectedMaxPrice = searchFilterSelectedMaxPrice;
    }

    public double getSearchFilterMaxPrice() {
        return searchFilterMaxPrice;
    }

    public void setSearchFilterMaxPrice(double searchFilterMaxPrice) {
        this.searchFilterMaxPrice = searchFilterMaxPrice;
    }

    public double getSearchFilterMinPrice() {
        return searchFilterMinPrice;
    }

    public void setSearchFilterMinPrice(double searchFilterMinPrice) {
        this.searchFilterMinPrice = searchFilterMinPrice;
    }

    public HashMap<String, ArrayList<String>> getSearchFilter() {
        return searchFilter;
    }

    public void setSearchFilter(HashMap<String, ArrayList<String>> searchFilter) {
        this.searchFilter = searchFilter;
    }

    /**
     * Callers get "" instead of any value AppUtil.isValidString rejects; otherwise the stored key
     * is returned unchanged.
     */
    public String getClientSessionKey() {

        if (!AppUtil.isValidString(clientSessionKey)) {
            return "";
        } else {

            return clientSessionKey;
        }
    }

    public void setClientSessionKey(String clientSessionKey) {
        this.clientSessionKey = clientSessionKey;

    }

    public String getDefaultAddZipCode() {
        return defaultAddZipCode;
    }

    public void setDefaultAddZipCode(String defaultAddZipCode) {
        this.defaultAddZipCode = defaultAddZipCode;
    }

    public String getLocalSessionKey() {
        return localSessionKey;
    }

    public void setLocalSessionKey(String localSessionKey) {
        this.localSessionKey = localSessionKey;
    }

    public String getSsoKey() {
        return ssoKey;
    }

    public void setSsoKey(String ssoKey) {
        this.ssoKey = ssoKey;
    }

    public String getUserFirstName() {
        return userFirstName;
    }

    public void setUserFirstName(String userFirstName) {
        this.userFirstName = userFirstName;
    }

    public String getUserID() {
        // Same fallback as getClientSessionKey with the test reversed: the stored ID is returned
        // only when AppUtil.isValidString accepts it, otherwise "".
        if (AppUtil.isValidString(userID)) {
            return userID;
        }
        return "";
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserLastName() {
        return userLastName;
    }

    public void setUserLastName(String userLastName) {
        this.userLastName = userLastName;
    }

    public int getNumItemsInCart() {
        return numItemsInCart;
    }

    public void setNumItemsInCart(int numItemsInCart) {
        this.numItemsInCart = numItemsInCart;

    }

    public int getNumOfNotifications() {
        return numOfNotifications;
    }

    public void setNumOfNotifications(int numOfNotifications) {
        this.numOfNotifications = numOfNotifications;

    }

    public int getNumItemsInTryBag() {
        return numItemsInTryBag;
    }

    public void setNumItemsInTryBag(int numItemsInTryBag) {
        this.numItemsInTryBag = numItemsInTryBag;
    }

    public ArrayList<PickUpLocation> getPickupLocations() {
        return pickupLocations;
    }

    public void setPickupLocations(ArrayList<PickUpLocation> pickupLocations) {
        this.pickupLocations = pickupLocations;
    }

    public boolean isForPayNGo() {
        return isForPayNGo;
    }

    public void setForPayNGo(boolean isForPayNGo) {
        this.isForPayNGo = isForPayNGo;
    }

    public boolean isAlcoholProduct() {
        return alcoholProduct;
    }

    public void setAlcoholProduct(boolean alcoholProduct) {
        this.alcoholProduct = alcoholProduct;
    }

    public void setCreditCardRO(boolean isCreditCardRO) {
        this.isCreditCardRO = isCreditCardRO;
    }

    public BillingAddress getCurrentBillingAddress() {
        return currentBillingAddress;
    }

    public void setCurrentBillingAddress(BillingAddress currentBillingAddress) {
        this.currentBillingAddress = currentBillingAddress;
    }

    public boolean isAddressRO() {
        return isAddressRO;
    }

    public void setAddressRO(boolean isAddressRO) {
        this.isAddressRO = isAddressRO;
    }

    public CreditCard getCurrentCardDetails() {
        return currentCardDetails;
    }

    public void setCurrentCardDetails(CreditCard currentCardDetails) {
        this.currentCardDetails = currentCardDetails;
    }

    public WalletUserPreference getWalletUserPref() {
        return walletUserPref;
    }

    public void setWalletUserPref(WalletUserPreference walletUserPref) {
        this.walletUserPref = walletUserPref;
    }

    public WalletUserCardNAddress getWalletUserAddressParser() {
        return walletUserAddressParser;
    }

    public void setWalletUserAddressParser(WalletUserCardNAddress walletUserAddressParser) {
        this.walletUserAddressParser = walletUserAddressParser;
    }

    public void setSelectedAddress(Address selectedAddress) {
        this.selectedAddress = selectedAddress;
    }

    public void setSelectedCard(CreditCard selectedCard) {
        this.selectedCard = selectedCard;
    }

    public Mall getMall() {
        return mall;
    }

    public void setMall(Mall mall) {
        this.mall = mall;
    }

    public SellerInfo getSellerInfo() {
        return sellerInfo;
    }

    public void setSellerInfo(SellerInfo sellerInfo) {
        this.sellerInfo = sellerInfo;
    }

    /**
     * Get the operating hours of the current mall, or null if no mall is set.
     *
     * @return an instance of Seller Operating hours
     */
    public SellerOpHours getSellerOpHours() {
        // Builds the result from the current instance's Mall through getMallOperatingHours, not
        // from the sellerOpHours field that setSellerOpHours writes.
        if (LocalManager.getInstance().getMall() != null) {
            return LocalManager.getInstance().getMall().getMallOperatingHours();
        } else {
            return null;
        }
    }

    public void setSellerOpHours(SellerOpHours sellerOpHours) {
        this.sellerOpHours = sellerOpHours;
    }

    public List<Address> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
    }

    public SecureCheckout getSecureCheckOutParser() {
        return secureCheckOutParser;
    }

    public void setSecureCheckOutParser(SecureCheckout secureCheckOutParser) {
        this.secureCheckOutParser = secureCheckOutParser;
    }

    public List<? extends CreditCard> getCards() {
        return cards;
    }

    /**
     * Takes a list of any CreditCard subtype; because of the wildcard, getCards callers can read
     * elements as CreditCard but cannot add to the list.
     */
    public void setCards(List<? extends CreditCard> cards) {
        this.cards = cards;
    }

    public ViewBuyerPref getProfileParser() {
        return profileParser;
    }

    public void setProfileParser(ViewBuyerPref profileParser) {
        this.profileParser = profileParser;
    }

    public ShippingFulfillmentSellersSummary getShippingFulfillmentSellersSummary() {
        return shippingFulfillmentSellersSummary;
    }

    public void setCurrentDeliveryAddress(BillingAddress currentDeliveryAddress) {
        this.currentDeliveryAddress = currentDeliveryAddress;
    }

    public void setProductInfoMap(Map<String, List<ProductInfo>> productInfoMap) {
        this.productInfoMap = productInfoMap;
    }

    public LWHProductResponse getLwhProductResponse() {
        return lwhProductResponse;
    }

    public void setLwhProductResponse(LWHProductResponse lwhProductResponse) {
        this.lwhProductResponse = lwhProductResponse;
    }

    public SellerInfo getMallStoreInfo() {
        return mallStoreInfo;
    }

    public void setMallStoreInfo(SellerInfo mallStoreInfo) {
        this.mallStoreInfo = mallStoreInfo;
    }

    @Override
    public String toString() {
        // Concatenates most fields, wrapping String fields in single quotes and rendering the rest
        // through their own toString, so null prints as null. It reads the fields directly, so the
        // "" fallbacks of getClientSessionKey and getUserID do not apply here.
        return "LocalManager{" +
                "clientSessionKey='" + clientSessionKey + '\'' +
                ", defaultAddZipCode='" + defaultAddZipCode + '\'' +
                ", localSessionKey='" + localSessionKey + '\'' +
                ", ssoKey='" + ssoKey + '\'' +
                ", userFirstName='" + userFirstName + '\'' +
                ", userID='" + userID + '\'' +
                ", mysqlUsersId=" + mysqlUsersId +
                ", userLastName='" + userLastName + '\'' +
                ", numItemsInCart=" + numItemsInCart +
                ", numItemsInTryBag=" + numItemsInTryBag +
                ", numOfNotifications=" + numOfNotifications +
                ", pickupLocations=" + pickupLocations +
                ", isForPayNGo=" + isForPayNGo +
                ", isOrgUser=" + isOrgUser +
                ", alcoholProduct=" + alcoholProduct +
                ", alcoholButton=" + alcoholButton +
                ", isCreditCardRO=" + isCreditCardRO +
                ", isAddressRO=" + isAddressRO +
                ", currentBillingAddress=" + currentBillingAddress +
                ", currentCardDetails=" + currentCardDetails +
                ", walletUserPref=" + walletUserPref +
                ", walletUserAddressParser=" + walletUserAddressParser +
                ", selectedAddress=" + selectedAddress +
                ", selectedCard=" + selectedCard +
                ", mall=" + mall +
                ", sellerInfo=" + sellerInfo +
                ", mallStoreInfo=" + mallStoreInfo +
                ", sellerOpHours=" + sellerOpHours +
                ", addresses=" + addresses +
                ", secureCheckOutParser=" + secureCheckOutParser +
                ", cards=" + cards +
                ", profileParser=" + profileParser +
                ", shippingFulfillmentSellersSummary=" + shippingFulfillmentSellersSummary +
                ", responseViewMultipleCart=" + responseViewMultipleCart +
                ", currentDeliveryAddress=" + currentDeliveryAddress +
                ", refreshShoppingList=" + refreshShoppingList +
                ", productInfoMap=" + productInfoMap +
                ", lwhProductResponse=" + lwhProductResponse +
                ", searchFilter=" + searchFilter +
                ", addItemToListProductStateMap=" + addItemToListProductStateMap +
                ", searchSortType=" + searchSortType +
                ", searchFilterSelectedMinPrice=" + searchFilterSelectedMinPrice +
                ", searchFilterSelectedMaxPrice=" + searchFilterSelectedMaxPrice +
                ", searchFilterMinPrice=" + searchFilterMinPrice +
                ", searchFilterMaxPrice=" + searchFilterMaxPrice +
                ", LWHprods=" + LWHprods +
                ", deliveryEstimateHashMap=" + deliveryEstimateHashMap +
                ", timeSlotText='" + timeSlotText + '\'' +
                ", userPhoneNumber='" + userPhoneNumber + '\'' +
                ", deals=" + deals +
                ", isNewDataPulledForDeals=" + isNewDataPulledForDeals +
                ", mallShops=" + mallShops +
                ", quickAddShoplist=" + quickAddShoplist +
                ", selectedReturnOrderBean=" + selectedReturnOrderBean +
                ", deliveryFulfillmentSellersSummary=" + deliveryFulfillmentSellersSummary +
                ", tryReturnMsg='" + tryReturnMsg + '\'' +
                ", tryTermCondition='" + tryTermCondition + '\'' +
                ", isGlobalSearch=" + isGlobalSearch +
                ", isAfterSuccessfuleLogin=" + isAfterSuccessfuleLogin +
                ", isCancelLogin=" + isCancelLogin +
                ", currentApi='" + currentApi + '\'' +
                ", responseFetchFulfillment=" + responseFetchFulfillment +
                ", timeWindowList=" + timeWindowList +
                ", newlySavedAddress=" + newlySavedAddress +
                ", isListItemsNeedRefresh=" + isListItemsNeedRefresh +
                ", preferredMall=" + preferredMall +
                ", searchPreference='" + searchPreference + '\'' +
                ", defaultSearchPreference='" + defaultSearchPreference + '\'' +
                ", selectMallPreferredStoreId='" + selectMallPreferredStoreId + '\'' +
                ", selectMallPreferredStoreName='" + selectMallPreferredStoreName + '\'' +
                ", userInteractions=" + userInteractions +
                ", alcoholPresent=" + alcoholPresent +
                ", hasUserTappedOnMarketingNotification=" + hasUserTappedOnMarketingNotification +
                ", userDetails=" + userDetails +
                ", addToListName='" + addToListName + '\'' +
                ", addToListGlobalId='" + addToListGlobalId + '\'' +
                ", selectedList='" + selectedList + '\'' +
                ", createdLists=" + createdLists +
                ", storeandmall=" + storeandmall +
                ", isComingFromProductNotification=" + isComingFromProductNotification +
                ", isCancelLoginForReferralScreen=" + isCancelLoginForReferralScreen +
                ", isApplicationExpired=" + isApplicationExpired +
                ", refreshHistoryPage=" + refreshHistoryPage +
                '}';
    }

    public PreferencesMysql getLWHprods() {
        return LWHprods;
    }

    public void setLWHprods(PreferencesMysql LWHprods) {
        this.LWHprods = LWHprods;
    }

    public HashMap<String, DeliveryEstimate> getDeliveryEstimateHashMap() {
        // Creates an empty map when none is stored, so this never returns null, even right after
        // setDeliveryEstimateHashMap(null); the stored map is returned, so entries put into it
        // persist.
        if (deliveryEstimateHashMap == null) {
            deliveryEstimateHashMap = new HashMap<>();
        }
        return deliveryEstimateHashMap;
    }

    public void setDeliveryEstimateHashMap(HashMap<String, DeliveryEstimate> deliveryEstimateHashMap) {
        this.deliveryEstimateHashMap = deliveryEstimateHashMap;
    }

    public String getTimeSlotText() {
        return timeSlotText;
    }

    public void setTimeSlotText(String timeSlotText) {
        this.timeSlotText = timeSlotText;
    }

    public Deals getDeals() {
        return deals;
    }

    public void setDeals(Deals deals) {
        this.deals = deals;
    }

    public boolean isNewDataPulledForDeals() {
        return isNewDataPulledForDeals;
    }

    public void setNewDataPulledForDeals(boolean newDataPulledForDeals) {
        isNewDataPulledForDeals = newDataPulledForDeals;
    }

    public ArrayList<MallShop> getMallShops() {
        return mallShops;
    }

    /**
     * Names of the mall's shops in the order of the shop list; empty while no shops are loaded.
     */
    public List<String> getMallStoreNames() {
        // Builds a new list on every call, so editing it does not touch mallShops. It holds one
        // name per shop in list order, and a null mallShops, whether never set or dropped by
        // reset, yields an empty list rather than null.
        List<String> names = new ArrayList<String>();
        if (mallShops != null) {
            for (MallShop shop : mallShops) {
                names.add(shop.getSellerName());
            }
        }
        return names;
    }

    public void setMallShops(ArrayList<MallShop> mallShops) {
        this.mallShops = mallShops;
    }

    public OrdersBeans getSelectedReturnOrderBean() {
        return selectedReturnOrderBean;
    }

    public void setSelectedReturnOrderBean(OrdersBeans selectedReturnOrderBean) {
        this.selectedReturnOrderBean = selectedReturnOrderBean;
    }

    public String getTryReturnMsg() {
        return tryReturnMsg;
    }

    public void setTryReturnMsg(String tryReturnMsg) {
        this.tryReturnMsg = tryReturnMsg;
    }

    public void setTryTermCondition(String tryTermCondition) {
        this.tryTermCondition = tryTermCondition;
    }

    public boolean isGlobalSearch() {
        return isGlobalSearch;
    }

    public void setGlobalSearch(boolean globalSearch) {
        isGlobalSearch = globalSearch;
    }

    public String getCurrentApi() {
        return currentApi;
    }

    public void setCurrentApi(String currentApi) {
        this.currentApi = currentApi;
    }

    public boolean isAfterSuccessfulLogin() {
        return isAfterSuccessfuleLogin;
    }

    public void setAfterSuccessfulLogin(boolean isAfterSuccessfuleLogin) {
        this.isAfterSuccessfuleLogin = isAfterSuccessfuleLogin;
    }

    public boolean isCancelLogin() {
        return isCancelLogin;
    }

    public void setCancelLogin(boolean cancelLogin) {
        isCancelLogin = cancelLogin;
    }

    public ResponseViewMultipleCart getResponseViewMultipleCart() {
        return responseViewMultipleCart;
    }

    public void setResponseViewMultipleCart(ResponseViewMultipleCart responseViewMultipleCart) {
        this.responseViewMultipleCart = responseViewMultipleCart;
    }

    public ResponseFetchFulfillment getResponseFetchFulfillment() {
        return responseFetchFulfillment;
    }

    public void setResponseFetchFulfillment(ResponseFetchFulfillment responseFetchFulfillment) {
        this.responseFetchFulfillment = responseFetchFulfillment;
        // Passing null also clears timeWindowList, so delivery windows from an earlier response do
        // not remain. A non-null response leaves the window list as it was, so callers set it
        // separately with setTimeWindowList.
        if(responseFetchFulfillment==null){
            this.timeWindowList=null;
        }
    }

    public ArrayList<DeliveryWindow> getTimeWindowList() {
        return timeWindowList;
    }

    public void setTimeWindowList(ArrayList<DeliveryWindow> timeWindowList) {
        this.timeWindowList = timeWindowList;
    }

    public Address getNewlySavedAddress() {
        return newlySavedAddress;
    }

    public void setNewlySavedAddress(Address newlySavedAddress) {
        this.newlySavedAddress = newlySavedAddress;
    }

    public boolean isListItemsNeedRefresh() {
        return isListItemsNeedRefresh;
    }

    public void setListItemsNeedRefresh(boolean listItemsNeedRefresh) {
        isListItemsNeedRefresh = listItemsNeedRefresh;
    }

    public Mall getPreferredMall() {
        return preferredMall;
    }

    public void setPreferredMall(Mall preferredMall) {
        this.preferredMall = preferredMall;
    }

    public String getSearchPreference() {
        return searchPreference;
    }

    public void setSearchPreference(String searchPreference) {
        // Logs every change through UiUtil.logDebug, including the one setDefaultSearchPreference
        // makes.
        UiUtil.logDebug(getClass().getSimpleName(), "========================  search preference ==== " + searchPreference);
        this.searchPreference = searchPreference;
    }

    public String getDefaultSearchPreference() {
        return defaultSearchPreference;
    }

    public void setDefaultSearchPreference(String defaultSearchPreference) {
        this.defaultSearchPreference = defaultSearchPreference;
        // After this call getSearchPreference and getDefaultSearchPreference return the same
        // value.
        setSearchPreference(defaultSearchPreference);
    }

    public String getSelectMallPreferredStoreId() {
        return this.selectMallPreferredStoreId;
    }

    public void setSelectMallPreferredStoreId(String selectMallPreferredStoreId) {
        this.selectMallPreferredStoreId = selectMallPreferredStoreId;
    }

    public String getSelectMallPreferredStoreName() {
        return selectMallPreferredStoreName;
    }

    public void setSelectMallPreferredStoreName(String selectMallPreferredStoreName) {
        this.selectMallPreferredStoreName = selectMallPreferredStoreName;
    }

    public void addUserInteraction(String searchTerm, String sortByType) {
        if (userInteractions == null) {
            userInteractions = new HashMap<String, String>();
        }
        // HashMap.put replaces an earlier entry, so recording "milk" with two sort types in turn
        // keeps only the second.
        userInteractions.put(searchTerm, sortByType);
    }

    /**
     * Returns null before any addUserInteraction call; after clearUserInteractions it returns the
     * same map, now empty.
     */
    public HashMap<String, String> getUserInteractions() {
        return userInteractions;
    }


    public void clearUserInteractions() {
        // Empties the map instead of setting it to null, so getUserInteractions returns an empty
        // map afterwards; it does nothing if no interaction was ever recorded.
        if (userInteractions != null) {
            userInteractions.clear();
        }
    }

    public List<String> getQuickAddShoplist() {
        return quickAddShoplist;
    }

    public void setQuickAddShoplist(List<String> quickAddShoplist) {
        this.quickAddShoplist = quickAddShoplist;
    }

    public boolean isAlcoholPresent() {
        return alcoholPresent;
    }

    public void setAlcoholPresent(boolean alcoholPresent) {
        this.alcoholPresent = alcoholPresent;
    }
    public boolean isComingFromProductNotification() {
        return isComingFromProductNotification;
    }

    public void setComingFromProductNotification(boolean comingFromProductNotification) {
        isComingFromProductNotification = comingFromProductNotification;
    }

    public boolean isCancelLoginForReferralScreen() {
        return isCancelLoginForReferralScreen;
    }

    public void setCancelLoginForReferralScreen(boolean cancelLoginForReferralScreen) {
        isCancelLoginForReferralScreen = cancelLoginForReferralScreen;
    }

    public boolean isApplicationExpired () {
        return isApplicationExpired;
    }

    public void setApplicationExpired (boolean applicationExpired) {
        isApplicationExpired = applicationExpired;
    }

    public boolean isUserTappedOnMarketingNotification() {
        return hasUserTappedOnMarketingNotification;
    }

    public void setUserTappedOnMarketingNotification(boolean hasUserTappedOnMarketingNotification) {
        this.hasUserTappedOnMarketingNotification = hasUserTappedOnMarketingNotification;
    }

    public void setRefreshHistoryPage(boolean refreshHistoryPage) {
        this.refreshHistoryPage = refreshHistoryPage;
    }

    public boolean isMallChanged() {
        return mallChanged;
    }

    public void setMallChanged(boolean mallChanged) {
        this.mallChanged = mallChanged;
    }

    public boolean isRefreshHistoryPage() {
        return refreshHistoryPage;
    }

    public void setRefreshRequired(boolean refreshRequired) {
        this.refreshRequired = refreshRequired;
    }

    public boolean isRefreshRequired() {
        return refreshRequired;
    }

    /**
     * Holds one int code for the outcome of adding a product to a list, starting at NOT_ADDED; the
     * four constants 0 to 3 are the only values setState accepts.
     */
    public static class AddToListState {
        public static final int NOT_ADDED = 0;
        public static final int ADDED = 1;
        public static final int ALREADY_ADDED = 2;
        public static final int FAILED = 3;
        private int state = NOT_ADDED;

        public int getState() {
            return state;
        }

        /**
         * Throws a checked Exception for any other value and keeps the old state. For example,
         * setState(4) on a fresh object throws and getState still returns 0; callers must catch or
         * declare Exception.
         */
        public void setState(int state) throws Exception {
            if (state == NOT_ADDED ||
                    state == ADDED ||
                    state == ALREADY_ADDED ||
                    state == FAILED
                    ) {

                this.state = state;
            } else {
                throw new Exception("Only possible states are  NOT_ADDED = 0\n" +
                        "        ADDED = 1\n" +
                        "        ALREADY_ADDED = 2\n" +
                        "        FAILED = 3");
            }
        }
    }

    /**
     * Returns the map itself rather than a copy, so entries put through it are what later readers
     * see.
     */
    public HashMap<String, AddToListState> getAddItemToListProductStateMap() {
        return addItemToListProductStateMap;
    }
    /**
     * Stored and returned as given, like the other fields; it is dropped only when reset makes
     * getInstance build a new object.
     */
    private PowerUserQuestionnaireResponse powerUserQuestionnaireResponse;
    public void setPowerUserQuestionnaireResponse(PowerUserQuestionnaireResponse powerUserQuestionnaireResponse){
        this.powerUserQuestionnaireResponse=powerUserQuestionnaireResponse;
    }
    public PowerUserQuestionnaireResponse getPowerUserQuestionnaireResponse(){
       return this.powerUserQuestionnaireResponse;
    }


}
