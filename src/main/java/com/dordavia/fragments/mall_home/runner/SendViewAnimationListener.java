/*
 * When an animation ends, shows the fragment's send view if show is true, or makes it INVISIBLE,
 * keeping its layout space, otherwise; start and repeat do nothing.
 */
package com.dordavia.fragments.mall_home.runner;

import android.view.View;
import android.view.animation.Animation;

class SendViewAnimationListener implements Animation.AnimationListener {

	boolean show;
	FragmentRunnerChat fragment;
	
	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if(show)
			fragment.sendView.setVisibility(View.VISIBLE);
		else 
			fragment.sendView.setVisibility(View.INVISIBLE);
	}
}
