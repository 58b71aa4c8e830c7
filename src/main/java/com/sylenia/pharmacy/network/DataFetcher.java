/*
 * Sends each client request of the app to one backend endpoint through static methods that share a
 * single pattern. Most methods first show a progress dialog with a message that fits the action,
 * then build the endpoint address by joining a path to the base service URL for the server name
 * tied to the given Context. Each then hands the caller's JSON body, success listener, a target
 * response type and error listener to HelperVolley.send. Nothing is stored between calls, so every
 * result comes back only through the listeners the caller supplies.
 */
package com.sylenia.pharmacy.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.google.gson.JsonObject;
import com.sylenia.pharmacy.response.AddAddressResponse;
import com.sylenia.pharmacy.response.AddMemberResponse;
import com.sylenia.pharmacy.response.AddPresMemberResponse;
import com.sylenia.pharmacy.response.AddRxOrderResponse;
import com.sylenia.pharmacy.response.AddressStatusData;
import com.sylenia.pharmacy.response.CartCountResponse;
import com.sylenia.pharmacy.response.DeleteMemberResponse;
import com.sylenia.pharmacy.response.EditAddressResponse;
import com.sylenia.pharmacy.response.GetCaptchaResponse;
import com.sylenia.pharmacy.response.GetDashboardDetailsResponse;
import com.sylenia.pharmacy.response.GetOrgDetailResponse;
import com.sylenia.pharmacy.response.GetSelectedStoreResponse;
import com.sylenia.pharmacy.response.HasProfileResponse;
import com.sylenia.pharmacy.response.LoginResponae;
import com.sylenia.pharmacy.response.SearchStoreByPinResponse;
import com.sylenia.pharmacy.response.SelectStoreResponse;
import com.sylenia.pharmacy.response.SelectedLocResponse;
import com.sylenia.pharmacy.response.SignUpResponse;
import com.sylenia.pharmacy.response.UpdatePushTokenResponse;
import com.sylenia.pharmacy.response.ViewAddressResponseDetails;
import com.sylenia.pharmacy.response.card.AddCardResponse;
import com.sylenia.pharmacy.response.card.ViewCardResponse;
import com.sylenia.pharmacy.response.cart.GetCartResponseNew;
import com.sylenia.pharmacy.response.cartv3.CartV3Response;
import com.sylenia.pharmacy.response.common.GenericResponse;
import com.sylenia.pharmacy.response.fulfillment.FulfillmentOptionsResponse;
import com.sylenia.pharmacy.response.fulfillment.FulfillmentResponse;
import com.sylenia.pharmacy.response.insurance.GetInsuranceResponse;
import com.sylenia.pharmacy.response.order_history.OrderHistoryResponseWrapper;
import com.sylenia.pharmacy.response.prescription_history.PrescriptionHistoryResponse;
import com.sylenia.pharmacy.response.profile_response.GetProfileResponse;
import com.sylenia.pharmacy.response.searschorg.SearchOrgResponse;
import com.sylenia.pharmacy.response.secure_checout.PlaceOrderResponse;
import com.sylenia.pharmacy.response.secure_checout.SecureCheckoutResponse;
import com.sylenia.pharmacy.util.KmartControllor;
import com.sylenia.pharmacy.util.UiConstants;
import com.sylenia.pharmacy.util.UiUtil;

import java.lang.reflect.Type;

/**
 * Holds no state and has no instance members, so any caller may use the methods in any order; each
 * call builds its URL again from the current server name.
 */
public class DataFetcher {

    /**
     * Posts registration data to the registerMobileV2 endpoint. HelperVolley gets the fixed class
     * SignUpResponse as its target, not the type argument, and the content string is not part of
     * the request.
     */
    public static void signUp(final Context aContext, String jsonData, Response.Listener<SignUpResponse> signUpResponseListener
            , Type type, Response.ErrorListener errorListener, String content) {

        UiUtil.showProgress(aContext, "", "Signing Up...");
        // The base URL is read again on every call, so a change to the server name stored for the
        // Context takes effect on the next request without restarting anything.
        String url = UiConstants.getServiceUrl(UiUtil.getServerName(aContext)) + "/registerMobileV2";
        // The URL goes in both the first and second string slots of HelperVolley.send, the same as
        // in every other method of this class.
        HelperVolley.send(aContext, url, url, signUpResponseListener, jsonData, SignUpResponse.class, errorListener);
    }

