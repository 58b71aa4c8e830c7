/*
 * Hosts one fragment picked by whoever launches it. The static launch methods put the fragment
 * class name and a toolbar title into the intent extras and start this activity for a result, and
 * onCreate builds that class with the extras as its arguments. Fragments are tagged by their
 * simple class name, which onCreate, replaceFragment and the delete button use to find them again.
 * A lifecycle callback updates the toolbar title each time a fragment view is created. Result
 * codes from child screens and the static createPrescriptionMode flag decide whether this screen
 * finishes, passes a code back, or opens the dashboard.
 */
package com.sylenia.pharmacy.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.ui.fragment.CreatePrescriptionProfileFragment;

public class SingleFragmentActivity extends BaseActivity implements View.OnClickListener {
    TextView toolbarTitle, deleteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        setupFragmentCallbacks();
        findViewById(R.id.img_back_nav).setOnClickListener(this);
        // Only intents without an action build a fragment; an intent with an action adds nothing
        // here.
        if (getIntent().getAction() != null) {
        } else {
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra("FragmentClass"), getIntent().getExtras());
            // Looks for a fragment with the same tag, such as one restored after recreation, so it
            // is not added twice. A found fragment that is not added is added again in place of
            // the new instance.
            if (getSupportFragmentManager().findFragmentByTag(fragment.getClass().getSimpleName()) == null) {
                addFragment(fragment);
            } else if (!getSupportFragmentManager().findFragmentByTag(fragment.getClass().getSimpleName()).isAdded()) {
                addFragment(getSupportFragmentManager().findFragmentByTag(fragment.getClass().getSimpleName()));
            }
        }
    }

    private void setupFragmentCallbacks() {
        // Registered recursively, so views of child fragments also trigger a title update.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                super.onFragmentViewCreated(fm, f, v, savedInstanceState);
                updateToolbarTitle(f);
            }
        }, true);
    }

    private void updateToolbarTitle(final Fragment currentFragment) {
        // The title comes from the fragment's own arguments when it has them, otherwise from the
        // intent extras. An empty or missing title hides the toolbar text.
        if (currentFragment != null && currentFragment.isAdded() && currentFragment.getArguments() != null) {
            String fragmentTitle = currentFragment.getArguments().getString("ToolBarTitle");
            if (fragmentTitle != null && !fragmentTitle.isEmpty()) {
                toolbarTitle.setText(fragmentTitle);
            } else {
                toolbarTitle.setVisibility(View.INVISIBLE);
            }

        } else {
            String fragmentTitle = getIntent().getExtras().getString("ToolBarTitle");
            if (fragmentTitle != null && !fragmentTitle.isEmpty()) {
                toolbarTitle.setText(fragmentTitle);
            } else {
                toolbarTitle.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Static, so it is shared by every instance. The first launch overload sets it from
     * "is_create_pres_prof" (false without a bundle), the second clears it, and so does the next
     * back press.
     */
    private static boolean createPrescriptionMode;

    public static void launch(Context context, Bundle bundle, Class<? extends Fragment> fragmentClass, String title) {
        launch(context, bundle, fragmentClass, title, 1110);
        // The flag is read only when back is pressed.
        createPrescriptionMode = bundle != null && bundle.getBoolean("is_create_pres_prof",false);
    }

    public static void launch(Fragment fragment, Bundle bundle, Class<? extends Fragment> fragmentClass, String title) {
        launch(fragment, bundle, fragmentClass, title, 1110);
        createPrescriptionMode = false;
    }

    public static void launch(Context context, Bundle bundle, Class<? extends Fragment> fragmentClass, String title, int requestCode) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        // 1110 is the default request code; any other code marks a start for result
        if (requestCode != 1110) {
            bundle.putBoolean("IS_STARTED_FOR_RESULT", true);
            bundle.putInt("REQUEST_CODE", requestCode);
        }
        bundle.putString("FragmentClass", fragmentClass.getName());
        bundle.putString("ToolBarTitle", title);
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtras(bundle);
        // An Activity starts the screen directly. A ContextThemeWrapper is unwrapped to its base
        // context, which is cast to Activity. Any other context starts nothing.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, requestCode);
        } else if (context instanceof ContextThemeWrapper) {
            ((Activity) ((ContextThemeWrapper) context).getBaseContext()).startActivityForResult(intent, requestCode);
        }
    }

    public static void launch(Fragment fragment, Bundle bundle, Class<? extends Fragment> fragmentClass, String title, int requestCode) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (requestCode != 1110) {
            bundle.putBoolean("IS_STARTED_FOR_RESULT", true);
            bundle.putInt("REQUEST_CODE", requestCode);
        }
        bundle.putString("FragmentClass", fragmentClass.getName());
        bundle.putString("ToolBarTitle", title);
        Intent intent = new Intent(fragment.getActivity(), SingleFragmentActivity.class);
        intent.putExtras(bundle);
        if (fragment instanceof Fragment) {
            // Started from the fragment, so the result is delivered to that fragment.
            fragment.startActivityForResult(intent, requestCode);
        }
    }


    public void addFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Tagged with the simple class name, which is the name the lookups in onCreate and
        // setupDeleteButton use.
        ft.add(R.id.content_frame, fragment, fragment.getClass().getSimpleName());
        ft.commit();

    }

    public void replaceFragment(Fragment fragment, String tittle, boolean addToBackStack) {
        Bundle args;
        // A fragment without arguments gets a copy of the intent extras, so it sees the same data
        // as the first fragment. Its title is then stored there, where the lifecycle callback
        // reads it.
        if (fragment.getArguments() == null) {
            args = new Bundle(getIntent().getExtras());
        } else {
            args = fragment.getArguments();
        }
        args.putString("ToolBarTitle", tittle);
        fragment.setArguments(args);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.activity_open_translate, R.anim.activity_close_scale, R.anim.pop_enter, R.anim.pop_out);
        ft.replace(R.id.content_frame, fragment, fragment.getClass().getSimpleName());
        if (addToBackStack) {
            ft.addToBackStack(fragment.getClass().getSimpleName());
        }
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_nav:
                onBackPressed();
                break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("resultCode",""+resultCode);
        // 10001 comes from onBackPressed of a child in create-prescription mode; this screen turns
        // it into 10002 and finishes. A screen that receives 10002 opens DashBoardActivity and
        // finishes. 11111 is passed straight up.
        if(resultCode == 10001){
            Intent activityResult = new Intent();
            setResult(10002, activityResult);
            finish();
        }
        else if(resultCode == 10002){
            startActivity(new Intent(SingleFragmentActivity.this,DashBoardActivity.class));
            finish();
        }
        else if(resultCode == 11111){
            Intent activityResult = new Intent();
            setResult(11111, activityResult);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // In create-prescription mode, back clears the flag and returns 10001 instead of doing the
        // normal back navigation.
        if(createPrescriptionMode) {
            createPrescriptionMode = false;
            Intent activityResult = new Intent();
            setResult(10001, activityResult);
            finish();
        }else {
            super.onBackPressed();
        }
    }
    public void setupDeleteButton(){
        deleteButton = (TextView) findViewById(R.id.delete);
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(this);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finds the fragment by the simple-name tag that addFragment and replaceFragment
                // give it, and forwards the delete only if it is a
                // CreatePrescriptionProfileFragment.
                Fragment createPrescription = getSupportFragmentManager().findFragmentByTag(CreatePrescriptionProfileFragment.class.getSimpleName());

                if(createPrescription !=null && (createPrescription instanceof CreatePrescriptionProfileFragment)){
                    ((CreatePrescriptionProfileFragment)createPrescription).requestDeleteMember();
                }
            }
        });
    }
}
