/*
 * Binds SecureCheckoutDialog's annotated members to a view. It looks up the message TextView,
 * attaches debounced click listeners to the cancel and continue buttons that forward to
 * onViewClicked, and loads the two message strings. unbind clears the target and detaches the
 * listeners. It works once; a second call throws IllegalStateException.
 */
package com.dordavia.fragments.cart;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.dordavia.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SecureCheckoutDialog_ViewBinding implements Unbinder {
  private SecureCheckoutDialog target;

  /**
   * Button views are kept so unbind can detach their listeners.
   */
  private View cancelButton;

  private View continueButton;

  public SecureCheckoutDialog_ViewBinding(final SecureCheckoutDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView and findRequiredViewAsType fail if the id is absent from the source view;
    // the description string names the field or method for that error.
    target.tvSecureCheckoutMessagePart2 = Utils.findRequiredViewAsType(source, R.id.tv_secure_checkout_message_part2, "field 'tvSecureCheckoutMessagePart2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onViewClicked'");
    cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_continue, "method 'onViewClicked'");
    continueButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });

    // The strings are read through the source view's context, so they follow that context's
    // configuration.
    Resources resources = source.getContext().getResources();
    target.message_part2 = resources.getString(R.string.secure_checkout_message_part2);
    target.message_part2_email = resources.getString(R.string.secure_checkout_message_part2_email);
  }

  @Override
  public void unbind() {
    SecureCheckoutDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSecureCheckoutMessagePart2 = null;

    cancelButton.setOnClickListener(null);
    cancelButton = null;
    continueButton.setOnClickListener(null);
    continueButton = null;
  }
}