    /**
     * Sends the login JSON to loginJson.do and targets LoginResponae, keeping that class name
     * exactly as the response package declares it.
     */
    public static void login(Context aContext, String jsonData, Response.Listener<LoginResponae> listener,
                             Type type, Response.ErrorListener errorListener) {
        UiUtil.showProgress(aContext, "", "Logging in...");
        String url = UiConstants.getServiceUrl(UiUtil.getServerName(aContext)) + "/loginJson.do";
        HelperVolley.send(aContext, url, url, listener, jsonData, LoginResponae.class, errorListener);
    }

    /**
     * Looks up stores by zip code through locateStoreByZipcodeJsonV2.do. The body string is passed
     * on as given, and SearchStoreByPinResponse is the target class.
     */
    public static void searchStoreByPin(Context aContext, String jsonObject,
                                        Response.Listener<SearchStoreByPinResponse> listener,
                                        Type type, Response.ErrorListener errorListener) {
        UiUtil.showProgress(aContext, "", "Searching...");
        String url = UiConstants.getServiceUrl(UiUtil.getServerName(aContext)) + "/locateStoreByZipcodeJsonV2.do";
        HelperVolley.send(aContext, url, url, listener, jsonObject
                , SearchStoreByPinResponse.class, errorListener);
    }

    /**
     * Adds a prescription order item through addRxOrderItemJson while a checkout progress message
     * is showing. AddRxOrderResponse is the class handed to HelperVolley.
     */
    public static void addRxOrder(Context aContext, String jsonObject,
                                  Response.Listener<AddRxOrderResponse> addRxOrderResponseListener,
                                  Type type, Response.ErrorListener errorListener) {
        UiUtil.showProgress(aContext, "", "Checking out the Item...");
        String url = UiConstants.getServiceUrl(UiUtil.getServerName(aContext)) + "/addRxOrderItemJson";
        HelperVolley.send(aContext, url, url, addRxOrderResponseListener, jsonObject
                , AddRxOrderResponse.class, errorListener);
    }

    /**
     * Sets the user's chosen store through setSelectedStoreJson. Fetching that choice back is done
     * separately by getSelectedStore.
     */
    public static void selectStore(Context aContext, String jsonObject,
                                   Response.Listener<SelectStoreResponse> selectStoreResponseListener,
                                   Type type, Response.ErrorListener errorListener) {
        UiUtil.showProgress(aContext, "", "Updating...");
        String url = UiConstants.getServiceUrl(UiUtil.getServerName(aContext)) + "/setSelectedStoreJson";
        HelperVolley.send(aContext, url, url, selectStoreResponseListener, jsonObject
                , SelectStoreResponse.class, errorListener);
    }

    /**
     * Adds a delivery address through addHDAddressJsonV2. Unlike the fixed-class methods, the
     * caller's type argument goes to HelperVolley, so it must describe AddAddressResponse for the
     * listener to receive that type.
     */
    public static void addAddress(final Context aContext, String jsonData
            , Response.Listener<AddAddressResponse> addAddressResponseListener
            , Type type, Response.ErrorListener errorListener) {
        UiUtil.showProgress(aContext, "", "Adding...");
        String url = UiConstants.getServiceUrl(UiUtil.getServerName(aContext)) + "/addHDAddressJsonV2";
        HelperVolley.send(aContext, url, url, addAddressResponseListener, jsonData, type, errorListener);
    }

    /**
     * Loads the saved addresses from viewAddressJson. The target type comes from the caller and
     * must match ViewAddressResponseDetails, the listener's type.
     */
    public static void viewAddress(final Context aContext, String jsonData, Response.Listener<ViewAddressResponseDetails> addressResponseListener,
                                   Type type, Response.ErrorListener errorListener) {
        UiUtil.showProgress(aContext, "", "Loading...");
        String url = UiConstants.getServiceUrl(UiUtil.getServerName(aContext)) + "/viewAddressJson";
        HelperVolley.send(aContext, url, url, addressResponseListener, jsonData, type, errorListener);
    }

