/*
 * Binds the views of a QuestionFragment layout into that fragment's fields and sends clicks on the
 * yes, no and next/submit views to its onViewClicked method. The constructor looks up each
 * required view in the source view and casts it. For the three clickable views it also keeps a
 * private reference, so that unbind can detach their listeners later. unbind clears the fragment's
 * fields and those listeners, and it may run only once: a second call throws.
 */
package com.dordavia.fragments.feedback;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordavia.malls.R;

public class QuestionFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so a null value marks the bindings as already cleared.
     */
    private QuestionFragment target;

    /**
     * Held apart from target.yesTv so that unbind can still reach the view and remove its listener
     * after that field has been nulled.
     */
    private View yesTvView;
     private View noTvView;
    private View nextSubmitView;

    public QuestionFragment_ViewBinding(final QuestionFragment target, View source) {
        this.target = target;
        target.questionTv = Utils.findRequiredViewAsType(source, R.id.question_tv, "field 'questionTv'", TextView.class);
        target.answerLabel = Utils.findRequiredViewAsType(source, R.id.answer_label, "field 'answerLabel'", TextView.class);
        target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
        // Each clickable view is found once with findRequiredView and then cast, because the same
        // view serves both the field and the click handler; the description string names both in
        // any lookup error.
        View view = Utils.findRequiredView(source, R.id.yes_tv, "field 'yesTv' and method 'onViewClicked'");
        target.yesTv = Utils.castView(view, R.id.yes_tv, "field 'yesTv'", TextView.class);
        yesTvView = view;
        // The debouncing listener filters rapid repeated clicks before forwarding. All three views
        // call the same onViewClicked, which receives the clicked view and must tell them apart by
        // it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.no_tv, "field 'noTv' and method 'onViewClicked'");
        target.noTv = Utils.castView(view, R.id.no_tv, "field 'noTv'", TextView.class);
        noTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.answerET = Utils.findRequiredViewAsType(source, R.id.answer_et, "field 'answerET'", EditText.class);
        view = Utils.findRequiredView(source, R.id.next_submit, "field 'nextSubmit' and method 'onViewClicked'");
        target.nextSubmit = Utils.castView(view, R.id.next_submit, "field 'nextSubmit'", Button.class);
        nextSubmitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.constraintLayout, "field 'constraintLayout'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        QuestionFragment target = this.target;
        // Reading target into a local before nulling the field lets the rest of the method clear
        // the fragment's fields, while any later call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.questionTv = null;
        target.answerLabel = null;
        target.radioGroup = null;
        target.yesTv = null;
        target.noTv = null;
        target.answerET = null;
        target.nextSubmit = null;
        target.constraintLayout = null;
        // Listeners are removed so that the views no longer hold the fragment through the
        // anonymous listener classes that capture target.
        yesTvView.setOnClickListener(null);
        yesTvView = null;
        noTvView.setOnClickListener(null);
        noTvView = null;
        nextSubmitView.setOnClickListener(null);
        nextSubmitView = null;
    }
}
