/*
 * Builds a serializable, paged product search request holding a keyword, page offset and size,
 * price bounds, sort type and a store/category filter map. It also takes the app version, the
 * "Android" device tag, the session key and the current mall id from app state at construction.
 * The auto-suggestion context is the only field set after construction, through its setter.
 */
package com.dordavia.fragments.mall_home.search.search_data_object;

import com.dordavia.data_objects.LocalManager;
import com.dordavia.util.AppUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchRequest implements Serializable {
    private static final long serialVersionUID = 1L;
    private FilterMap filterMap;
    private String clientVersion;
    private String sourceDevice;
    private String localSessionKey;
    private String keyword;
    private String mallId;
    private String sortType;
    private int geoFencingRadius;
    private int from;
    private int size;
    private double minAmt, maxAmt;
    private AutoSuggestionSearchContext autoSuggestionSearchContext;

    public void setAutoSuggestionSearchContext(AutoSuggestionSearchContext autoSuggestionSearchContext) {
        this.autoSuggestionSearchContext = autoSuggestionSearchContext;
    }

    /**
     * Unlike the filter map in SearchFilterRequest, this one has setters, so callers outside the
     * package can fill the STORE and CATEGORY lists; a list left unset stays null.
     */
    public static class FilterMap implements Serializable {
        private static final long serialVersionUID = 1L;

        ArrayList<String> STORE;

        ArrayList<String> CATEGORY;

        public void setStore(ArrayList<String> store) {
            STORE = store;
        }

        public void setCategory(ArrayList<String> category) {
            CATEGORY = category;
        }
    }

    /**
     * pageNumber is stored unchanged as from and records as size, because no page-to-offset
     * arithmetic happens here.
     */
    public SearchRequest(String keyword, int pageNumber, int records, double minAmt, double maxAmt, String sortType, FilterMap filterMap) {
        setClientVersion(AppUtil.getAppVersion());
        setSourceDevice("Android");
        setLocalSessionKey(LocalManager.getInstance().getLocalSessionKey());
        setKeyword(keyword);
        setFrom(pageNumber);
        setSize(records);
        setMinAmt(minAmt);
        // -1 means no upper price limit
        if (maxAmt != -1) {
            // When maxAmt is -1, the field keeps its default of 0.0, so -1 never reaches the
            // request; any other value, including 0, is stored as given.
            setMaxAmt(maxAmt);
        }
        setSortType(sortType);
        setGeoFencingRadius(20);
        // mallId stays null when LocalManager holds no mall.
        if (LocalManager.getInstance().getMall() != null)
            setMallId(LocalManager.getInstance().getMall().getMallId());
        this.filterMap = filterMap;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setSourceDevice(String sourceDevice) {
        this.sourceDevice = sourceDevice;
    }

    public void setLocalSessionKey(String localSessionKey) {
        this.localSessionKey = localSessionKey;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setMallId(String mallId) {
        this.mallId = mallId;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public void setGeoFencingRadius(int geoFencingRadius) {
        this.geoFencingRadius = geoFencingRadius;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setMinAmt(double minAmt) {
        this.minAmt = minAmt;
    }

    public void setMaxAmt(double maxAmt) {
        this.maxAmt = maxAmt;
    }
}
