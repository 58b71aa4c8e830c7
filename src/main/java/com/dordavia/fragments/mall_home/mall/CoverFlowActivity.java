/*
 * Lets the user pick a mall shop from a cover flow and returns its index to the caller. onCreate
 * takes the start position from saved state or the launch intent, and the shop list from
 * LocalManager. setupTitle prepares the title switcher and then calls setupCoverFlow, which
 * attaches the adapter and listeners and posts a delayed move to the start position. Scrolling
 * updates the title and scrolledPosition, which is saved across recreation. Tapping a shop returns
 * its index under SELECTED_POSITION with RESULT_OK and finishes.
 */
package com.dordavia.fragments.mall_home.mall;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.MallShop;
import com.dordavia.util.UiUtil;
import com.sylenia.pharmacy.R;

import it.moondroid.coverflow.components.ui.containers.FeatureCoverFlow;

import java.util.ArrayList;

public class CoverFlowActivity extends Activity implements View.OnClickListener {


    /**
     * selectedPosition is where the flow starts and what the close button returns;
     * scrolledPosition tracks the shop currently named in the title and is what gets saved.
     */
    private int selectedPosition = 0;
    private int scrolledPosition = 0;

    private FeatureCoverFlow mCoverFlow;
    private CoverFlowAdapterNew mAdapter;

    private ArrayList<MallShop> mallShops = null;
    public static final String TAG = "CoverFlowActivity";
    private TextSwitcher mTitle;
    public static final int COVERFLOW_REQUEST_CODE = 10;

    /**
     * Posted 200 ms after setupCoverFlow to pass selectedPosition to the cover flow; an exception
     * is logged rather than thrown, and once onDestroy has nulled mCoverFlow the call is skipped.
     */
    Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {

            if (mCoverFlow != null) {
                try {
                    UiUtil.logDebug("runnable ==========", "  selected position" + selectedPosition);
                    mCoverFlow.a(selectedPosition);
                } catch (Exception e) {
                    Log.e(TAG, "error! " + e.getMessage());
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cover_flow_new);


        Bundle bundleFromSlotsActivity = savedInstanceState;

        // Saved state takes priority over the intent, so after recreation the flow reopens at the
        // last scrolled shop rather than the launch position.
        if (bundleFromSlotsActivity != null) {
            // from onSaveInstanceState()
            if (bundleFromSlotsActivity != null && bundleFromSlotsActivity.containsKey("POSITION")) {
                selectedPosition = bundleFromSlotsActivity.getInt("POSITION");
            }
        } else {
            // from intent
            Intent intent = getIntent();
            if (intent != null) {
                Bundle bundle = intent.getExtras();

                if (bundle != null && bundle.containsKey("POSITION")) {
                    selectedPosition = bundle.getInt("POSITION");
                }
            }
        }
        // Starting both positions equal means a save before any scroll keeps the launch position.
        scrolledPosition = selectedPosition;

        mallShops = LocalManager.getInstance().getMallShops();


        setupTitle();

    }

    private void setupTitle() {
        mTitle = (TextSwitcher) findViewById(R.id.title);
        // Each text view the switcher swaps between is inflated from cover_flow_title_text; the
        // factory has to be in place before the scroll listener first calls setText.
        mTitle.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {

                TextView myText = (TextView) LayoutInflater.from(CoverFlowActivity.this).inflate(R.layout.cover_flow_title_text, null);

                return myText;
            }
        });
        Animation in = AnimationUtils.loadAnimation(this, R.anim.slide_in_alpha);
        Animation out = AnimationUtils.loadAnimation(this, R.anim.slide_out_alpha);

        mTitle.setInAnimation(in);
        mTitle.setOutAnimation(out);

        // Called last so mTitle and its animations exist before the scroll listener can write to
        // it.
        setupCoverFlow();


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UiUtil.logDebug("************************* selected position ", selectedPosition + "");
        // Landscape only reselects and redraws; portrait re-attaches the adapter before
        // reselecting.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            mCoverFlow.setSelection(selectedPosition);
            mCoverFlow.invalidate();

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            mCoverFlow.setAdapter(mAdapter);

            mCoverFlow.setSelection(selectedPosition);
        }
    }

    private void setupCoverFlow() {
        // With no shops the flow is never set up, mCoverFlow stays null and the main layout is
        // hidden.
        if (LocalManager.getInstance().getMallShops() != null && LocalManager.getInstance().getMallShops().size() > 0) {

            mCoverFlow = (FeatureCoverFlow) findViewById(R.id.coverflow);
            mAdapter = new CoverFlowAdapterNew();
            mAdapter.setShops(mallShops);
            mCoverFlow.setAdapter(mAdapter);
            mCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, int position, long id) {

                    // A position past the end is wrapped back by one list length; for example,
                    // with 5 shops position 7 becomes 2.
                    if (mallShops.size() <= position) {
                        position = position - mallShops.size();
                    }

                    // With a single shop every position maps to 0.
                    if (mallShops.size() == 1) {
                        position = 0;
                    }

                    Intent intent = new Intent();
                    intent.putExtra("SELECTED_POSITION", position);
                    setResult(RESULT_OK, intent);
                    finish();

                }
            });

            mCoverFlow.setOnScrollPositionListener(new FeatureCoverFlow.OnScrollPositionListener() {

                @Override
                public void a(int position) {

                    // Same wrap as on click: with 5 shops position 5 maps to 0, and that shop's
                    // seller name becomes the title.
                    if (mallShops.size() <= position) {
                        position = position - mallShops.size();
                    }

                    mTitle.setText(LocalManager.getInstance().getMallShops().get(position).getSellerName());
                    scrolledPosition = position;
                }

                // The parameterless callback blanks the title.
                @Override
                public void a() {
                    mTitle.setText("");

                }
            });

            CoverFlowActivity.this.findViewById(R.id.layout_main_coverflow).setVisibility(View.VISIBLE);
            // The progress layout is hidden only in this branch; with no shops it is left as it
            // was.
            CoverFlowActivity.this.findViewById(R.id.layout_progress).setVisibility(View.GONE);


            mCoverFlow.postDelayed(scrollRunnable, 200);
        } else {
            CoverFlowActivity.this.findViewById(R.id.layout_main_coverflow).setVisibility(View.GONE);

        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_close) {
            Intent intent = new Intent();
            // The close button returns selectedPosition as it was set in onCreate.
            intent.putExtra("SELECTED_POSITION", selectedPosition);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the shop last scrolled to, which onCreate reads back as selectedPosition.
        outState.putInt("POSITION", scrolledPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        UiUtil.logDebug(getClass().getName(), "=========== onDestroyView");
        if (mCoverFlow != null) {
            mCoverFlow.h();
            mCoverFlow.g();
        }
        // Clearing the field makes a still-pending scrollRunnable do nothing.
        mCoverFlow = null;
    }


}
