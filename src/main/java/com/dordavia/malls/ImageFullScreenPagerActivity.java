/*
 * Pages through the image URLs from the IMAGE_URLS extra, one full-screen fragment per URL, with a
 * size query appended to each. The circle indicator shows only when there is more than one image.
 * The only listener registered is the close button, which finishes the screen. onResume registers
 * the activity with AddFragments.
 */
package com.dordavia.malls;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sylenia.pharmacy.R;
import com.dordavia.adapters.GetStartedViewPagerAdapter;
import com.dordavia.customui.pagerindicators.CirclePageIndicator;
import com.dordavia.fragments.ImageFullScreenFragment;

import java.util.ArrayList;

public class ImageFullScreenPagerActivity extends BaseActivity implements View.OnClickListener {

  private ArrayList<String> imageUrls = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_image_full_screen_pager);

    if (getIntent() != null && getIntent().hasExtra("IMAGE_URLS")) {
      imageUrls = getIntent().getStringArrayListExtra("IMAGE_URLS");
    }

    setupPager();

  }


  private void setupPager() {
    findViewById(R.id.btn_close_images).setOnClickListener(this);
    ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager_images);
    ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    addPageFragments(fragments);
    viewPager.setAdapter(new GetStartedViewPagerAdapter(getSupportFragmentManager(), fragments));

    CirclePageIndicator mIndicator =(CirclePageIndicator)findViewById(R.id.circle_indicator_images);
    mIndicator.setViewPager(viewPager);
    // INVISIBLE keeps the layout space. Zero or one image, or no extra at all, hides the dots.
    if (imageUrls != null && imageUrls.size() > 1) {
      findViewById(R.id.circle_indicator_images).setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.circle_indicator_images).setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public void onClick(View v) {
    // The close button is the only view wired to this listener.
    finish();
  }

  private void addPageFragments(ArrayList<Fragment> fragments) {
    // A missing extra leaves n at 0, so the pager gets no pages.
    int n = 0;
    if (imageUrls != null) {
      n = imageUrls.size();
    }
    for (int i = 0; i < n; i++) {
      fragments.add(ImageFullScreenFragment.newInstance(sizedUrl(imageUrls.get(i))));
    }
  }

  /**
   * Appends fixed dimensions, so "img.jpg" becomes "img.jpg?wid=700&hei=400". A null URL is
   * returned unchanged.
   */
  private String sizedUrl(String url) {
    if (url != null) {
      url = url + "?wid=" + String.valueOf(700) + "&hei=" + String.valueOf(400);
    }
    return url;
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Re-registers on every resume so that AddFragments holds this activity while it is in front.
    AddFragments.setAppContext(this);
  }
}