    /**
     * Sends address edits to editAddressJson and shows no progress dialog, so the screen gives no
     * loading sign while this request is running.
     */
    public static void editAddress(final Context aContext, String jsonData,
                                   Response.Listener<EditAddressResponse> editAddressResponseListener,
                                   Type type, Response.ErrorListener errorListener) {
        String url = UiConstants.getServiceUrl(UiUtil.getServerName(aContext)) + "/editAddressJson";
        HelperVolley.send(aContext, url, url, editAddressResponseListener, jsonData
                , EditAddressResponse.class, errorListener);
    }

    /**
     * Fetches the saved cards from viewCard, using the caller's type for the ViewCardResponse
     * listener.
     */
    public static void viewCard(Context aContext, String jsonObject,
                                Response.Listener<ViewCardResponse> aListener,
                                Type type, Response.ErrorListener errorListener) {
        UiUtil.showProgress(aContext, "", "Loading...");
        String url = UiConstants.getServiceUrl(UiUtil.getServerName(aContext)) + "/viewCard";
        HelperVolley.send(aContext, url, url, aListener, jsonObject, type, errorListener);
    }

    /**
     * Removes a card through deleteCard. The result is read as a GenericResponse with the
     * caller-supplied type, so the body alone must say which card is meant.
     */
    public static void deleteCard(Context aContext, String jsonObject,
                                  Response.Listener<GenericResponse> aListener,
                                  Type type, Response.ErrorListener errorListener) {
        UiUtil.showProgress(aContext, "", "Loading...");
        String url = UiConstants.getServiceUrl(UiUtil.getServerName(aContext)) + "/deleteCard";
        HelperVolley.send(aContext, url, url, aListener, jsonObject,type, errorListener);
    }

    /**
     * Loads the cart from the V3 display endpoint. The caller's type must match CartV3Response,
     * which differs from GetCartResponseNew used by deleteCartItem.
     */
    public static void getCart(Context aContext, String jsonStr,
                               Response.Listener<CartV3Response> aListener,
                               Type type, Response.ErrorListener errorListener) {
        UiUtil.showProgress(aContext, "", "Loading...");
        String url = UiConstants.getServiceUrl(UiUtil.getServerName(aContext)) + "/shoppingCartDisplayJsonV3";
        HelperVolley.send(aContext, url, url, aListener, jsonStr,type, errorListener);
    }

    /**
     * Asks hasProfile whether a profile exists, with HasProfileResponse as the fixed target class.
     */
    public static void hasProfile(Context aContext, String jsonObject,
                                  Response.Listener<HasProfileResponse> aListener,
                                  Type type, Response.ErrorListener errorListener) {
        UiUtil.showProgress(aContext, "", "Loading...");
        String url = UiConstants.getServiceUrl(UiUtil.getServerName(aContext)) + "/hasProfile";
        HelperVolley.send(aContext, url, url, aListener, jsonObject, HasProfileResponse.class, errorListener);
    }

    /**
     * Deletes a member profile through deleteProfileJson, with DeleteMemberResponse as the fixed
     * target class.
     */
    public static void deleteMember(Context aContext, String jsonObject,
                                    Response.Listener<DeleteMemberResponse> aListener,
                                    Type type, Response.ErrorListener errorListener) {
        UiUtil.showProgress(aContext, "", "Deleting member...");
        String url = UiConstants.getServiceUrl(UiUtil.getServerName(aContext)) + "/deleteProfileJson";
        HelperVolley.send(aContext, url, url, aListener, jsonObject, DeleteMemberResponse.class, errorListener);
    }

    /**
     * Submits the order to placeOrderJsonV2. PlaceOrderResponse is fixed as the target class, and
     * the progress text tells the user an order is being placed.
     */
    public static void placeOrder(Context aContext, String jsonObject,
                                  Response.Listener<PlaceOrderResponse> aListener,
                                  Type type, Response.ErrorListener errorListener) {
        UiUtil.showProgress(aContext, "", "Placing Order...");
        String url = UiConstants.getServiceUrl(UiUtil.getServerName(aContext)) + "/placeOrderJsonV2";
        HelperVolley.send(aContext, url, url, aListener, jsonObject, PlaceOrderResponse.class, errorListener);
    }

