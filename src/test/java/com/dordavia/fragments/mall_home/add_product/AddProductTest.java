/*
 * Tests adding a product the search cannot find. The @Before opens the mall home, calls
 * cameraReady, taps the search field and searches "birthday candles". takeAPhoto clicks through
 * the add dialogs and catches the camera intent. It then writes a small JPEG where that intent's
 * EXTRA_OUTPUT URI points, returns RESULT_OK and waits for the quick-add form. The tests either
 * fill the form and find the product in the server state, or leave the name empty and expect a
 * refusal toast and nothing saved.
 */
package com.dordavia.fragments.mall_home.add_product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import backend.BackendServer;

import com.dordavia.fragments.mall_home.MallHome;
import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.R;
import com.dordavia.malls.TabPagerSetupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Add a product the mall search does not know: "Can't find it? Add it" on an empty search, a
 * photo from the camera (through the app's FileProvider), and the quick-add form.
 */
@RunWith(AppTestRunner.class)
public class AddProductTest {

    private TabPagerSetupActivity home;

    @Before
    public void searchForAnUnknownProduct() throws Exception {
        home = MallHome.open();
        AppHost.cameraReady();
        EditText field = home.findViewById(R.id.searchEditText);
        long t = SystemClock.uptimeMillis();
        // A down and an up event 50 ms apart at (5, 5) inside the field make a tap from real touch
        // input rather than a performClick.
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        AppHost.idle(Duration.ofSeconds(1));
        field.setText("birthday candles");
        // Firing IME_ACTION_SEARCH runs the search the way the keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.idle(Duration.ofSeconds(3));
    }

    /** "Can't find it? Add it", "Take a Picture", "Take a Photo", and the camera's photo. */
    private DialogFragment takeAPhoto() throws Exception {
        View results = home.getSupportFragmentManager().findFragmentByTag("SearchResultFragment").getView();
        // The opener row is clicked first so that the "Can't find it? Add it" text is shown,
        // because clickText only finds shown views.
        results.findViewById(R.id.rlAddNewProductOpener).performClick();
        AppHost.idle(Duration.ofMillis(500));
        MallHome.clickText(results, "Can't find it? Add it");
        // The tag is looked up with the spelling "AddProductDailogFragment", exactly as it appears
        // in the code.
        DialogFragment options = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("AddProductDailogFragment");
        MallHome.clickText(options.getDialog().getWindow().getDecorView(), "Take a Picture");
        MallHome.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Take a Photo");

        // Activities started for a result are drained until the IMAGE_CAPTURE one, and camera is
        // null if none appeared.
        ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
        while (camera != null && !MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.intent.getAction())) {
            camera = shadowOf(home).getNextStartedActivityForResult();
        }
        assertNotNull("no camera started", camera);
        // the camera app writes its photo where EXTRA_OUTPUT points (the FileProvider's "pictures" root)
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.dordavia.malls.provider", output.getAuthority());
        // The URI path is mapped onto external storage. For example, "/pictures/a.jpg" loses its
        // "/pictures/" prefix and becomes Pictures/a.jpg under the external storage directory.
        File photo = new File(Environment.getExternalStorageDirectory(), "Pictures/" + output.getPath().substring("/pictures/".length()));
        // mkdirs creates the Pictures folder, so the FileOutputStream does not fail on a missing
        // parent.
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 64 by 48 bitmap is saved as a JPEG at quality 90, so the app reads a real image
            // file.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data intent, because the photo is already at the EXTRA_OUTPUT
        // location.
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The loop polls up to 20 times at 250 ms for the form, then waits two more seconds for
        // the image upload.
        for (int i = 0; i < 20 && home.getSupportFragmentManager().findFragmentByTag("TakePictureDailogFragment") == null; i++) {
            AppHost.idle(Duration.ofMillis(250));
        }
        AppHost.idle(Duration.ofSeconds(2));
        // This can return null if the form never appeared; the tests check for that.
        return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("TakePictureDailogFragment");
    }

    @Test
    public void aProductWithItsPhotoGoesToTheCart() throws Exception {
        DialogFragment form = takeAPhoto();
        assertNotNull(form);
        View dialog = form.getDialog().getWindow().getDecorView();
        // the photo went to the image service: its address replaced the loading spinner
        assertFalse(dialog.findViewById(R.id.pb_loading).isShown());
        assertTrue(dialog.findViewById(R.id.iv_product_image).isShown());
        ((EditText) dialog.findViewById(R.id.et_product_name)).setText("Birthday candles");
        ((EditText) dialog.findViewById(R.id.et_estimate_price)).setText("450");
        Spinner stores = dialog.findViewById(R.id.sp_store_list);
        // Index 1 picks the second store entry, and the cast assumes the spinner's items are
        // strings.
        stores.setSelection(1);
        String store = (String) stores.getSelectedItem();
        dialog.findViewById(R.id.ll_add_to_cart).performClick();
        AppHost.idle(Duration.ofSeconds(2));

        String state = BackendServer.shared().stateJson();
        assertTrue(state, state.contains("Birthday candles"));
        // The test expects the typed "450" to appear in the state as "4.50".
        assertTrue(state.contains("4.50"));
        assertTrue(state.contains(store));
    }

    @Test
    public void theFormRefusesAProductWithoutAName() throws Exception {
        View dialog = takeAPhoto().getDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.et_estimate_price)).setText("450");
        ((Spinner) dialog.findViewById(R.id.sp_store_list)).setSelection(1);
        // The price and the store are set but the name is left empty, so the name check is what
        // refuses the form.
        dialog.findViewById(R.id.ll_add_to_cart).performClick();
        AppHost.idle(Duration.ofSeconds(1));

        assertEquals("Please enter a valid product name.", ShadowToast.getTextOfLatestToast());
        // No entry with productSourceId USER in the state means nothing was added.
        assertFalse(BackendServer.shared().stateJson().contains("\"productSourceId\":\"USER\""));
    }
}
