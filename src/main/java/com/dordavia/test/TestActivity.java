package com.dordavia.test;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.dordavia.fragments.add_list.FragmentSelectItems;
import com.dordavia.malls.BaseActivity;
import com.dordavia.malls.R;

/**
 * Hosts FragmentSelectItems alone, inside fragment_container.
 */
public class TestActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_replacable);

		// The fragment is created from its class name; the intent's extras (KEYWORDS_KEY) are its arguments.
		Fragment fragmentInitial = Fragment.instantiate(this, FragmentSelectItems.class.getName(), getIntent().getExtras());
		showFragment(fragmentInitial);

	}

	public void showFragment(Fragment fragment) {
		// shows the fragment in the container, tagged with its class name
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName());
		fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
		fragmentTransaction.commit();
	}

}
