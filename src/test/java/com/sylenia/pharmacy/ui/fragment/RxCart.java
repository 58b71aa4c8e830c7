package com.sylenia.pharmacy.ui.fragment;

import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.ui.DashBoardActivity;
import com.sylenia.pharmacy.ui.RxApp;

/** Puts a new prescription into the pharmacy cart through the dashboard, which then shows the cart. */
final class RxCart {

    static final String DRUG = "Metformin 500mg tablet";

    private RxCart() {
    }

    static void addNewPrescription(DashBoardActivity dashboard) {
        RxApp.click(dashboard, R.id.tab_prescription);
        RxApp.click(dashboard, R.id.orderNewPresLayout);
        RxApp.type(dashboard, R.id.drugName, DRUG);
        RxApp.click(dashboard, R.id.orderNewPresLayout);
        RxApp.click(dashboard, R.id.continue_tv);
    }
}
