/*
 * Base for the app's screens: it logs each screen's creation and destruction with its task id,
 * runs Monitor.verifyConstants on every create, gives short and long toast helpers, and acts as a
 * Volley error listener that turns request failures into messages. Subclasses pass it as the error
 * listener or call onErrorResponse from their own listeners, and a 401 response or a failed
 * authentication challenge sends the user back to login through redirectToLogin.
 */
package com.sylenia.pharmacy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sylenia.pharmacy.util.Monitor;

public class BaseActivity extends AppCompatActivity implements Response.ErrorListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("onCreate","task id"+getTaskId()+" name "+getClass().getName());
        Monitor.verifyConstants(this);
    }

    public void showToast(String message){
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
    }
    public void showLongToast(String message){
        Toast.makeText(this,message,Toast.LENGTH_LONG).show();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A NoConnectionError with the matching message redirects to login and then still runs the
        // status checks below; any other NoConnectionError shows only the offline toast and
        // returns.
        if (error instanceof NoConnectionError) {
            // This message means the server refused the credentials, not that the network is down
            if (error !=null && !TextUtils.isEmpty(error.getMessage()) && error.getMessage().equalsIgnoreCase("java.io.IOException: No authentication challenges found")) {
                redirectToLogin();
            } else {
                showToast("No Internet Connection , Please retry after connection is up ");
                return;
            }
        }

        // Known HTTP statuses get fixed messages; a 401 shows a long "Session Expired!" toast and
        // redirects to login, while for example a 403 falls to the error's own message, or
        // "unknown error" when that is null. With no network response at all the message is
        // "unknown error".
        if (error != null && error.networkResponse != null) {
            if(error.networkResponse.statusCode==500) showToast("Internal Server Error");
            else if(error.networkResponse.statusCode==503) showToast("Service Unavailable");
            else if(error.networkResponse.statusCode==504) showToast("Timeout");
            else if(error.networkResponse.statusCode==408) showToast("Request Timeout");
            else if(error.networkResponse.statusCode==404) showToast("Not Found");
            else if(error.networkResponse.statusCode==401){
                showLongToast("Session Expired!");
                redirectToLogin();
            }
            else if(error != null && error.getMessage()!=null){
                showToast(error.getMessage());
            }
            else{
                showToast("unknown error");
            }
        }
        else
            showToast("unknown error");
    }

    /**
     * finishAffinity closes this activity and those below it in the task that share its affinity
     * before the login screen starts, so Back from login does not lead to an earlier screen of
     * that task.
     */
    public void redirectToLogin(){
        Intent loginIntent = new Intent(this , LoginActivity.class) ;
        finishAffinity();
        startActivity(loginIntent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("onDestroy","task id"+getTaskId()+" name "+getClass().getName());
    }
}
