/*
 * Shows the signed-in user's prescriptions area. It has three tabs (prescriptions, pharmacy
 * locator and transfer) plus an info dialog and a cart shortcut. onCreate fills in the user's name
 * and cart count and adds the prescriptions fragment through AddFragmentsMyPres, then adds the
 * transfer fragment on top when launched with dashboard_extra 2. Each tab click recolours the
 * three tab icons and labels and adds that tab's fragment. Back handling lets a
 * PharmacyLocatorFragment, found by its class-name tag, manage its own back stack; otherwise the
 * activity finishes when its back stack holds exactly one entry.
 */
package com.sylenia.pharmacy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.response.SignedInUserDetails;
import com.sylenia.pharmacy.ui.fragment.MyPrescriptionsFragment;
import com.sylenia.pharmacy.ui.fragment.PharmacyLocatorFragment;
import com.sylenia.pharmacy.ui.fragment.TransferPrescriptionFragment;
import com.sylenia.pharmacy.util.AddFragmentsMyPres;
import com.sylenia.pharmacy.util.UiUtil;

public class MyPrescriptionActivity extends BaseActivity implements View.OnClickListener {

	private TextView userNameText, cartCountText ;
	private RelativeLayout prescriptionLayout, pharmaLayout, transferRxLayout, accountSettingsLayout,infoLayout;
	private ImageView prescriptionImage, pharmacyImage, transferImage,cartIcon;
	private TextView prescriptionText, pharmacyText, transferText;
	/**
	 * bindViews appends to this field, which starts empty, so calling it twice would repeat the
	 * name.
	 */
	private String displayName = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myprescription);
		bindViews();
		AddFragmentsMyPres.addFragment(this, null, MyPrescriptionsFragment.class);
		
		infoLayout = (RelativeLayout) findViewById(R.id.infoLayout);
		infoLayout.setOnClickListener(this);
		
		cartIcon =(ImageView) findViewById(R.id.cart);
		cartIcon.setOnClickListener(this);
		
		
		// The extra defaults to 0, so the transfer fragment is added only when the caller passes
		// exactly 2.
		if(getIntent().getIntExtra("dashboard_extra",0)==2){
			AddFragmentsMyPres.addFragment(this, null, TransferPrescriptionFragment.class);
		}
	}
	
	private void bindViews() {
		userNameText = (TextView) findViewById(R.id.userName);
		SignedInUserDetails details = UiUtil.getSignedInUser(this);
		if (details.getFirstName() != null) {
			// The name is built from whichever parts are present: first "Ann" with a null last
			// name gives "Ann"; a null first name with last "Lee" gives " Lee", with a leading
			// space.
			displayName = displayName + details.getFirstName();
		}
		if (details.getLastName() != null) {
			displayName = displayName + " " + details.getLastName();
		}
		userNameText.setText(displayName);
		
		prescriptionLayout = (RelativeLayout) findViewById(R.id.prescriptionLayout);
		pharmaLayout = (RelativeLayout) findViewById(R.id.pharmaLayout);
		transferRxLayout = (RelativeLayout) findViewById(R.id.transferRxLayout);
		accountSettingsLayout = (RelativeLayout) findViewById(R.id.accountSettingsLayout);

		prescriptionLayout.setOnClickListener(this);
		pharmaLayout.setOnClickListener(this);
		transferRxLayout.setOnClickListener(this);
		accountSettingsLayout.setOnClickListener(this);
		
		prescriptionImage = (ImageView) findViewById(R.id.prescriptionImage);
		pharmacyImage = (ImageView) findViewById(R.id.pharmacyImage);
		transferImage = (ImageView) findViewById(R.id.transferImage);
		
		prescriptionText = (TextView) findViewById(R.id.prescriptionTv);
		pharmacyText = (TextView) findViewById(R.id.pharmacyTv);
		transferText = (TextView) findViewById(R.id.transferTv);
		cartCountText = (TextView) findViewById(R.id.cartCount);
		
		// Concatenating with "" turns the count into text before it reaches setText.
		cartCountText.setText(""+UiUtil.getCartCount(this));
	}
	
	public void showFragment(Fragment fragment) {

	    // Replaces content_frame and tags both the fragment and its back-stack entry with the
	    // class's simple name; onBackPressed finds the locator by that same tag.
	    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
	    ft.setCustomAnimations(R.anim.activity_open_translate, R.anim.activity_close_scale, R.anim.activity_open_translate,
	            R.anim.activity_close_scale);
	    ft.replace(R.id.content_frame, fragment, fragment.getClass().getSimpleName());
	    ft.addToBackStack(fragment.getClass().getSimpleName());
	    ft.commit();
	}
	
	@Override
	public void onBackPressed() {
	    // With the locator present and its own count at 1, finish() is called and popBackStack
	    // still runs after it, because there is no return. With any other count, only the locator
	    // pops. Without the locator, exactly one activity back-stack entry finishes the activity,
	    // and anything else falls back to the default behaviour.
	    Fragment fragment = getSupportFragmentManager().findFragmentByTag(PharmacyLocatorFragment.class.getSimpleName());
	    if (fragment != null && fragment instanceof PharmacyLocatorFragment) {
	        int backStackCount = ((PharmacyLocatorFragment) fragment).getBackStackCount();
	        if (backStackCount == 1) {
	            finish();
	        }
	    }
	    if (fragment != null && fragment instanceof PharmacyLocatorFragment) {
	        ((PharmacyLocatorFragment) fragment).popBackStack();
	    } else if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
	        finish();
	    } else {
	        super.onBackPressed();
	    }
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.infoLayout:
			TopDialogueFragment dialogueFragment = new TopDialogueFragment();
			dialogueFragment.show(getSupportFragmentManager(), "kmartDialogue");
			break;
			
		case R.id.cart: 
			Intent i = new Intent(this, CartActivity.class);
			startActivity(i);
	        
	        break;
			
		case R.id.prescriptionLayout:
			// In each tab case the chosen tab's label gets colorPrimary and the other two get the
			// default black, before that tab's fragment is added.
			prescriptionImage.setBackground(getResources().getDrawable(R.drawable.rx_tab_a));
			pharmacyImage.setBackground(getResources().getDrawable(R.drawable.p_locator_b));
			transferImage.setBackground(getResources().getDrawable(R.drawable.transfer1));
			prescriptionText.setTextColor(getResources().getColor(R.color.colorPrimary));
			pharmacyText.setTextColor(getResources().getColor(R.color.default_text_color_black));
			transferText.setTextColor(getResources().getColor(R.color.default_text_color_black));
			AddFragmentsMyPres.addFragment(this, null, MyPrescriptionsFragment.class);
			break;
			
		case R.id.pharmaLayout:
			prescriptionImage.setBackground(getResources().getDrawable(R.drawable.rx_b));
			pharmacyImage.setBackground(getResources().getDrawable(R.drawable.p_locator_tab_a));
			transferImage.setBackground(getResources().getDrawable(R.drawable.transfer1));
			prescriptionText.setTextColor(getResources().getColor(R.color.default_text_color_black));
			transferText.setTextColor(getResources().getColor(R.color.default_text_color_black));
			pharmacyText.setTextColor(getResources().getColor(R.color.colorPrimary));
			AddFragmentsMyPres.addFragment(this, null, PharmacyLocatorFragment.class);
			break;
			
		case R.id.transferRxLayout:
			prescriptionImage.setBackground(getResources().getDrawable(R.drawable.rx_tab_a));
			pharmacyImage.setBackground(getResources().getDrawable(R.drawable.p_locator_b));
			transferImage.setBackground(getResources().getDrawable(R.drawable.transfer_rx));
			transferText.setTextColor(getResources().getColor(R.color.colorPrimary));
			prescriptionText.setTextColor(getResources().getColor(R.color.default_text_color_black));
			pharmacyText.setTextColor(getResources().getColor(R.color.default_text_color_black));
			AddFragmentsMyPres.addFragment(this, null, TransferPrescriptionFragment.class);
			break;
			
		case R.id.accountSettingsLayout:
			
			break;
		}
	}

	
}
