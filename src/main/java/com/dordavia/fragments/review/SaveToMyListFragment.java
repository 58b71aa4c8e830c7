/*
 * Confirmation screen that shows the text passed under "myOrderListCreated", with a skip link and
 * a button that opens the shopping lists. Skip marks the screen as skipped and pops the back stack
 * at once. The view button opens FragmentShoppingList on tab position 0 through AddFragments. When
 * the fragment is destroyed and was not skipped, onDestroy navigates a NoDrawerActivity host up.
 */
package com.dordavia.fragments.review;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dordavia.fragments.BaseFragment;
import com.dordavia.fragments.mall_home.list_new.FragmentShoppingList;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.NoDrawerActivity;
import com.dordavia.util.UiUtil;
import com.sylenia.pharmacy.R;

public class SaveToMyListFragment extends BaseFragment implements View.OnClickListener {

	private TextView tvSkip;
	private Button btViewMyLists;
	private TextView tvListReady;

	/**
	 * Starts empty, so the label shows no text when the argument is missing.
	 */
	private String myOrderListCreated = "";

	/**
	 * Set before the back stack is popped, so that onDestroy sees it and skips its own navigateUp.
	 */
	private boolean skipped = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Bundle b = getArguments();
		// Read in onCreate, which runs before onCreateView, so bindViews already has the text when
		// it fills tvListReady.
		if ((b != null) && (b.containsKey("myOrderListCreated")))
			myOrderListCreated = b.getString("myOrderListCreated");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView;
		rootView = inflater.inflate(R.layout.save_to_my_list_fragment, container, false);
		bindViews(rootView);
		return rootView;
	}

	private void bindViews(View view) {
		tvSkip = (TextView) view.findViewById(R.id.tv_skip);
		tvSkip.setOnClickListener(this);

		btViewMyLists = (Button) view.findViewById(R.id.bt_save_to_my_list_view);
		btViewMyLists.setOnClickListener(this);

		tvListReady = (TextView) view.findViewById(R.id.tv_list_ready);
		tvListReady.setText(myOrderListCreated);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// Destroying this fragment also navigates the host up, but only when the host is a
		// NoDrawerActivity, the screen was not skipped and no configuration change is under way.
		if (!skipped && (getActivity() instanceof NoDrawerActivity)
				&& !getActivity().isChangingConfigurations()) {
			((NoDrawerActivity) getActivity()).navigateUp();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_skip:
			skipped = true;
			// The immediate pop removes this fragment synchronously, after skipped has been set.
			getActivity().getSupportFragmentManager().popBackStackImmediate();
			break;

		case R.id.bt_save_to_my_list_view:
			UiUtil.logDebug("save_to_mylists", "R.id.bt_save_to_my_list_view");
			Bundle b = new Bundle();
			// Tab position 0 is handed to the shopping list fragment in its arguments bundle.
			b.putInt("TabPosition", 0);
			AddFragments.startPushNotificationFragment(getActivity(), b, FragmentShoppingList.class);
			break;

		default:
			break;
		}

	}

}
