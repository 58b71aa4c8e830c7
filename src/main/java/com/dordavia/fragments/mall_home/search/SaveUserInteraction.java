/*
 * Turns the interaction map kept by LocalManager into a SaveUserInteractionRequest, posts it as
 * JSON to the /saveUserInteraction/ endpoint, and reports parts of it to AppTrackingWrapper. Two
 * public entry points read the same shared map: sendSearchInteraction builds the product-selection
 * payload and sendSuggestionInteraction builds the suggestion payload. Each hands off to a private
 * saveUserInteraction overload, which serializes the request with Gson and sends it through
 * HelperVolley. Only the suggestion path passes the map along, so only that path clears the map
 * once the call succeeds or fails. After a search interaction the map is left as it was.
 */
package com.dordavia.fragments.mall_home.search;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dordavia.apptracking.AppTrackingWrapper;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.SaveUserInteractionRequest;
import com.dordavia.data_objects.SaveUserInteractionResponse;
import com.dordavia.network.HelperVolley;
import com.dordavia.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SaveUserInteraction {

    /**
     * Keys in the shared interaction map whose strings are also used as the keys of Data entries
     * in the request, so the stored key and the key the server receives are the same text.
     */
    public static final String SEARCH_KEY = "searchKeyword";
    public static final String SORT_TYPE = "sortType";
    public static final String SEARCH_BY_STORE = "searchByStore";
    public static final String PRODUCT_INDEX = "productIndex";
    public  static  final  String SUGGESTED_KEYWORD = "suggestedKeyword";
    public  static  final  String SUGGESTED_CATEGORY = "suggestedCategory";


    /**
     * Map keys whose values go into the request's top-level fields rather than into the Data list.
     * STORE_INDEX is the exception: it is copied into Data as an int.
     */
    public static final String INTERACTIONTYPE = "interactionType";
    public static final String PART_NUMBER = "partNumber";
    public static final String PRODUCT_NAME = "productName";
    public static final String STORE_INDEX = "storeIndex";
    public static final String STORE_NAME = "storeName";

    /**
     * Map keys read only for the tracking payload in sendSearchInteraction. They are looked up in
     * the same map, but their values are never put into the server request.
     */
    public static final String SORT_TYPE_GA = "SortType";
    public static final String STORE_INDEX_GA = "StoreIndexNumber";
    public static final String PRODUCT_LIST_NAME_GA = "Product List Name";
    public static final  String PRODUCT_LIST_POSITION_GA = "Product List Position";

    /**
     * Values of the INTERACTIONTYPE entry. sendSearchInteraction reports to tracking only when the
     * value equals SEARCH_SELECTED; the other two values are not tested in this class.
     */
    public static final String SEARCH_SELECTED = "SEARCH_SELECTED";
    public static final String AUTOSUGGEST_SELECTED = "AUTOSUGGEST_SELECTED";
    public static final String AUTOCOMPLETE_SELECTED = "AUTOCOMPLETE_SELECTED";

    public static final  String AUTOSUGGEST_SELECTED_GA = "Suggestion";
    public static final String AUTOCOMPLETE_SELECTED_GA = "Completion";

    /**
     * Map key whose value sendSuggestionInteraction passes to trackSuggestedCategory as the event
     * category.
     */
    public static final  String EVENT_CATEGORY_GA = "AUTOCOMPLETE_CATEGORY_SELECTED_GA";

    public static final String PRODUCT_LIST_NAME_GLOBAL = "Global Search List";
    public static final String PRODUCT_LIST_NAME_STORE = "Store List Name";



    /**
     * Sends the stored search interaction to the server and, for a selected
     * search result, reports it to app tracking.
     *
     * @param context : Context
     */
    public static void sendSearchInteraction(Context context){
        HashMap<String,String> saveUserInteraction = LocalManager.getInstance().getUserInteractions();

        // A null or empty map means nothing was recorded, and the method then does nothing at all:
        // no network call and no tracking.
        if(saveUserInteraction != null && saveUserInteraction.size() != 0) {
            String sessionId = LocalManager.getInstance().getClientSessionKey();
            String customerId = LocalManager.getInstance().getUserID();
            // getMall() must return a mall here, because its name is read without a check.
            String mallName = LocalManager.getInstance().getMall().getMallName();
            SaveUserInteractionRequest saveUserInteractionRequest = new SaveUserInteractionRequest();
            saveUserInteractionRequest.setMallName(mallName);
            saveUserInteractionRequest.setUserId(customerId);
            saveUserInteractionRequest.setSessionId(sessionId);

            // HashMap.get returns null for an absent key, so the matching request fields stay null
            // instead of failing.
            saveUserInteractionRequest.setInteractionType(saveUserInteraction.get(INTERACTIONTYPE));
            saveUserInteractionRequest.setPartNumber(saveUserInteraction.get(PART_NUMBER));
            saveUserInteractionRequest.setProductName(saveUserInteraction.get(PRODUCT_NAME));
            saveUserInteractionRequest.setStoreName(saveUserInteraction.get(STORE_NAME));

            // Optional values are added to Data only when their key is present, so the server
            // receives no entry at all for a value that was not recorded.
            List<SaveUserInteractionRequest.Data> data = new ArrayList<>();
            if (saveUserInteraction.containsKey(STORE_INDEX)) {
                // Integer.parseInt throws NumberFormatException if the stored string is not a
                // whole number. For example, "3" becomes 3, but "3.0" or a null value throws, and
                // then nothing is sent.
                int storeNumber = Integer.parseInt(saveUserInteraction.get(STORE_INDEX));
                data.add(new SaveUserInteractionRequest.Data(STORE_INDEX, storeNumber));
            }
            if (saveUserInteraction.containsKey(SEARCH_KEY)) {
                data.add(new SaveUserInteractionRequest.Data(SEARCH_KEY, saveUserInteraction.get(SEARCH_KEY)));
            }
            if (saveUserInteraction.containsKey(SORT_TYPE)) {
                data.add(new SaveUserInteractionRequest.Data(SORT_TYPE, saveUserInteraction.get(SORT_TYPE)));
            }
            if (saveUserInteraction.containsKey(SEARCH_BY_STORE)) {
                // Boolean.parseBoolean never throws: "true" in any letter case gives true, and
                // anything else, including null, gives false.
                boolean isStoreSearch = Boolean.parseBoolean(saveUserInteraction.get(SEARCH_BY_STORE));
                data.add(new SaveUserInteractionRequest.Data(SEARCH_BY_STORE, isStoreSearch));
            }

            if (saveUserInteraction.containsKey(PRODUCT_INDEX)) {
                int productIndex = Integer.parseInt(saveUserInteraction.get(PRODUCT_INDEX));
                data.add(new SaveUserInteractionRequest.Data(PRODUCT_INDEX, productIndex));
            }
            saveUserInteractionRequest.setData(data);

            // The containsKey test keeps equals from being called on null. Only a selected search
            // result is tracked; any other interaction type goes to the server call alone.
            if (saveUserInteraction.containsKey(INTERACTIONTYPE) && saveUserInteraction.get(INTERACTIONTYPE).equals(SEARCH_SELECTED)){
                HashMap<String,String>productSelectData = new HashMap<>();
                // When a key is missing, a null value goes into the tracking map; HashMap accepts
                // null values.
                productSelectData.put(SORT_TYPE_GA,saveUserInteraction.get(SORT_TYPE_GA));
                // The store index for tracking is read from STORE_INDEX_GA, but whether it is
                // added depends on STORE_INDEX, so both keys are expected to be stored together.
                if(saveUserInteraction.containsKey(STORE_INDEX)) {
                    productSelectData.put(STORE_INDEX_GA,saveUserInteraction.get(STORE_INDEX_GA));
                }
                productSelectData.put("Mall Name", mallName);
                productSelectData.put("Store Name", saveUserInteraction.get(STORE_NAME));
                productSelectData.put("Search Key", saveUserInteraction.get(SEARCH_KEY));
                productSelectData.put("Product", saveUserInteraction.get(PRODUCT_NAME));
                productSelectData.put(PRODUCT_LIST_NAME_GA, saveUserInteraction.get(PRODUCT_LIST_NAME_GA));
                productSelectData.put("Product SKU", saveUserInteraction.get(PART_NUMBER));
                productSelectData.put(PRODUCT_LIST_POSITION_GA,saveUserInteraction.get(PRODUCT_LIST_POSITION_GA));

                AppTrackingWrapper.trackSortAndFilter(context, productSelectData);
            }


            // This uses the overload without the map, so the stored interaction stays in
            // LocalManager after the call.
            saveUserInteraction(context, saveUserInteractionRequest);
        }
    }

    /**
     * Sends the stored suggestion interaction to the server and reports the
     * selected suggestion to app tracking.
     */
    public static void sendSuggestionInteraction(Context context){
        HashMap<String,String> saveUserInteraction = LocalManager.getInstance().getUserInteractions();

        if(saveUserInteraction!=null && saveUserInteraction.size()!=0){
            String sessionId = LocalManager.getInstance().getClientSessionKey();
            String customerId = LocalManager.getInstance().getUserID();
            String mallName = LocalManager.getInstance().getMall().getMallName();
            // The search key is checked with TextUtils.isEmpty below, so both null and "" leave it
            // out of Data, unlike the containsKey tests used for the other keys.
            String searchKey = saveUserInteraction.get(SEARCH_KEY);

            SaveUserInteractionRequest saveUserInteractionRequest = new SaveUserInteractionRequest();
            saveUserInteractionRequest.setMallName(mallName);
            saveUserInteractionRequest.setUserId(customerId);
            saveUserInteractionRequest.setSessionId(sessionId);

            saveUserInteractionRequest.setInteractionType(saveUserInteraction.get(INTERACTIONTYPE));
            saveUserInteractionRequest.setStoreName(saveUserInteraction.get(STORE_NAME));

            List<SaveUserInteractionRequest.Data> data = new ArrayList<>();

            if (!TextUtils.isEmpty(searchKey)){
                data.add(new SaveUserInteractionRequest.Data(SEARCH_KEY, searchKey));
            }

            if(saveUserInteraction.containsKey(SUGGESTED_KEYWORD)){
                data.add(new SaveUserInteractionRequest.Data(SUGGESTED_KEYWORD,saveUserInteraction.get(SUGGESTED_KEYWORD)));
            }
            if(saveUserInteraction.containsKey(SUGGESTED_CATEGORY)){
                data.add(new SaveUserInteractionRequest.Data(SUGGESTED_CATEGORY,saveUserInteraction.get(SUGGESTED_CATEGORY)));
            }
            saveUserInteractionRequest.setData(data);

                // Tracking happens for every non-empty map, before the network call and whatever
                // its outcome. A missing category is reported as "N/A", while a missing keyword or
                // event category is passed as null.
                String eventCategory=saveUserInteraction.get(EVENT_CATEGORY_GA);
                String suggestedCategory = saveUserInteraction.get(SUGGESTED_CATEGORY) == null ? "N/A" : saveUserInteraction.get(SUGGESTED_CATEGORY);

                AppTrackingWrapper.trackSuggestedCategory(context,eventCategory,saveUserInteraction.get(SUGGESTED_KEYWORD),suggestedCategory);


            // The map itself is passed so the listeners can clear it. The clear happens in the
            // response callbacks, not here.
            saveUserInteraction(context, saveUserInteractionRequest, saveUserInteraction);
        }
    }

    /**
     * Posts the request and clears the given interaction map once the server answers.
     */
    private static void saveUserInteraction(final Context context, SaveUserInteractionRequest saveUserInteractionRequest, final HashMap<String,String> saveUserInteraction) {

        // The success and error listeners both clear the map object they were given, so the stored
        // interaction is dropped whatever the server answers.
        Response.Listener<SaveUserInteractionResponse> listener = new Response.Listener<SaveUserInteractionResponse>() {
            @Override
            public void onResponse(SaveUserInteractionResponse response) {
                onSaveResponse(response);
            }

            public void onSaveResponse(SaveUserInteractionResponse response) {
                UiUtil.logDebug(SaveUserInteraction.class.getSimpleName(), "response success: saveUserInteractionRequest");
                saveUserInteraction.clear();
            }
        };
        Response.ErrorListener onErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UiUtil.logDebug(SaveUserInteraction.class.getSimpleName(), "response fail: saveUserInteractionRequest");
                saveUserInteraction.clear();
            }
        };

        // Gson serializes the request's fields, including the Data list. Under Gson's default
        // settings, null fields are left out of the JSON.
        String jsonBody = new Gson().toJson(saveUserInteractionRequest);
        UiUtil.logDebug(SaveUserInteraction.class.getSimpleName(), jsonBody);
        // Because the error listener is passed here too, a failed call still runs the clear above.
        HelperVolley.callApiWithJsonAndErrorListener(context,
                HelperVolley.buildApiUri("/saveUserInteraction/").toString(),
                "relay/orders/searchFromOrderHistory",
                listener,
                jsonBody,
                SaveUserInteractionResponse.class,
                onErrorListener);
    }




    /**
     * Same request path as the overload above, but its listeners only log, so the outcome of the
     * call changes no interaction state.
     */
    private static void saveUserInteraction(final Context context, SaveUserInteractionRequest saveUserInteractionRequest) {

        Response.Listener<SaveUserInteractionResponse> listener = new Response.Listener<SaveUserInteractionResponse>() {
            @Override
            public void onResponse(SaveUserInteractionResponse response) {
                onSaveResponse(response);
            }

            public void onSaveResponse(SaveUserInteractionResponse response) {
                UiUtil.logDebug(SaveUserInteraction.class.getSimpleName(), "response success: saveUserInteractionRequest");
            }
        };
        Response.ErrorListener onErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UiUtil.logDebug(SaveUserInteraction.class.getSimpleName(), "response fail: saveUserInteractionRequest");
            }
        };

        String jsonBody = new Gson().toJson(saveUserInteractionRequest);
        UiUtil.logDebug(SaveUserInteraction.class.getSimpleName(), jsonBody);
        HelperVolley.callApiWithJsonAndErrorListener(context,
                HelperVolley.buildApiUri("/saveUserInteraction/").toString(),
                "relay/orders/searchFromOrderHistory",
                listener,
                jsonBody,
                SaveUserInteractionResponse.class,
                onErrorListener);
    }


}
