/*
 * Shows one image, taken from the "image_url" extra, in a zoomable view and scales a header into
 * view. Tapping either the image or the close button finishes the screen. onResume registers the
 * activity with AddFragments each time it returns to the foreground.
 */
package com.dordavia.malls;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;

import com.sylenia.pharmacy.R;
import com.dordavia.customui.TouchImageView;
import com.dordavia.util.RelayImageLoader;

public class ImageFullScreenActivity extends BaseActivity implements View.OnClickListener {

  private TouchImageView imageView = null;
  private View animatedView = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_image_full_screen);
    setPageName("Image Zoom Screen");
    animatedView = findViewById(R.id.rl_animated_header);
    imageView = (TouchImageView) findViewById(R.id.iv);
    imageView.setOnClickListener(this);
    findViewById(R.id.btn_close_image).setOnClickListener(this);
    String imageUrl = null;
    // imageUrl stays null when there is no intent or no such extra.
    if (getIntent() != null) {
      imageUrl = getIntent().getStringExtra("image_url");
    }
    loadImage(imageUrl);
    animateIn();
  }

  public void loadImage(String imageUrl) {
    RelayImageLoader imageLoader = new RelayImageLoader();
    // Shows the placeholder drawable while the image loads.
    imageLoader
            .load(this, imageUrl)
            .placeholder(R.drawable.placeholder)
            .into(imageView);
  }

  /**
   * Grows the header from zero to full size in both axes together over 400 ms.
   */
  private void animateIn() {
    ObjectAnimator anim1 = ObjectAnimator.ofFloat(animatedView, "scaleX", 0, 1f);
    anim1.setRepeatMode(ValueAnimator.REVERSE);
    anim1.setDuration(400);

    ObjectAnimator anim2 = ObjectAnimator.ofFloat(animatedView, "scaleY", 0, 1f);
    anim2.setRepeatMode(ValueAnimator.REVERSE);
    anim2.setDuration(400);

    AnimatorSet animSetYX = new AnimatorSet();

    animSetYX.playTogether(anim1, anim2);
    animSetYX.start();
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // Tapping the image closes it, just as the close button does.
    if (id == R.id.btn_close_image || id == R.id.iv) {
      finish();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every resume, not only the first, so AddFragments holds this activity whenever it is
    // in front.
    AddFragments.setAppContext(this);
  }
}
