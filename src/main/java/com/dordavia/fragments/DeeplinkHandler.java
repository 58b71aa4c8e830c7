/*
 * Resolves which mall to open for a pending deep link. It reads the link's values from preferences
 * and asks the server for a mall by seller id, by list name, or as the user's default, in that
 * order. Each response listener either switches malls, asks the user to confirm a switch or choose
 * among several malls, or shows an error or login prompt. The busy indicator is set when a request
 * starts and cleared in its listener. One shared instance keeps the link values and the last
 * multi-mall response between the request and the dialogs that follow.
 */
package com.dordavia.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.customui.TwoButtonDialog;
import com.dordavia.data_objects.GetDefaultMall;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.Mall;
import com.dordavia.data_objects.MallList;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.network.ErrorMapping;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_DL_MallBySellerId;
import com.dordavia.requestbody.Request_DL_Mall_ListName;
import com.dordavia.requestbody.Request_GetDefaultMall;
import com.dordavia.util.AppPrefs;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;

public class DeeplinkHandler {

    /**
     * Replaced on every getInstance call, so dialogs and requests use the most recent caller's
     * context.
     */
    private static Context mContext;
    private static DeeplinkHandler instance;
    /**
     * Kept on the shared instance; if the saved bundle is null, the values from an earlier deep
     * link stay in place.
     */
    String globalId = "", listName = "", sellerId = "", senderApp = "";
    int tabPosition = -1;

    private DeeplinkHandler() {

    }

    public static DeeplinkHandler getInstance(Context context) {
        mContext = context;
        if (instance == null)
            instance = new DeeplinkHandler();
        return instance;
    }

    public void handleDeeplink() {

        // The deep link values are read from preferences rather than from an intent, so they must
        // already have been saved there.
        Bundle bundle = AppPrefs.getInstance(mContext).toBundle();

        if (bundle != null) {
            globalId = bundle.getString("global_id");
            listName = bundle.getString("list_name");
            sellerId = bundle.getString("seller_id");
            senderApp = bundle.getString("senderApp");
        }

        // A seller id takes priority over a list name; with neither, the user's default mall is
        // requested using the global id.
        if (AppUtil.isValidString(sellerId)) {
            fetchMallBySellerId(sellerId);
        } else if (AppUtil.isValidString(listName)) {
            fetchMallsByListName(listName, globalId, senderApp);
        } else {
            fetchDefaultMall(globalId, senderApp);
        }

    }

    private void fetchMallBySellerId(String sellerId) {

        Request_DL_MallBySellerId request_getMallBySellerId = new Request_DL_MallBySellerId(sellerId);
        String json = new Gson().toJson(request_getMallBySellerId);

        HelperVolley.callApiWithJson(mContext,
                HelperVolley.buildApiUri("/getMallBySellerId").toString(), "getMallBySellerId",
                sellerIdListener(), json, MallList.class);

        // Cleared again as the first step of sellerIdListener's handler.
        UiUtil.setBusy(mContext, true);
    }
    private Response.Listener<MallList> sellerIdListener() {
        return new Response.Listener<MallList>() {
            @Override
            public void onResponse(MallList mallList) {
                handleMallList(mallList);
            }

            public void handleMallList(MallList parser) {

                UiUtil.setBusy(mContext, false);
                // Integer.valueOf throws NumberFormatException if a non-empty response code is not
                // numeric.
                if (parser != null
                        && parser.getMessageBean()!= null
                        && AppUtil.isValidString(parser.getMessageBean().getResponseCode())
                        && Integer.valueOf(parser.getMessageBean().getResponseCode()) == ErrorMapping.SUCCESS.getCode()) {

                    if (parser.getMallList() != null
                            && parser.getMallList().size() > 0) {

                        // Only the first mall is used, even when several come back; a successful
                        // empty list changes nothing.
                        confirmMallSwitch(parser.getMallList().get(0));

                    }
                } else if (parser != null
                        && parser.getMessageBean() != null
                        && AppUtil.isValidString(parser.getMessageBean().getMessage())) {

                    // Response code "99" is treated as needing a login; any other failure with a
                    // message shows an alert.
                    if ("99".equalsIgnoreCase(parser.getMessageBean().getResponseCode())) {
                        showLoginAlert(parser.getMessageBean().getMessage());
                    } else {
                        final TwoButtonDialog dialog = UiUtil.createTwoButtonDialog(mContext, "Alert!", parser.getMessageBean().getMessage(), null, "OK");
                        AppPrefs.getInstance(mContext).saveFromBundle(null);
                        dialog.show();
                    }


                }

            }
        };
    }