    /**
     * Deletes one cart item through deleteItemJsonV2. The listener expects GetCartResponseNew, an
     * older cart shape than the V3 one from getCart, so the caller's type must match the listener
     * and not CartV3Response.
     */
    public static void deleteCartItem(Context aContext, String jsonObject,
                                      Response.Listener<GetCartResponseNew> aListener,
                                      Type type, Response.ErrorListener errorListener) {
        UiUtil.showProgress(aContext, "", "Deleting Cart item...");
        String url = UiConstants.getServiceUrl(UiUtil.getServerName(aContext)) + "/deleteItemJsonV2";
        HelperVolley.send(aContext, url, url, aListener, jsonObject,type, errorListener);
    }

    /**
     * Starts a password reset email through forgotPasswordJson.do. The reply is read as
     * AddressStatusData, a status-only class that this file also imports for no other call.
     */
    public static void forgotPassword(Context aContext, String jsonObject,
                                      Response.Listener<AddressStatusData> aListener,
                                      Type type, Response.ErrorListener errorListener) {
        UiUtil.showProgress(aContext, "", "Sending mail for forgot password...");
        String url = UiConstants.getServiceUrl(UiUtil.getServerName(aContext)) + "/forgotPasswordJson.do";
        HelperVolley.send(aContext, url, url, aListener, jsonObject, AddressStatusData.class, errorListener);
    }

    /**
     * Reports the device push token to updateToken without a progress dialog, so it can run in the
     * background without blocking the screen.
     */
    public static void updatePushToken(Context aContext, String jsonObject,
                                       Response.Listener<UpdatePushTokenResponse> aListener,
                                       Type type, Response.ErrorListener errorListener) {
        String url = UiConstants.getServiceUrl(UiUtil.getServerName(aContext)) + "/updateToken";
        HelperVolley.send(aContext, url, url, aListener, jsonObject, UpdatePushTokenResponse.class, errorListener);
    }

    /**
     * Reads the cart item count from getCartCountJson.do with no progress dialog, which lets it
     * refresh a badge quietly.
     */
    public static void getCartCount(Context aContext, String jsonObject,
                                    Response.Listener<CartCountResponse> aListener,
                                    Type type, Response.ErrorListener errorListener) {
        String url = UiConstants.getServiceUrl(UiUtil.getServerName(aContext)) + "/getCartCountJson.do";
        HelperVolley.send(aContext, url, url, aListener, jsonObject, CartCountResponse.class, errorListener);
    }

    /**
     * Loads dashboard data with no progress dialog and uses GetDashboardDetailsResponse as the
     * target class.
     */
    public static void getDashboardDetails(final Context aContext, String jsonData, Response.Listener<GetDashboardDetailsResponse> listener,
                                           Type type, Response.ErrorListener errorListener) {
        String url = UiConstants.getServiceUrl(UiUtil.getServerName(aContext)) + "/getDashboardDetails";
        HelperVolley.send(aContext, url, url, listener, jsonData, GetDashboardDetailsResponse.class, errorListener);
    }

    /**
     * Takes a Class instead of a Type, so the compiler ties the target class to the
     * FulfillmentResponse listener. The call then goes to fetchFulfillmentV1.
     */
    public static void fetchFulfillment(Context aContext, String jsonObject,
                                        Response.Listener<FulfillmentResponse> aListener,
                                        Class<FulfillmentResponse> PojoClass, Response.ErrorListener errorListener) {
        UiUtil.showProgress(aContext, "", "Loading...");
        String url = UiConstants.getServiceUrl(UiUtil.getServerName(aContext)) + "/fetchFulfillmentV1";
        HelperVolley.send(aContext, url, url, aListener, jsonObject, PojoClass, errorListener);
    }

