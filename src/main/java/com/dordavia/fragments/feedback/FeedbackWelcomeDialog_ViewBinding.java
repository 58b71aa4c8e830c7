/*
 * Binds FeedbackWelcomeDialog's five view fields by id. Both buttons are routed, through
 * debouncing click listeners, to the same onViewClicked, which tells them apart by the view's id.
 * unbind nulls every field, detaches both listeners and throws if it is called a second time.
 */
package com.dordavia.fragments.feedback;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordavia.malls.R;

public class FeedbackWelcomeDialog_ViewBinding implements Unbinder
{
    private FeedbackWelcomeDialog target;
    /**
     * One stored reference per button, so unbind can detach each click listener.
     */
    private View view2131296638;
    private View view2131296573;
    
    public FeedbackWelcomeDialog_ViewBinding(final FeedbackWelcomeDialog target, final View view) {
        this.target = target;
        target.congratulation = Utils.findRequiredViewAsType(view, R.id.congratulation, "field 'congratulation'", TextView.class);
        target.messageTop = Utils.findRequiredViewAsType(view, R.id.message_top, "field 'messageTop'", TextView.class);
        target.messageBottom = Utils.findRequiredViewAsType(view, R.id.message_bottom, "field 'messageBottom'", TextView.class);
        final View view1 = Utils.findRequiredView(view, R.id.doItLaterBtn, "field 'doItLaterBtn' and method 'onViewClicked'");
        target.doItLaterBtn = Utils.castView(view1, R.id.doItLaterBtn, "field 'doItLaterBtn'", Button.class);
        this.view2131296638 = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                // Passes the clicked view itself, which lets onViewClicked switch on its id to
                // choose the action.
                target.onViewClicked(view);
            }
        });
        final View view2 = Utils.findRequiredView(view, R.id.continueBtn, "field 'continueBtn' and method 'onViewClicked'");
        target.continueBtn = Utils.castView(view2, R.id.continueBtn, "field 'continueBtn'", Button.class);
        this.view2131296573 = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                target.onViewClicked(view);
            }
        });
    }
    
    @Override
    public void unbind() {
        final FeedbackWelcomeDialog target = this.target;
        // target is nulled on the first unbind, so repeating the call fails here rather than
        // clearing fields twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.congratulation = null;
        target.messageTop = null;
        target.messageBottom = null;
        target.doItLaterBtn = null;
        target.continueBtn = null;
        this.view2131296638.setOnClickListener(null);
        this.view2131296638 = null;
        this.view2131296573.setOnClickListener(null);
        this.view2131296573 = null;
    }
}
