/*
 * A static helper that slides a view in from the bottom or out to it using the R.anim slide
 * animations, then sets its final visibility when the animation ends. The target view and
 * direction are kept in static fields shared by every call. If a second slide starts before the
 * first ends, the first end callback therefore applies the second call's view and direction.
 */
package com.dordavia.customui;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.sylenia.pharmacy.R;

public class ViewAnimator {

    /**
     * Cleared by the end callbacks; no shown code sets it to true.
     */
    public static boolean animating;
    private static boolean showing;
    private static View targetView;

    /**
     * Applies the same final visibility as animateSlide when attached to a property Animator that
     * ends.
     */
    static Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animating = false;
            if (showing){
                targetView.setVisibility(View.VISIBLE);
            } else {
                targetView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    public static void animateSlide(View view, boolean show, long duration){
        Animation a;

        // Stored statically because the end callback reads these fields rather than the
        // parameters.
        showing = show;
        targetView = view;

        if (!show){
            // Hiding uses the slide-out animation; the view stays visible until the end callback
            // sets GONE.
            a = AnimationUtils.loadAnimation(view.getContext(), R.anim.abc_slide_out_bottom);
        } else {
            a = AnimationUtils.loadAnimation(view.getContext(), R.anim.abc_slide_in_bottom);
        }

        Animation.AnimationListener aL = new Animation.AnimationListener(){

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                // Final visibility is applied when the animation ends, using the static fields.
                if (showing){
                    targetView.setVisibility(View.VISIBLE);
                } else {
                    targetView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        };

        a.setAnimationListener(aL);

        // A view sliding in must be visible while it animates, so it is shown before the animation
        // starts.
        if (show){
            view.setVisibility(View.VISIBLE);
        }
        view.startAnimation(a);
    }

}