    /**
     * Asks findcommonarrivalmethod for arrival options. Its Class parameter is bound to
     * FulfillmentOptionsResponse in the same way as in fetchFulfillment.
     */
    public static void findCommonArrivalMethod
            (Context aContext, String jsonObject, Response.Listener<FulfillmentOptionsResponse> aListener,
             Class<FulfillmentOptionsResponse> PojoClass, Response.ErrorListener errorListener) {
        UiUtil.showProgress(aContext, "", "Loading...");
        String url = UiConstants.getServiceUrl(UiUtil.getServerName(aContext)) + "/findcommonarrivalmethod";
        HelperVolley.send(aContext, url, url, aListener, jsonObject, PojoClass, errorListener);
    }

    /**
     * Stores a new card through addCard. The caller's type argument is what HelperVolley receives
     * for the AddCardResponse listener.
     */
    public static void addCard(Context aContext, String jsonObject,
                               Response.Listener<AddCardResponse> aListener,
                               Type type, Response.ErrorListener errorListener) {
        UiUtil.showProgress(aContext, "", "Adding...");
        String url = UiConstants.getServiceUrl(UiUtil.getServerName(aContext)) + "/addCard";
        HelperVolley.send(aContext, url, url, aListener, jsonObject, type, errorListener);
    }

    /**
     * Requests the secure checkout data from secureCheckoutJson. The target type is supplied by
     * the caller and must describe SecureCheckoutResponse.
     */
    public static void secureCheckout(Context aContext, String jsonObject,
                                      Response.Listener<SecureCheckoutResponse> aListener,
                                      Type type, Response.ErrorListener errorListener) {
        UiUtil.showProgress(aContext, "", "Loading...");
        String url = UiConstants.getServiceUrl(UiUtil.getServerName(aContext)) + "/secureCheckoutJson";
        HelperVolley.send(aContext, url, url, aListener, jsonObject, type, errorListener);
    }

    /**
     * Changes the arrival method through updateArrivalMethod. Its Class parameter limits the
     * target to GenericResponse.
     */
    public static void updateArrivalMethod(Context aContext, String jsonObject,
                                           Response.Listener<GenericResponse> aListener,
                                           Class<GenericResponse> PojoClass, Response.ErrorListener errorListener) {
        UiUtil.showProgress(aContext, "", "Updating...");
        String url = UiConstants.getServiceUrl(UiUtil.getServerName(aContext)) + "/updateArrivalMethod";
        HelperVolley.send(aContext, url, url, aListener, jsonObject, PojoClass, errorListener);
    }

    /**
     * Has the same shape as updateArrivalMethod but posts to updateShippingDetails, and its result
     * is likewise a GenericResponse.
     */
    public static void updateShippingDetails(Context aContext, String jsonObject,
                                           Response.Listener<GenericResponse> aListener,
                                           Class<GenericResponse> PojoClass, Response.ErrorListener errorListener) {
        UiUtil.showProgress(aContext, "", "Updating...");
        String url = UiConstants.getServiceUrl(UiUtil.getServerName(aContext)) + "/updateShippingDetails";
        HelperVolley.send(aContext, url, url, aListener, jsonObject, PojoClass, errorListener);
    }

    /**
     * Reads a patient's insurance from viewPatientInsuranceJson, with GetInsuranceResponse fixed
     * as the target class.
     */
    public static void getInsurance(final Context aContext, String jsonData
            , Response.Listener<GetInsuranceResponse> getInsuranceResponseListener
            , Type type, Response.ErrorListener errorListener) {
        UiUtil.showProgress(aContext, "", "Getting insurance details...");
        String url = UiConstants.getServiceUrl(UiUtil.getServerName(aContext)) + "/viewPatientInsuranceJson";
        HelperVolley.send(aContext, url, url, getInsuranceResponseListener, jsonData, GetInsuranceResponse.class, errorListener);
    }

