/*
 * Builds search request bodies from the search key, the filters and the price range kept in
 * LocalManager, and sends them as JSON through HelperVolley. Results are parsed by the
 * Response.Listener the caller supplies, typed to the parser class for each endpoint. The save and
 * clear methods run their DBHelper work on a new thread each. The save methods signal completion
 * by sending the caller's Handler a Message with arg1 set to 1. The synchronized methods hold the
 * class lock only while they build and hand off the request or start the thread, not while the
 * work itself runs.
 */
package com.dordavia.fragments.mall_home.search;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.db.DBHelper;
import com.dordavia.fragments.mall_home.search.search_data_object.AutoSuggestionSearchContext;
import com.dordavia.fragments.mall_home.search.search_data_object.SearchByStoreParser;
import com.dordavia.fragments.mall_home.search.search_data_object.SearchFilterList;
import com.dordavia.fragments.mall_home.search.search_data_object.SearchFilterRequest;
import com.dordavia.fragments.mall_home.search.search_data_object.SearchProductInfo;
import com.dordavia.fragments.mall_home.search.search_data_object.SearchProductParser;
import com.dordavia.fragments.mall_home.search.search_data_object.SearchRequest;
import com.dordavia.fragments.mall_home.search.search_data_object.SearchSellerResponseBean;
import com.dordavia.network.HelperVolley;

import java.util.ArrayList;

public class SearchDataHandler {

    /**
     * Calls API for 'Search By Store'
     *
     * @param context               Context
     * @param searchKey             Search text
     * @param store                 Store passed with the request
     * @param filterMap             Selected filters
     * @param listener              Parsed Response from server
     * @param autoSuggestionContext Auto suggest context
     */
    public synchronized static void searchByStore(Context context, String searchKey, String store, SearchRequest.FilterMap filterMap,
                                      Response.Listener<SearchByStoreParser> listener, AutoSuggestionSearchContext autoSuggestionContext) {

        // A null filter map is replaced with a new default one, so the request always carries a
        // filter object.
        if (filterMap == null)
            filterMap = new SearchRequest.FilterMap();


        double priceFrom = LocalManager.getInstance().getSearchFilterSelectedMinPrice();
        double priceTo = LocalManager.getInstance().getSearchFilterSelectedMaxPrice();

        // The selected prices are truncated toward zero to whole numbers before use; for example,
        // 12.7 becomes 12.0.
        int intPriceFrom = (int) priceFrom;
        int intPriceTo = (int) priceTo;


        priceFrom = (double) intPriceFrom;
        priceTo = (double) intPriceTo;

        // Nonzero bounds are widened by one on each side, so a selection of 12.7 to 49.2 is sent
        // as 11.0 to 50.0. A zero upper bound counts as no selection and is sent as 100000, while
        // a zero lower bound stays 0.
        if (priceFrom != 0.0) {
            priceFrom = priceFrom - 1;
        }

        if (priceTo != 0.0) {
            priceTo = priceTo + 1;
        } else {
            priceTo = 100000d;

        }


        // The values 0 and 10000 take the places where searchProducts passes its flag and 50.
        SearchRequest searchByStoreRequest = new SearchRequest(searchKey, 0, 10000, priceFrom, priceTo, store, filterMap);
        searchByStoreRequest.setAutoSuggestionSearchContext(autoSuggestionContext);
        Gson gson = new Gson();
        String searchJson = gson.toJson(searchByStoreRequest);


        String url = HelperVolley.buildApiUri("/searchProductsGroupByStore").toString();

        HelperVolley.callApiWithJson(context, url, "/searchProductsGroupByStore", listener, searchJson, SearchByStoreParser.class);
    }

    public synchronized static void saveSellerData(Context context, ArrayList<SearchSellerResponseBean> searchSellerResponseBean, final String searchKey, final Handler hander) {

        // An empty list starts no thread, so the Handler gets no message in that case and callers
        // must not wait for one.
        if (searchSellerResponseBean.size() > 0) {
            final ArrayList<SearchSellerResponseBean> tempSellerList = searchSellerResponseBean;
            new Thread() {
                public void run() {
                    // This runs on the new thread. The message is sent only after insertSellers
                    // returns, so when the Handler receives it the rows are already stored.
                    DBHelper.getInstance(context).insertSellers(tempSellerList, searchKey);
                    Message msg = new Message();
                    msg.arg1 = 1;
                    hander.sendMessage(msg);
                }
            }.start();
        }

    }

