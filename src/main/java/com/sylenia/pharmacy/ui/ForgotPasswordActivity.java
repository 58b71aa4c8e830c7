/*
 * Collects an email, checks its shape locally and posts it as the logon id of a password-reset
 * request. A status code of zero closes the screen with a confirmation; any other code shows the
 * server's message, if there is one.
 */
package com.sylenia.pharmacy.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.network.DataFetcher;
import com.sylenia.pharmacy.request.ForgotPasswordRequest;
import com.sylenia.pharmacy.response.AddressStatusData;
import com.sylenia.pharmacy.util.AnalyticsTracker;
import com.sylenia.pharmacy.util.UiUtil;

import java.util.regex.Pattern;

import mehdi.sakout.fancybuttons.FancyButton;

public class ForgotPasswordActivity extends BaseActivity {

  private FancyButton submitButton;
  private EditText emailInput;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_forgotpassword);

    emailInput = findViewById(R.id.input_email);
    submitButton = findViewById(R.id.submitBtn);

    submitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Empty input is caught first with the same message; the regex below would reject it as
        // well, since the local part needs at least one character.
        if (emailInput.getText().toString().length() == 0) {
          UiUtil.showToast(ForgotPasswordActivity.this, "Please enter valid email");
          emailInput.setError("Please enter valid email");
          return;
        }

        if (!isValidEmail(emailInput.getText().toString())) {
          emailInput.setError("Please enter valid email");
          UiUtil.showToast(ForgotPasswordActivity.this, "Please enter valid email");
        } else {
          requestPasswordReset(emailInput.getText().toString());
        }
      }
    });
    // The screen view is recorded once per creation, not on each submit.
    AnalyticsTracker.trackScreenView(this, "RxForgot_password");
  }

  public static boolean isValidEmail(String email) {
    String emailRegex =
        "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
    Pattern pat = Pattern.compile(emailRegex, Pattern.CASE_INSENSITIVE);
    return pat.matcher(email).matches();
  }

  private void requestPasswordReset(String email) {
    ForgotPasswordRequest request = new ForgotPasswordRequest();
    request.setLogonId(email);
    String postData = new Gson().toJson(request);
    DataFetcher.forgotPassword(this, postData, resetResponseListener(), AddressStatusData.class, resetErrorListener());
  }

  private Response.Listener<AddressStatusData> resetResponseListener() {
    return new Response.Listener<AddressStatusData>() {
      @Override
      public void onResponse(AddressStatusData res) {
        handleResetResponse(res);
      }
      public void handleResetResponse(AddressStatusData res) {
        Log.d("resresres", new Gson().toJson(res));
        if (res.getStatusCode() == 0) {
          UiUtil.showToast(ForgotPasswordActivity.this, "We have sent reset password to your email");
          finish();
        } else {
          // A non-zero code with no message leaves the screen open and shows nothing.
          if (res.getStatusMessage() != null) {
            UiUtil.showToast(ForgotPasswordActivity.this, res.getStatusMessage());
          }
        }
      }
    };
  }

  private Response.ErrorListener resetErrorListener() {
    return new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        // Passes the error to the inherited onErrorResponse; the screen stays open.
        ForgotPasswordActivity.this.onErrorResponse(error);
      }
    };
  }

}