    /**
     * Adds insurance through addPatientInsuranceJson, but the reply is typed as AddMemberResponse,
     * so the listener must accept that class.
     */
    public static void addInsurance(final Context aContext, String jsonData
            , Response.Listener<AddMemberResponse> addMemberResponseListener,
                                    Type type, Response.ErrorListener errorListener) {
        UiUtil.showProgress(aContext, "", "Adding insurance details...");
        String url = UiConstants.getServiceUrl(UiUtil.getServerName(aContext)) + "/addPatientInsuranceJson";
        HelperVolley.send(aContext, url, url, addMemberResponseListener, jsonData, AddMemberResponse.class, errorListener);
    }

    /**
     * Creates a profile through addProfileJsonV3, using the caller's type for the
     * AddPresMemberResponse listener.
     */
    public static void addProfile(final Context aContext, String jsonData
            , Response.Listener<AddPresMemberResponse> addPresMemberResponseListener,
                                  Type type, Response.ErrorListener errorListener) {
        UiUtil.showProgress(aContext, "", "Adding Profile...");
        String url = UiConstants.getServiceUrl(UiUtil.getServerName(aContext)) + "/addProfileJsonV3";
        HelperVolley.send(aContext, url, url, addPresMemberResponseListener, jsonData, type, errorListener);
    }

    /**
     * Searches organizations at org/search, with the caller's type handed on for
     * SearchOrgResponse.
     */
    public static void searchOrg(final Context aContext, String jsonData
            , Response.Listener<SearchOrgResponse> searchOrgResponseListener,
                                 Type type, Response.ErrorListener errorListener) {
        UiUtil.showProgress(aContext, "", "Searching...");
        String url = UiConstants.getServiceUrl(UiUtil.getServerName(aContext)) + "/org/search";
        HelperVolley.send(aContext, url, url, searchOrgResponseListener, jsonData, type, errorListener);
    }

    /**
     * The flag picks the endpoint. For example, true posts to org/update to change an existing
     * record, and false posts to org/register. Both paths share the same body, listener and type.
     */
    public static void saveLocation(final Context aContext, String jsonData,
                                    boolean updateOrgDetails, Response.Listener<SelectedLocResponse> aListener,
                                    Type type, Response.ErrorListener errorListener) {
        UiUtil.showProgress(aContext, "", "Saving location...");
        // The base URL is built inside each branch of the ternary, so it is read only once for
        // whichever path is chosen.
        String url = updateOrgDetails ? UiConstants.getServiceUrl(UiUtil.getServerName(aContext)) + "/org/update"
                : UiConstants.getServiceUrl(UiUtil.getServerName(aContext)) + "/org/register";
        HelperVolley.send(aContext, url, url, aListener, jsonData, type, errorListener);
    }

    /**
     * Lists the profiles from getProfilesJson, with GetProfileResponse fixed as the target class.
     */
    public static void getProfiles(final Context aContext, String jsonData
            , Response.Listener<GetProfileResponse> listener,
                                   Type type, Response.ErrorListener errorListener) {
        UiUtil.showProgress(aContext, "", "Loading...");
        String url = UiConstants.getServiceUrl(UiUtil.getServerName(aContext)) + "/getProfilesJson";
        HelperVolley.send(aContext, url, url, listener, jsonData, GetProfileResponse.class, errorListener);
    }

    /**
     * Requests a new captcha from getNewCaptcha, with GetCaptchaResponse as the fixed target
     * class.
     */
    public static void getNewCaptcha(final Context aContext, String jsonData
            , Response.Listener<GetCaptchaResponse> getCaptchaResponseListener,
                                     Type type, Response.ErrorListener errorListener) {
        UiUtil.showProgress(aContext, "", "Loading...");
        String url = UiConstants.getServiceUrl(UiUtil.getServerName(aContext)) + "/getNewCaptcha";
        HelperVolley.send(aContext, url, url, getCaptchaResponseListener, jsonData, GetCaptchaResponse.class, errorListener);
    }

    /**
     * Fetches the organization record from org/getOrgDetail, with GetOrgDetailResponse as the
     * fixed target class.
     */
    public static void getOrgDetail(final Context aContext, String jsonData
            , Response.Listener<GetOrgDetailResponse> getOrgDetailResponseListener,
                                    Type type, Response.ErrorListener errorListener) {
        UiUtil.showProgress(aContext, "", "Fetching organization details...");
        String url = UiConstants.getServiceUrl(UiUtil.getServerName(aContext)) + "/org/getOrgDetail";
        HelperVolley.send(aContext, url, url, getOrgDetailResponseListener, jsonData, GetOrgDetailResponse.class, errorListener);
    }

