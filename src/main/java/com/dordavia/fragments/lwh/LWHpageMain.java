/*
 * Shows one preference type (like, want or have) as a card of in-mall products inside the LWHtab
 * pager. LWHtab creates the page with a title and later passes the type and preference set through
 * setCardData. onResume then pushes that data into the card. When the card calls onSlideComplete,
 * the page forwards the call to the parent LWHtab, which recounts the tab titles.
 */
package com.dordavia.fragments.lwh;

import com.dordavia.malls.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dordavia.data_objects.PreferencesMysql;
import com.dordavia.fragments.BaseFragment;

public class LWHpageMain extends BaseFragment implements LWHCard.OnRemoveUserProdPrefListener {
    /**
     * Set to false by setCardData; while it is true the empty layout keeps its default visibility.
     */
    boolean showEmptyView = true;
    PreferencesMysql productMap = null;
    LWHCard lwhCardInMall;
    LinearLayout llEmpty;
    private String pagerTitle = null;
    public static LWHpageMain create(String name) {
        LWHpageMain lwHpageMain = new LWHpageMain();
        lwHpageMain.setPagerTitle(name);
        return lwHpageMain;
    }

    private int lwhType = -1;
    private int lwhSubtype = -1;

    public String getPagerTitle() {
        return pagerTitle;
    }

    public void setPagerTitle(String pagerTitle) {
        this.pagerTitle = pagerTitle;
    }

    /**
     * Only stores the values. They reach the card on the next onResume, and only an lwhSubtype of
     * -1 lets updateCard fill it.
     */
    public void setCardData(int lwhType, int lwhSubtype, PreferencesMysql productMap) {
        this.showEmptyView = false;
        this.lwhType = lwhType;
        this.lwhSubtype = lwhSubtype;
        this.productMap = productMap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.lwh_page_main, container, false);


        bindViews(rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        updateCard();

    }

    private void bindViews(View rootView) {
        lwhCardInMall = (LWHCard) rootView.findViewById(R.id.lwhCardInMall);
        llEmpty = (LinearLayout) rootView.findViewById(R.id.llEmpty);
    }

    private void updateCard() {
        // Nothing is drawn until setCardData has supplied a preference set.
        if (productMap == null) {
            return;
        }
        if (lwhSubtype == -1) {
            // The card always gets the in-mall subtype and the normal product list, with this page
            // as its remove listener.
            lwhCardInMall.setData(lwhType, LWHtab.LWH_SUB_TYPE_IN_MALL, productMap.getNormalSYWProductsList(), productMap, this);
            if (!showEmptyView) {
                llEmpty.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onSlideComplete() {
        // let the parent tab refresh its page titles
        if (getParentFragment() instanceof LWHtab) {
            ((LWHtab) getParentFragment()).onSlideComplete();
        }
    }


}