    /**
     * Clears filter data in the database on a background thread.
     */
    public static void clearFilterData(final Context context) {
        // Removes sellers through DBHelper.clearSellers and returns at once. The delete finishes
        // later on its own thread, and nothing reports when it is done.
        final Thread deleteThread = new Thread() {
            public void run() {
                DBHelper.getInstance(context).clearSellers();
            }
        };
        deleteThread.start();

    }


    /**
     * Unlike clearFilterData, this removes products. It too returns before the delete runs and
     * sends no completion message.
     */
    public synchronized static void clearSearchData(Context context) {
        final Thread deleteThread = new Thread() {
            public void run() {
                DBHelper.getInstance(context).clearProducts();
            }
        };
        deleteThread.start();

    }

    /**
     * Call API for 'searchProduct'
     *
     * @param context               Context
     * @param searchKey             Search text
     * @param store                 Store passed with the request
     * @param filterMap             Selected filters
     * @param listener              Parsed Response from server
     * @param flag                  Offset of sub set fetched
     * @param autoSuggestionContext Auto suggest context
     */
    public synchronized static void searchProducts(Context context, String searchKey, String store, SearchRequest.FilterMap filterMap, Response.Listener<SearchProductParser> listener, int flag, AutoSuggestionSearchContext autoSuggestionContext) {

        if (filterMap == null)
            filterMap = new SearchRequest.FilterMap();

        double priceFrom = LocalManager.getInstance().getSearchFilterSelectedMinPrice();
        double priceTo = LocalManager.getInstance().getSearchFilterSelectedMaxPrice();

        int intPriceFrom = (int) priceFrom;
        int intPriceTo = (int) priceTo;

        priceFrom = (double) intPriceFrom;
        priceTo = (double) intPriceTo;

        // Only the upper bound gets a default: a zero or negative selection becomes 100000. Unlike
        // searchByStore, nonzero bounds are not widened, so 12.7 to 49.2 is sent as 12.0 to 49.0.
        if (priceTo <= 0) {
            priceTo = 100000d;
        }

        // flag, documented as the offset of the subset fetched, and 50 take the places that hold 0
        // and 10000 in searchByStore.
        SearchRequest searchRequest = new SearchRequest(searchKey, flag, 50, priceFrom, priceTo, store, filterMap);
        searchRequest.setAutoSuggestionSearchContext(autoSuggestionContext);
        Gson gson = new Gson();
        String searchJson = gson.toJson(searchRequest);

        String url = HelperVolley.buildApiUri("/searchProducts").toString();
        HelperVolley.callApiWithJson(context, url, "/searchProducts", listener, searchJson, SearchProductParser.class);
    }

    public synchronized static void saveProductData(Context context, final ArrayList<SearchProductInfo> searchProductInfo, final String searchKey, final Handler hander) {

        // Unlike saveSellerData, a thread starts even for an empty list, so the Handler is always
        // sent a message once insertProducts returns.
        final Thread saveProducts = new Thread() {
            public void run() {
                DBHelper.getInstance(context).insertProducts(searchProductInfo, searchKey);
                Message msg = new Message();
                msg.arg1 = 1;
                hander.sendMessage(msg);
            }
        };
        saveProducts.start();
    }

    /**
     * Call API for Search Filters
     *
     * @param context               Context
     * @param searchKey             Search text
     * @param filterMap             Selected filters
     * @param listener              Parsed Response from server
     * @param autoSuggestionContext Auto suggest context
     */
    public synchronized static void fetchSearchFilters(Context context, String searchKey, SearchFilterRequest.FilterMap filterMap, Response.Listener<SearchFilterList> listener, AutoSuggestionSearchContext autoSuggestionContext) {
        // Filters use SearchFilterRequest's own FilterMap type rather than SearchRequest's, and
        // this request sends no price range.
        if (filterMap == null)
            filterMap = new SearchFilterRequest.FilterMap();

        SearchFilterRequest request = new SearchFilterRequest(searchKey, filterMap);
        request.setAutoSuggestionSearchContext(autoSuggestionContext);

        Gson gson = new Gson();
        String searchJson = gson.toJson(request);
        String url = HelperVolley.buildApiUri("/getFiltersForSearch").toString();

        HelperVolley.callApiWithJson(context, url, "/getFiltersForSearch", listener, searchJson, SearchFilterList.class);
    }
}
