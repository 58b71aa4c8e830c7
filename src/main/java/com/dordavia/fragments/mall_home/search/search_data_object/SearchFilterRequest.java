/*
 * Builds a serializable request that carries a search keyword and a store/category filter map. At
 * construction it also takes the app version, the fixed "Android" device tag, the local session
 * key and, when one is set, the current mall's id. The auto-suggestion context is the only field
 * left for callers to add afterwards, through its setter.
 */
package com.dordavia.fragments.mall_home.search.search_data_object;

import com.dordavia.data_objects.LocalManager;
import com.dordavia.util.AppUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchFilterRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private String clientVersion;
    private String sourceDevice;
    private String localSessionKey;
    private String keyword;
    private String mallId;
    private int geoFencingRadius;
    private AutoSuggestionSearchContext autoSuggestionSearchContext;
    private FilterMap filterMap;

    public void setAutoSuggestionSearchContext(AutoSuggestionSearchContext autoSuggestionSearchContext) {
        this.autoSuggestionSearchContext = autoSuggestionSearchContext;
    }

    /**
     * Unlike SearchRequest.FilterMap, this map has no setters, so only code in this package can
     * fill the STORE and CATEGORY lists; a list left unset stays null.
     */
    public static class FilterMap implements Serializable {
        private static final long serialVersionUID = 1L;

        ArrayList<String> STORE;

        ArrayList<String> CATEGORY;
    }

    public SearchFilterRequest(String keyword, FilterMap filterMap) {
        setClientVersion(AppUtil.getAppVersion());
        setSourceDevice("Android");
        setLocalSessionKey(LocalManager.getInstance().getLocalSessionKey());
        setKeyword(keyword);
        // The radius is always 20 here, because no constructor argument changes it.
        setGeoFencingRadius(20);
        // When LocalManager holds no mall, mallId stays null instead of failing on the getMall()
        // chain.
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

    public void setGeoFencingRadius(int geoFencingRadius) {
        this.geoFencingRadius = geoFencingRadius;
    }

}
