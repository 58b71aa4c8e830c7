/*
 * Sends the user's saved wallet card preference, read from the LocalManager singleton, to the
 * server's updateBuyerPrefForWallet endpoint through HelperVolley. The card fields are copied into
 * a WalletPrefCard, wrapped in a Request_UpdateBuyerPrefForWallet and turned into JSON with Gson.
 * Nothing is sent when the preference is missing or incomplete, and the reply is ignored.
 */
package com.dordavia.network.apiCallResponse;

import android.content.Context;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.data_objects.BasicResponse;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.WalletPrefCard;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_UpdateBuyerPrefForWallet;

public 	class SaveWalletPreference
{
    public static void updateWalletPreference(Context con) 
    {
    		// With no stored preference there is nothing to send, and returning here keeps the
    		// getters below from being called on null.
    		if(LocalManager.getInstance().getWalletUserPref() == null) return;
    		
            Response.Listener<BasicResponse> listener = createResponseListener();
            
            // Billing address and card number must both be non-null and must not be the text
            // "null" in any letter case; otherwise the method ends silently with no request.
            if((LocalManager.getInstance().getWalletUserPref().getBillingAdd() != null && LocalManager.getInstance().getWalletUserPref().getCardNo() != null) && (!LocalManager.getInstance().getWalletUserPref().getBillingAdd().equalsIgnoreCase("null") && !LocalManager.getInstance().getWalletUserPref().getCardNo().equalsIgnoreCase("null")))
            {
            	// Fields not set below keep their WalletPrefCard defaults in the request.
            	WalletPrefCard cardDetails = new WalletPrefCard();
            	cardDetails.setBillingAdd(LocalManager.getInstance().getWalletUserPref().getBillingAdd());
            	cardDetails.setCardNo(LocalManager.getInstance().getWalletUserPref().getCardNo());            	
            	cardDetails.setCardType(LocalManager.getInstance().getWalletUserPref().getCardType());
            	cardDetails.setExpMn(LocalManager.getInstance().getWalletUserPref().getExpMn());
            	cardDetails.setExpYr(LocalManager.getInstance().getWalletUserPref().getExpYr());
            	cardDetails.setNameOnCard(LocalManager.getInstance().getWalletUserPref().getNameOnCard());
            	cardDetails.setValidatePassCodeFlag(LocalManager.getInstance().getWalletUserPref().getValidatePassCodeFlag());

            	Request_UpdateBuyerPrefForWallet newPrefForWallat = new Request_UpdateBuyerPrefForWallet(cardDetails);
            	Gson gson = new Gson();
            	String newEmailSubsJson = gson.toJson(newPrefForWallat);

            	HelperVolley.callApiWithJson(con, HelperVolley.buildApiUri("/updateBuyerPrefForWallet").toString(),
                        "updateBuyerPrefForWallet", listener, newEmailSubsJson, BasicResponse.class);
            }
    }
 
    /**
     * Success listener with an empty body; no error listener is passed to HelperVolley here.
     */
    private static Response.Listener<BasicResponse> createResponseListener()
    {
        return new Response.Listener<BasicResponse>()
        {

            @Override
            public void onResponse(BasicResponse response)
            {
               // the response is not used
            }
        };
    }
}