    private void fetchMallsByListName(String listName,String   globalId,String  senderApp) {

        Request_DL_Mall_ListName request_getMallsByListName = new Request_DL_Mall_ListName(listName, globalId);
        String json = new Gson().toJson(request_getMallsByListName);

        HelperVolley.callApiWithJson(mContext,
                HelperVolley.buildApiUri("/getMallsByListName/v1").toString(), "getMallsByListName/v1",
                listNameListener(), json, MallList.class);

        UiUtil.setBusy(mContext, true);
    }
    private Response.Listener<MallList> listNameListener() {
        return new Response.Listener<MallList>() {
            @Override
            public void onResponse(MallList mallList){
                handleMallList(mallList);
            }

            public void handleMallList(MallList parser) {

                UiUtil.setBusy(mContext, false);
                if (parser != null
                        && parser.getMessageBean() != null
                        && AppUtil.isValidString(parser.getMessageBean().getResponseCode())
                        && Integer.valueOf(parser.getMessageBean().getResponseCode()) == ErrorMapping.SUCCESS.getCode()) {

                    if (parser.getMallList() != null
                            && parser.getMallList().size() > 0) {

                            // One mall is opened directly; with several, the response is kept in
                            // the parser field so the selection dialog and its dismiss listener
                            // can read it.
                            if (parser.getMallList().size() == 1) {
                                switchToMall(parser.getMallList().get(0));
                            } else {
                                DeeplinkHandler.this.parser = parser;
                                showMallSelection();
                            }

                    }
                } else if (parser != null
                        && parser.getMessageBean() != null
                        && AppUtil.isValidString(parser.getMessageBean().getResponseCode())) {

                    if (parser.getMessageBean().getResponseCode().equalsIgnoreCase("99")) {
                        showLoginAlert(parser.getMessageBean().getMessage());
                    } else {
                        // Non-login failures fall back to the default mall once the error dialog
                        // is dismissed.
                        showErrorAndRetry(parser.getMessageBean().getMessage());
                    }

                }

            }
        };
    }

