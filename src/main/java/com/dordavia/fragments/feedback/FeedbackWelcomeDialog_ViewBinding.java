package com.dordavia.fragments.feedback;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the dialog's five views and sends both buttons to the single onViewClicked(View), which
 * tells them apart by id.
 */
public class FeedbackWelcomeDialog_ViewBinding implements Unbinder
{
    private FeedbackWelcomeDialog target;
    /**
     * Both button views are kept so unbind can detach their listeners.
     */
    private View view2131296638;
    private View view2131296573;
    
    public FeedbackWelcomeDialog_ViewBinding(final FeedbackWelcomeDialog target, final View view) {
        this.target = target;
        target.congratulation = Utils.findRequiredViewAsType(view, 2131296567, "field 'congratulation'", TextView.class);
        target.messageTop = Utils.findRequiredViewAsType(view, 2131297287, "field 'messageTop'", TextView.class);
        target.messageBottom = Utils.findRequiredViewAsType(view, 2131297286, "field 'messageBottom'", TextView.class);
        final View view1 = Utils.findRequiredView(view, 2131296638, "field 'doItLaterBtn' and method 'onViewClicked'");
        target.doItLaterBtn = Utils.castView(view1, 2131296638, "field 'doItLaterBtn'", Button.class);
        this.view2131296638 = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                // The clicked view is passed through so the switch in onViewClicked can read its
                // id.
                target.onViewClicked(view);
            }
        });
        final View view2 = Utils.findRequiredView(view, 2131296573, "field 'continueBtn' and method 'onViewClicked'");
        target.continueBtn = Utils.castView(view2, 2131296573, "field 'continueBtn'", Button.class);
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
        // A second unbind throws instead of silently clearing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.congratulation = null;
        target.messageTop = null;
        target.messageBottom = null;
        target.doItLaterBtn = null;
        target.continueBtn = null;
        // The listeners are removed so these views no longer call into the dialog after unbinding.
        this.view2131296638.setOnClickListener(null);
        this.view2131296638 = null;
        this.view2131296573.setOnClickListener(null);
        this.view2131296573 = null;
    }
}