    /**
     * Reads back the store saved by selectStore, with GetSelectedStoreResponse fixed as the target
     * class.
     */
    public static void getSelectedStore(final Context aContext, String jsonObject, Response.Listener<GetSelectedStoreResponse> aListener,
                                        Type type, Response.ErrorListener errorListener) {
        UiUtil.showProgress(aContext, "", "Loading...");
        String url = UiConstants.getServiceUrl(UiUtil.getServerName(aContext)) + "/getSelectedStoreJson";
        HelperVolley.send(aContext, url, url, aListener, jsonObject, GetSelectedStoreResponse.class, errorListener);
    }


    /**
     * Loads the order history from allOrder, using the caller's type for the
     * OrderHistoryResponseWrapper listener.
     */
    public static void getAllOrders(final Context aContext, String jsonObject, Response.Listener<OrderHistoryResponseWrapper>
            aListener, Type type, Response.ErrorListener errorListener) {
        UiUtil.showProgress(aContext, "", "Loading...");
        String url = UiConstants.getServiceUrl(UiUtil.getServerName(aContext)) + "/allOrder";
        HelperVolley.send(aContext, url, url, aListener, jsonObject, type, errorListener);
    }

    /**
     * Ends the session through logoutJsonV2.do and reads the result as a GenericResponse using the
     * caller-supplied type.
     */
    public static void logout(Context aContext, String jsonObject,
                              Response.Listener<GenericResponse> aListener, Type type,
                              Response.ErrorListener errorListener) {
        UiUtil.showProgress(aContext, "", "Loading...");
        String url = UiConstants.getServiceUrl(UiUtil.getServerName(aContext)) + "/logoutJsonV2.do";
        HelperVolley.send(aContext, url, url, aListener, jsonObject, type, errorListener);
    }

    /**
     * This is the only method that changes the request body itself. It merges its own fields into
     * the caller's JSON before sending it to getPrescriptionHistoryDetails.
     */
    public static void getPrescriptionHistory(Context aContext, String rxComId, String profileId
            , String pscNumber, String storeNumber, String jsonObject, Response.Listener<PrescriptionHistoryResponse> listener,
                                              Type type, Response.ErrorListener errorListener) {
        UiUtil.showProgress(aContext, "", "Loading...");
        // The caller's string must hold a JSON object, since it is parsed into a Gson JsonObject
        // so that fields can be added to it. Any fields already in it are sent along too.
        JsonObject jsonOb = KmartControllor.getGson().fromJson(jsonObject, JsonObject.class);
        // TextUtils.isEmpty is true for both null and an empty string. A present rxComId is sent
        // alone, and pscNumber and storeNumber are left out.
        if (!TextUtils.isEmpty(rxComId))
            jsonOb.addProperty("rxComId", rxComId);
        else {
            // With no rxComId, the pair pscNumber and storeNumber identifies the prescription
            // instead. For example, rxComId "" with pscNumber "123" and storeNumber "45" adds
            // those two fields only.
            jsonOb.addProperty("pscNumber", pscNumber);
            jsonOb.addProperty("storeNumber", storeNumber);
        }
        // profileId is added on both branches. For example, a body of {} with rxComId "R1" and
        // profileId "P1" becomes {"rxComId":"R1","profileId":"P1","pscPrescriptionType":"all"}.
        jsonOb.addProperty("profileId", profileId);
        // The type filter is always "all", and addProperty replaces any pscPrescriptionType the
        // caller put in the body.
        jsonOb.addProperty("pscPrescriptionType", "all");

        String url = UiConstants.getServiceUrl(UiUtil.getServerName(aContext)) + "/getPrescriptionHistoryDetails";
        // The merged object is turned back into a string, because HelperVolley.send takes the body
        // as text like every other method in this class.
        HelperVolley.send(aContext, url, url, listener, jsonOb.toString(), type, errorListener);
    }
}
