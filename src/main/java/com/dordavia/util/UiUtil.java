package com.dordavia.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;
import android.support.v4.app.Fragment;

import com.dordavia.customui.TwoButtonDialog;
import com.dordavia.fragments.mall_home.FragmentTabsFragment;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.malls.NoDrawerActivity;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.malls.TabScrollActivity;
import com.dordavia.malls.cis.CISFlowActivity;

/** This clss stores common functions which will be used for all the UI operations
 */
public class UiUtil {
    static ProgressDialog progressDialog;
    private static TwoButtonDialog tabPagerDialog;
    private static TwoButtonDialog noDrawerDialog;
    private static TwoButtonDialog defaultDialog;

    /** Function which shows the progress of the operation with Dialog wth title and message **/
    public static void showProgress(Context aContext, String title, String message) {
        if (aContext == null) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
        } else {
            progressDialog = ProgressDialog.show(aContext, title, message, true);
        }
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setCancelable(true);
    }

    /** Function which shows the progress of the operation with Dialog wth title and message and cancelable flag **/
    public static void showProgress(Context aContext, String title, String message, boolean cancelable) {
        if (aContext == null) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
        } else {
            progressDialog = ProgressDialog.show(aContext, title, message, true);
        }
        progressDialog.setCanceledOnTouchOutside(cancelable);
        progressDialog.setCancelable(cancelable);
    }

    /** Function which returns the Progree dialog currently active **/
    public static ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    /** Function which shows or hides the busy indicator of the hosting activity **/
    public static void setBusy(Context aContext, boolean flag) {
        if (aContext == null) {
            return;
        }
        if (aContext instanceof TabPagerSetupActivity) {
            TabPagerSetupActivity ac = (TabPagerSetupActivity) aContext;
            ac.setLoading(flag);
        }

        if (aContext instanceof NoDrawerActivity) {
            NoDrawerActivity ac = (NoDrawerActivity) aContext;
            ac.setProgressVisible(flag);
        }
    }

    /** Function which shows or hides the busy indicator of a CIS flow activity **/
    public static void setCisBusy(Context aContext, boolean flag) {
        if (aContext == null) {
            return;
        }
        if (aContext instanceof CISFlowActivity) {
            CISFlowActivity ac = (CISFlowActivity) aContext;
            ac.setProgressVisible(flag);
        }
    }

    /** Function which dismissed the progress dialog made at the begining od the task**/
    public static void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    /** Function which sets whether the progress dialog on screen can be cancelled by the user **/
    public static void setDialogCancelable(Context aContext, boolean cancelable) {
        if (aContext == null) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.setCancelable(cancelable);
            progressDialog.setCanceledOnTouchOutside(cancelable);
        }
    }

    /** Function which shows a short toast during the user action **/
    public static void showShortToast(Context aContext, String message) {
        if (aContext == null) {
            return;
        }
        Toast toast = Toast.makeText(aContext, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /** Function which shows a non interactive long toast during a performing a user action to show the status **/
    public static void showLongToast(Context aContext, String message) {
        if (aContext == null) {
            return;
        }
        Toast toast = Toast.makeText(aContext, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /** Function which prints debug message **/

    public static void logDebug(String TAG, String message) {
        Log.d(TAG, "" + message);
    }

    /** Function which creates a two button dialog with the given texts, without showing it */
    public static TwoButtonDialog createTwoButtonDialog(final Context context, String title, String message, String positiveText, String negativeText) {

        final TwoButtonDialog mDialog = new TwoButtonDialog(context);

        if (AppUtil.isValidString(title)) {
            mDialog.setTitle(title);
        }

        if (AppUtil.isValidString(message)) {
            mDialog.setMessage(message);
        }

        if (AppUtil.isValidString(positiveText)) {
            mDialog.setPositiveText(positiveText);
        }

        if (AppUtil.isValidString(negativeText)) {
            mDialog.setNegativeText(negativeText);
        }
        return mDialog;
    }

    /** Function which creates a dialog with a listener for the positive button, without showing it **/
    public static TwoButtonDialog createDialogWithListener(final Context context, String title, String message, String positiveText, View.OnClickListener onclick) {

        final TwoButtonDialog mDialog = new TwoButtonDialog(context);

        if (AppUtil.isValidString(title)) {
            mDialog.setTitle(title);
        }

        if (AppUtil.isValidString(message)) {
            mDialog.setMessage(message);
        }

        if (AppUtil.isValidString(positiveText)) {
            mDialog.setPositiveText(positiveText);
        }

        mDialog.setPositiveListener(onclick);

        return mDialog;

    }

    /** Function which fills and shows a two button dialog, reusing one dialog per kind of activity **/
    public static void showTwoButtonDialog(Context aContext, String title, String message, String positveButton, String negButton) {

        if (null != aContext) {
            if (aContext instanceof TabPagerSetupActivity) {

                if (null == tabPagerDialog || isBoundElsewhere(tabPagerDialog, aContext)) {
                    tabPagerDialog = new TwoButtonDialog(aContext);
                }
                fillAndShow(tabPagerDialog, title, message, positveButton, negButton);
            } else if (aContext instanceof NoDrawerActivity) {

                if (null == noDrawerDialog || isBoundElsewhere(noDrawerDialog, aContext)) {
                    noDrawerDialog = new TwoButtonDialog(aContext);
                }
                fillAndShow(noDrawerDialog, title, message, positveButton, negButton);
            } else {
                if (null == defaultDialog || isBoundElsewhere(defaultDialog, aContext)) {
                    defaultDialog = new TwoButtonDialog(aContext);
                }

                fillAndShow(defaultDialog, title, message, positveButton, negButton);
            }
        }

    }

    /** Function which tells whether the dialog belongs to an activity other than the given context **/
    private static boolean isBoundElsewhere(TwoButtonDialog dialog, Context aContext) {
        return ((ContextWrapper) dialog.getContext()).getBaseContext() != aContext;
    }

    /** Function which fills and shows a new two button dialog **/
    public static void showNewTwoButtonDialog(Context aContext, String title, String message, String positveButton, String negButton) {
        if (null != aContext) {
            TwoButtonDialog mDialog = new TwoButtonDialog(aContext);
            fillAndShow(mDialog, title, message, positveButton, negButton);
        }
    }

    /** Function which sets the texts of the dialog and shows it if it is not showing yet **/
    private static void fillAndShow(TwoButtonDialog mDialog, String title, String message, String positveButton, String negButton) {
        mDialog.setTitle(title);
        mDialog.setMessage(message);
        if (AppUtil.isValidString(positveButton)) {
            mDialog.setPositiveText(positveButton);
        }
        if (AppUtil.isValidString(negButton)) {
            mDialog.setNegativeText(negButton);
        }
        if (!mDialog.isShowing()) {
            try {
                mDialog.show();
            } catch (Exception e) {
                Log.e("UiUtil", "error! " + e.getMessage());
            }
        }
    }

    /** Function which will set the title of the hosting activity **/
    public static void setActivityTitle(Context aContext, String title) {
        if (aContext == null) {
            return;
        }
        if (aContext instanceof TabPagerSetupActivity) {
            TabPagerSetupActivity ac = (TabPagerSetupActivity) aContext;
            ac.setToolbarTitle(title);
        } else if (aContext instanceof NoDrawerActivity) {
            NoDrawerActivity ac = (NoDrawerActivity) aContext;
            ac.showTitle(title);
        } else if (aContext instanceof TabScrollActivity) {
            TabScrollActivity ac = (TabScrollActivity) aContext;
            ac.setActionBarTitle(title);
        }
    }

    /** Function which will return the screen size**/
    public static android.graphics.Point getScreenSize(Context context) {

        android.view.Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        android.graphics.Point size = new android.graphics.Point();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {

            display.getSize(size);

        } else {

            size.x = display.getWidth();

            size.y = display.getHeight();

        }
        return size;
    }

    /** Function to select the tab based on the position of the tab **/
    public static void selectTab(Context aContext, int pos) {
        // The positions (0..8) name entries of a menu bar the host no longer has; they are not the
        // home tabs (lists 0, mall 1, runner 2, deals 3, stores 4), which the screens must not move.
        if (aContext instanceof TabPagerSetupActivity) {
            logDebug("select_tab", "menu position " + pos);
        }

    }

    /** Function to show or hide the tab bar (footer) of the hosting activity **/
    public static void setFooterVisibility(Context aContext, int visibility) {
        if (aContext instanceof TabPagerSetupActivity) {
            TabPagerSetupActivity activity = (TabPagerSetupActivity) aContext;
            Fragment tabs = activity.getSupportFragmentManager().findFragmentByTag(FragmentTabsFragment.class.getSimpleName());
            if (tabs instanceof FragmentTabsFragment && ((FragmentTabsFragment) tabs).onSlideComplete() != null) {
                ((FragmentTabsFragment) tabs).onSlideComplete().getTabWidget().setVisibility(visibility);
            }
        }
    }

    /** Function to show or hide the toolbar (header) of the hosting activity **/
    public static void setHeaderVisibility(Context aContext, int visibility) {
        if (aContext instanceof TabPagerSetupActivity) {
            if (visibility == View.VISIBLE) {
                ((TabPagerSetupActivity) aContext).showSearchBar();
            } else {
                ((TabPagerSetupActivity) aContext).hideSearchBar();
            }
        }
        if (aContext instanceof NoDrawerActivity) {
            if (visibility == View.VISIBLE) {
                ((NoDrawerActivity) aContext).showSearchBar();
            } else {
                ((NoDrawerActivity) aContext).hideSearchBar();
            }
        }
    }

    /** Function to show or hide the overlay view of the hosting activity **/
    public static void setViewVisibility(Context aContext, int visibility) {
        if (aContext instanceof TabPagerSetupActivity) {
            ((TabPagerSetupActivity) aContext).setOverlayVisibility(visibility);
        }
        if (aContext instanceof NoDrawerActivity) {
            if (visibility == View.VISIBLE) {
                ((NoDrawerActivity) aContext).showOverlay();
            } else {
                ((NoDrawerActivity) aContext).hideOverlay();
            }
        }
    }

    /** Function to hide the keyboard **/
    public static void hideKeyboard(Context activity, View view) {
        InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Function to show the keyboard **/
    public static void showKeyboard(Context activity, View view) {
        InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Function which shows the app update dialog, forced or optional, and opens the store page on update **/
    public static void showUpdateDialog(final Activity activity, boolean isForce) {
        String message = isForce ? "A New version is available, Please update to continue using the app" : "A New version is available, Do you want to upgrade now?";
        TwoButtonDialog mDialog = new TwoButtonDialog(activity);
        mDialog.setTitle("Update Application");
        mDialog.setMessage(message);

        if (isForce) {
            LocalManager.getInstance().setApplicationExpired(true);
        } else {
            mDialog.setPositiveText("Cancel");
        }

        mDialog.setNegativeText("Update");
        mDialog.setCancelable(false);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                TwoButtonDialog dialog = (TwoButtonDialog) dialogInterface;
                // 2: the "Update" button was chosen
                if (dialog.getResult() == 2) {
                    Intent updateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
                    activity.startActivity(updateIntent);
                    activity.finish();
                }
            }
        });

        mDialog.show();
    }

    public static TwoButtonDialog createTwoButtonDialog(Context context, String title, String message, String positiveText) {

        final TwoButtonDialog mDialog = new TwoButtonDialog(context);

        if (AppUtil.isValidString(title)) {
            mDialog.setTitle(title);
        }

        if (AppUtil.isValidString(message)) {
            mDialog.setMessage(message);
        }

        if (AppUtil.isValidString(positiveText)) {
            mDialog.setNegativeText(positiveText);
        }
        return mDialog;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image

        final int height = options.outHeight;

        final int width = options.outWidth;

        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;

            final int halfWidth = width / 2;

        // Calculate the largest inSampleSize value that is a power of 2 and
            // keeps both
            // height and width larger than the requested height and width.

            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {

                inSampleSize *= 2;

            }

        }

        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmap(String pathName,

            int reqWidth,

            int reqHeight) {

        // First decode with inJustDecodeBounds=true  to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(pathName, options);

        // Calculate inSampleSize

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set

        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(pathName, options);
    }

    public static String toTitleCase(String line) {
        if (line == null) {
            return null;
        }
        StringBuilder fixed = new StringBuilder(line); // String builder to store string
        boolean isNewWord = true; // Tells whether the current letter should be uppercase
        int len = fixed.length();

        for (int i = 0; i < len; i++) { // Iterate over each character
            char c = fixed.charAt(i);
            if (isNewWord) { // Encountered a non-separator after a separator
                if (!Character.isWhitespace(c)) { // Check to make sure it isn't another separator
                    fixed.setCharAt(i, Character.toTitleCase(c));
                    isNewWord = false;
                }
            } else {
                if (Character.isWhitespace(c)) { // Reset if there is a separator
                    isNewWord = true;
                } else { // Else lowercase it
                    fixed.setCharAt(i, Character.toLowerCase(c));
                }
            }
        }

        return fixed.toString();
    }
}
