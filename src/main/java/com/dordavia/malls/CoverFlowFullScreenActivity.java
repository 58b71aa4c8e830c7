/*
 * Shows MallShop items full screen in a CoverFlow, starting at a position passed by the caller,
 * and hands the last selected position back. The position field follows the selection through
 * onItemSelected. It is used to restore the selection when the orientation changes, and it is
 * returned as SELECTED_POSITION when the back button is pressed.
 */
package com.dordavia.malls;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.sylenia.pharmacy.R;
import com.dordavia.adapters.CoverFlowAdapter;
import com.dordavia.customui.CoverFlow;
import com.dordavia.data_objects.MallShop;

import java.util.ArrayList;

public class CoverFlowFullScreenActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
  private ArrayList<MallShop> mallList = null;
  private CoverFlow coverFlow = null;
  private CoverFlowAdapter coverFlowAdapter = null;
  private int position = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_coverflow_full_screen);

    /* Get the mall list and start position to display */
    Intent intent = getIntent();
    // Both extras are optional. Without MALL_LIST, mallList stays null and is passed to the
    // adapter as is. Without POSITION, the view starts at index 0.
    if (intent != null && intent.hasExtra("MALL_LIST")) {
      Bundle bundle = intent.getExtras();
      if (bundle != null && bundle.containsKey("MALL_LIST")) {
        mallList = bundle.getParcelableArrayList("MALL_LIST");
      }
      if (bundle != null && bundle.containsKey("POSITION")) {
        position = bundle.getInt("POSITION");
      }
    }

    coverFlow = (CoverFlow) findViewById(R.id.cover_flow);
    coverFlowAdapter = new CoverFlowAdapter(mallList);
    // These are the portrait settings. onConfigurationChanged applies the same values when the
    // device turns back to portrait.
    coverFlow.setReflectionGap(20);
    coverFlow.setReflectionRatio(0.3f);
    coverFlow.setSizeRatios(1.0,0.65);
    coverFlow.setAdapter(coverFlowAdapter);
    coverFlow.setSelection(position);
    coverFlow.setOnItemSelectedListener(this);
    findViewById(R.id.btn_back_coverflow).setOnClickListener(this);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Detaching the adapter first makes the new reflection and size settings apply to freshly
    // built items once it is set again.
    coverFlow.setAdapter(null);
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      coverFlow.setReflectionGap(10);
      coverFlow.setReflectionRatio(0.2f);
      coverFlow.setSizeRatios(0.8,0.9);
      coverFlow.setAdapter(coverFlowAdapter);
      // Restores the selection from the tracked position, since the adapter was just replaced.
      coverFlow.setSelection(position);
      coverFlow.invalidate();
    }
    
    else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
      coverFlow.setReflectionGap(20);
      coverFlow.setReflectionRatio(0.3f);
      coverFlow.setSizeRatios(1.0,0.65);
      coverFlow.setAdapter(coverFlowAdapter);
      coverFlow.setSelection(position);
      coverFlow.invalidate();
    }
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    this.position = position;
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.btn_back_coverflow) {

      Intent myIntent = new Intent();
      // The caller receives the position that was last selected, not the one it passed in.
      myIntent.putExtra("SELECTED_POSITION", position);
      setResult(Activity.RESULT_OK, myIntent);
      finish();

    }
  }
}
