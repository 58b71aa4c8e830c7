/*
 * Binds five address input views from a layout into fields of a RegistrationFragment_New target,
 * and clears them again when unbinding.
 */
package com.dordavia.fragments.signup;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordavia.malls.R;

public class RegistrationFragment_New_ViewBinding implements Unbinder {
  private RegistrationFragment_New target;

  /**
   * Each lookup finds the view by id in source, checks that it is an EditText and assigns it to
   * the target; a missing view or one of the wrong type throws an exception here.
   */
  public RegistrationFragment_New_ViewBinding(RegistrationFragment_New target, View source) {
    this.target = target;

    target.etRegistrationNewAddress1 = Utils.findRequiredViewAsType(source, R.id.et_registration_new_address_1, "field 'etRegistrationNewAddress1'", EditText.class);
    target.etRegistrationNewAddress2 = Utils.findRequiredViewAsType(source, R.id.et_registration_new_address_2, "field 'etRegistrationNewAddress2'", EditText.class);
    target.etRegistrationNewCity = Utils.findRequiredViewAsType(source, R.id.et_registration_new_city, "field 'etRegistrationNewCity'", EditText.class);
    target.etRegistrationNewState = Utils.findRequiredViewAsType(source, R.id.et_registration_new_state, "field 'etRegistrationNewState'", EditText.class);
    target.etRegistrationNewZipcode = Utils.findRequiredViewAsType(source, R.id.et_registration_new_zipcode, "field 'etRegistrationNewZipcode'", EditText.class);
  }

  @Override
  public void unbind() {
    RegistrationFragment_New target = this.target;
    // unbind works only once: it clears target first, so a second call throws this exception
    // instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each bound field so the target stops holding its views after unbinding.
    target.etRegistrationNewAddress1 = null;
    target.etRegistrationNewAddress2 = null;
    target.etRegistrationNewCity = null;
    target.etRegistrationNewState = null;
    target.etRegistrationNewZipcode = null;
  }
}