    private void showErrorAndRetry(String message){

        final TwoButtonDialog dialog = UiUtil.createTwoButtonDialog(mContext, "", message, "", "OK");
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                // The retry uses the global id saved in preferences and the senderApp field from
                // the current deep link.
                String savedGlobalId = AppPrefs.getInstance(mContext).getGlobalId();
                fetchDefaultMall(savedGlobalId, senderApp);
            }
        });
        dialog.show();
    }

    /**
     * Written by listNameListener only when more than one mall is returned.
     */
    MallList parser;
    private void showMallSelection() {
        DialogDlMallSelection dialogDlMallSelection = new DialogDlMallSelection(mContext);
        dialogDlMallSelection.setMallList(parser.getMallList());
        // Because the dialog can't be cancelled, a tap on a mall row is the usual way to dismiss
        // it, and that tap sets the seller id read below.
        dialogDlMallSelection.setCancelable(false);
        dialogDlMallSelection.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                String sellerId = ((DialogDlMallSelection) dialog).getSellerId();
                if (AppUtil.isValidString(sellerId)) {
                    // Seller ids are compared ignoring case, and every matching mall is switched
                    // to, so duplicate ids cause repeated switches.
                    for (Mall mall : parser.getMallList()) {
                        if (mall.getSellerId().equalsIgnoreCase(sellerId)) {
                            switchToMall(mall);
                        }
                    }
                }
            }
        });
        dialogDlMallSelection.show();
    }

    /**************************************************************************************************************************/
    /**************************************** getDefaultMall ***********************************************************/
    /**************************************************************************************************************************/
    private void fetchDefaultMall(String globalId, String  senderApp) {
        Request_GetDefaultMall  request_getDefaultMall= new Request_GetDefaultMall(globalId, senderApp);
        String requestJson = new Gson().toJson(request_getDefaultMall).toString();

        HelperVolley.callApiWithJson(mContext,
                HelperVolley.buildApiUri("/getDefaultMallForUser").toString(),
                "getDefaultMallForUser", defaultMallListener(),  requestJson,GetDefaultMall.class);
        UiUtil.setBusy(mContext, true);
    }
    private Response.Listener<GetDefaultMall> defaultMallListener() {
        return new Response.Listener<GetDefaultMall>() {
            @Override
            public void onResponse(GetDefaultMall getDefaultMall) {
                handleDefaultMall(getDefaultMall);
            }

            // A mall in the response is opened even when the message bean also carries an error
            // code; the two checks are independent.
            public void handleDefaultMall(GetDefaultMall parser) {


                UiUtil.setBusy(mContext, false);
                if (parser != null && parser.getMallInfoBean() != null) {

                    switchToMall(parser.getMallInfoBean());

                }

                // Any non-empty response code other than "0" counts as an error here.
                if(parser!=null &&parser.getMessageBean()!=null&& AppUtil.isValidString(parser.getMessageBean().getResponseCode()) && !parser.getMessageBean().getResponseCode().equalsIgnoreCase("0")){
                    if (parser.getMessageBean().getResponseCode().equalsIgnoreCase("99")) {
                        showLoginAlert(parser.getMessageBean().getMessage());
                    } else {
                        final TwoButtonDialog dialog = UiUtil.createTwoButtonDialog(mContext, "Alert!", parser.getMessageBean().getMessage(), null, "OK");
                        AppPrefs.getInstance(mContext).saveFromBundle(null);
                        dialog.show();
                    }
                }
            }
        };
    }

    private void showLoginAlert(String message) {

        final TwoButtonDialog dialog = UiUtil.createTwoButtonDialog(mContext, "Alert!", message, "Cancel", "Login");
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A result of 2 opens the login screen; mContext must then be a
                // TabPagerSetupActivity or the cast fails.
                if (((TwoButtonDialog) dialog).getResult() == 2) {
                    ((TabPagerSetupActivity) mContext).openLoginScreen();
                    // Records the list-name call as the current API when the user goes to log in.
                    LocalManager.getInstance().setCurrentApi("getMallsByListName/v1");
                } else {
                    AppPrefs.getInstance(((TwoButtonDialog) dialog).getContext()).saveFromBundle(null);
                }
            }
        });
        dialog.show();
    }

    private void clearAddedFragments() {
        // The count is taken once, and popBackStack is called once for each entry counted; for
        // example 3 entries give 3 pop requests.
        int index = AddFragments.getFragmentManager(mContext).getBackStackEntryCount();
        if (index > 0) {
            for (int i = 0; i < index; i++) {
                AddFragments.getFragmentManager(mContext).popBackStack();
            }
        }
    }

    /**
     * Used for list-name and default-mall links. If there is no current mall, or its seller id
     * matches ignoring case, the switch happens at once; otherwise the user is asked first.
     */
    private void switchToMall(final Mall mall) {

        Mall currentMall=  LocalManager.getInstance().getMall();
        if(currentMall!=null) {
            if (mall.getSellerId().equalsIgnoreCase(currentMall.getSellerId())) {
                clearAddedFragments();
                MallSwitchHandler.switchMall(mContext, mall);
            } else {
                final TwoButtonDialog dialog = UiUtil.createTwoButtonDialog(mContext, "Confirm", " Request list is in different mall. Are you ok to switch mall?", "No Thanks!", "Sure");
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (((TwoButtonDialog) dialog).getResult() == 2) {
                            clearAddedFragments();
                            MallSwitchHandler.switchMall(mContext, mall);
                        } else {
                            AppPrefs.getInstance(mContext).setEListsTab("");
                            AppPrefs.getInstance(mContext).setTabPosition(1);
                            AppPrefs.getInstance(mContext).setListName("");
                        }
                    }
                });
                dialog.show();

            }
        }else{
            clearAddedFragments();
            MallSwitchHandler.switchMall(mContext, mall);
        }

    }


    /**
     * Used for seller-id links; it works like switchToMall, but the confirmation text depends on
     * the saved tab position.
     */
    private void confirmMallSwitch(final Mall mall) {
        Mall currentMall = LocalManager.getInstance().getMall();
        if (currentMall != null) {
            if (mall.getSellerId().equalsIgnoreCase(currentMall.getSellerId())) {
                clearAddedFragments();
                MallSwitchHandler.switchMall(mContext, mall);
            } else {
                String message = "";
                // Positions 4, 3 and 0 choose the store, deals and list texts, and a negative
                // position chooses the list text; any other position, such as 1, leaves the
                // message empty.
                if (AppPrefs.getInstance(mContext).getTabPosition() >= 0) {
                    if (AppPrefs.getInstance(mContext).getTabPosition() == 4) {
                        message = "Request store is in different mall. Are you ok to switch mall?";
                    } else if (AppPrefs.getInstance(mContext).getTabPosition() == 3) {
                        message = "Request deals is in different mall. Are you ok to switch mall?";
                    } else if (AppPrefs.getInstance(mContext).getTabPosition() == 0) {
                        message = "Request list is in different mall. Are you ok to switch mall?";
                    }
                } else {
                    message = "Request list is in different mall. Are you ok to switch mall?";
                }
           final TwoButtonDialog dialog = UiUtil.createTwoButtonDialog(mContext, "Confirm", message, "No Thanks!", "Sure");
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (((TwoButtonDialog) dialog).getResult() == 2) {
                        clearAddedFragments();
                        MallSwitchHandler.switchMall(mContext, mall);
                    } else {
                        AppPrefs.getInstance(mContext).setEListsTab("");
                        AppPrefs.getInstance(mContext).setTabPosition(1);
                        AppPrefs.getInstance(mContext).setListName("");
                    }
                }
            });
            dialog.show();
            }

        } else {
            clearAddedFragments();
            MallSwitchHandler.switchMall(mContext, mall);

        }


    }

}
