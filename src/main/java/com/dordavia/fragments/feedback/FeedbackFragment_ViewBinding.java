/*
 * Connects FeedbackFragment's annotated fields to views looked up by id in a root view, and clears
 * them again. The constructor uses the Utils.findRequired* helpers for every field and routes the
 * skip view's clicks through a DebouncingOnClickListener to onViewClicked. unbind nulls each field
 * and detaches that listener, and a second call to unbind throws.
 */
package com.dordavia.fragments.feedback;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordavia.customui.CarouselViewPager;
import com.dordavia.malls.R;

public class FeedbackFragment_ViewBinding implements Unbinder
{
    private FeedbackFragment target;
    /**
     * The skip view is kept here so unbind can remove its click listener.
     */
    private View view2131297717;
    
    public FeedbackFragment_ViewBinding(final FeedbackFragment target, final View view) {
        this.target = target;
        target.viewpager = Utils.findRequiredViewAsType(view, R.id.viewpager, "field 'viewpager'", CarouselViewPager.class);
        target.progressTv = Utils.findRequiredViewAsType(view, R.id.progress_tv, "field 'progressTv'", TextView.class);
        target.answerPb = Utils.findRequiredViewAsType(view, R.id.answer_pb, "field 'answerPb'", ProgressBar.class);
        final View view1 = Utils.findRequiredView(view, R.id.skip, "field 'skip' and method 'onViewClicked'");
        target.skip = Utils.castView(view1, R.id.skip, "field 'skip'", TextView.class);
        this.view2131297717 = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                target.onViewClicked();
            }
        });
        target.pgLoading = Utils.findRequiredViewAsType(view, R.id.pb_loading, "field 'pgLoading'", ProgressBar.class);
        target.overlay = Utils.findRequiredView(view, R.id.overlay, "field 'overlay'");
    }
    
    @Override
    public void unbind() {
        final FeedbackFragment target = this.target;
        // target is nulled on the first unbind, so this guard makes any repeated unbind fail
        // immediately.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.viewpager = null;
        target.progressTv = null;
        target.answerPb = null;
        target.skip = null;
        target.pgLoading = null;
        target.overlay = null;
        this.view2131297717.setOnClickListener(null);
        this.view2131297717 = null;
    }
}
