/*
 * Copies the holder's tick image and option name text views out of the inflated row when
 * constructed, and fails if either id is absent or has the wrong type. On unbind it clears both
 * fields again.
 */
package com.dordavia.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordavia.malls.R;

public class CustomDialogList$OptionAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private CustomDialogList.OptionAdapter.MyViewHolder target;

  public CustomDialogList$OptionAdapter$MyViewHolder_ViewBinding(CustomDialogList.OptionAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.selectTick = Utils.findRequiredViewAsType(source, R.id.selectTick, "field 'selectTick'", ImageView.class);
    target.optionName = Utils.findRequiredViewAsType(source, R.id.optionName, "field 'optionName'", TextView.class);
  }

  @Override
  public void unbind() {
    CustomDialogList.OptionAdapter.MyViewHolder target = this.target;
    // A second unbind finds the target already nulled and throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectTick = null;
    target.optionName = null;
  }
}
