/*
 * Drives receipt scanning from the lists tab through Robolectric. setUp taps the scan entry and
 * dismisses the camera-tips dialog, which leaves the scanner on top. The validation tests type a
 * name, tap Submit and read the latest dialog's text. The upload tests write real JPEG files and
 * add them through the gallery picker or the camera intent. submitted then waits for the
 * thumbnails and for the new list to reach the backend, and returns that list's "receipts" array.
 */
package com.dordavia.fragments.mall_home.list_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordavia.fragments.mall_home.MallHome;
import com.dordavia.fragments.mall_home.list_new.scan_receipt.FragmentScanReceipt;
import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.R;
import com.dordavia.malls.TabPagerSetupActivity;

import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Scan a receipt from the lists tab: the camera tips first, then the scanner and its checks, and
 * receipts from the gallery or the camera uploaded into a new list.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanReceiptTest {

    /**
     * A fresh activity is made by setUp for every test, and all the helpers read views from it.
     */
    private TabPagerSetupActivity home;

    /**
     * submitted reads this server's lists to find the list the app created.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.backend();
        // This runs before the scan entry is tapped, so the camera check behind the tap already
        // sees a ready camera.
        AppHost.cameraReady();
        home = ListScreens.openListsTab();
        home.findViewById(R.id.tv_scan_receipt).performClick();
        // The idle lets the tips dialog fragment attach. Without it, findFragmentByTag returns
        // null and the next line throws a NullPointerException.
        AppHost.idle(Duration.ofSeconds(1));
        DialogFragment tips = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("DialogCameraTips");
        tips.getView().findViewById(R.id.btn_got_it).performClick();
        AppHost.idle(Duration.ofSeconds(1));
    }

    /**
     * The 500 ms idle is long enough for a refusal dialog to show or for the create request to
     * start.
     */
    private void submit(String listName) {
        ((EditText) home.findViewById(R.id.etListName)).setText(listName);
        home.findViewById(R.id.btnSubmit).performClick();
        AppHost.idle(Duration.ofMillis(500));
    }

    private String dialogMessage() {
        // This is null if the latest dialog has no view with the id content, and then the next
        // line throws.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.content);
        return message.getText().toString();
    }

    @Test
    public void theTipsLeadToTheScanner() {
        assertTrue(ListScreens.top(home) instanceof FragmentScanReceipt);
    }

    @Test
    public void aReceiptListNeedsAName() {
        // A name of two spaces is expected to count as no name at all.
        submit("  ");
        assertEquals("Please enter list name", dialogMessage());
    }

    @Test
    public void aReceiptListNeedsAReceipt() {
        // The name is valid, but setUp added no receipt, so the second check is the one that
        // refuses.
        submit("Receipt list");
        assertEquals("No receipt to submit, please scan at least one receipt", dialogMessage());
    }

    private static File photo(File file) throws Exception {
        // FileOutputStream fails if DCIM or Pictures is missing, so the parent folders are made
        // first.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 800 × 1200 bitmap, saved as JPEG at quality 90, gives the image loader real
            // bytes to decode.
            Bitmap.createBitmap(800, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Taps the add cell and the given choice (camera or gallery); the activity the app starts for it. */
    private ShadowActivity.IntentForResult addReceiptBy(String choice) {
        // The tap opens a choice dialog, and clickText picks the option by its label.
        // getNextStartedActivityForResult returns null if the app started nothing for it.
        home.findViewById(R.id.ivPhoto).performClick();
        MallHome.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), choice);
        AppHost.idle(Duration.ofMillis(500));
        return shadowOf(home).getNextStartedActivityForResult();
    }

    /** Idles the app, in real time too (uploads, the image loader), until done or 10 s. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // There are up to 100 passes, each idling 100 ms, which is 10 s of app time, plus 90 ms of
        // real sleep each, about 9 s of wall time. A timeout returns quietly, so each caller
        // asserts afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            AppHost.idle(Duration.ofMillis(100));
            Thread.sleep(90);
        }
    }

    /** The receipts' thumbnails, then Submit: each receipt uploaded, and the list made of them. */
    private JsonArray submitted(int receipts) throws InterruptedException {
        RecyclerView cells = home.findViewById(R.id.rl_receipts);
        for (int i = 0; i < receipts; i++) {
            // Child i is the i-th cell now laid out, so the first receipts cells must be the added
            // receipts.
            ImageView thumbnail = cells.getChildAt(i).findViewById(R.id.ivReceipt);
            await(() -> thumbnail.getDrawable() != null);
            assertTrue(thumbnail.isShown() && thumbnail.getDrawable() != null);
        }
        submit("Receipt list");
        // Only the server's list of names shows that the create request finished. The one-second
        // idle after it lets the confirmation dialog appear.
        await(() -> ListScreens.listNames(backend).contains("Receipt list"));
        AppHost.idle(Duration.ofSeconds(1));
        assertEquals("Your list \"Receipt list\" was created.", dialogMessage());
        // The index of the name in listNames is used as an index into lists, so both must come
        // back in the same order. A missing name gives -1, and get throws.
        return ListScreens.lists(backend).get(ListScreens.listNames(backend).indexOf("Receipt list"))
                .getAsJsonObject().getAsJsonArray("receipts");
    }

    @Test
    public void twoReceiptsFromTheGalleryMakeAList() throws Exception {
        File[] photos = {photo(new File(Environment.getExternalStorageDirectory(), "DCIM/receipt1.jpg")),
                photo(new File(Environment.getExternalStorageDirectory(), "DCIM/receipt2.jpg"))};
        // the device's media store lists the photos on its storage
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                MatrixCursor rows = new MatrixCursor(columns);
                // Each row holds an id from 1 upward, the file name and the absolute path, so
                // receipt1.jpg gets id 1.
                for (int i = 0; i < photos.length; i++) rows.addRow(new Object[]{i + 1, photos[i].getName(), photos[i].getPath()});
                return rows;
            }
            public String getType(Uri uri) { return "image/jpeg"; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
        ShadowActivity.IntentForResult gallery = addReceiptBy("Choose from Gallery");
        // The picker is built from the very intent the app asked for, and setup runs it through
        // create, start and resume.
        ActivityController<AlbumSelectActivity> album = Robolectric.buildActivity(AlbumSelectActivity.class, gallery.intent).setup();
        // The picker's root is the first child of the content frame, and its first child is the
        // ListView that is clicked.
        ViewGroup picker = (ViewGroup) ((ViewGroup) album.get().findViewById(android.R.id.content)).getChildAt(0);
        shadowOf((ListView) picker.getChildAt(0)).performItemClick(0);
        shadowOf((ListView) picker.getChildAt(0)).performItemClick(1);
        MallHome.clickText(picker, "OK");
        // receiveResult matches the pending request by its intent, so the picker's result reaches
        // home as the answer to the gallery request.
        shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK, shadowOf(album.get()).getResultIntent());

        JsonArray receipts = submitted(2);
        assertEquals(2, receipts.size());
        // The message argument prints the whole array if the first entry does not contain
        // "/uploads/".
        assertTrue(receipts.toString(), receipts.get(0).getAsString().contains("/uploads/"));
    }

    @Test
    public void aReceiptFromTheCameraIsUploaded() throws Exception {
        ShadowActivity.IntentForResult camera = addReceiptBy("Take a Photo");
        // the camera app writes its photo where EXTRA_OUTPUT points (the FileProvider's "pictures" root)
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The Uri path starts with the "/pictures/" root, which is stripped off. For example,
        // "/pictures/r.jpg" becomes external storage plus "Pictures/r.jpg", where the app expects
        // the photo.
        photo(new File(Environment.getExternalStorageDirectory(), "Pictures/" + output.getPath().substring("/pictures/".length())));
        // The data intent is null because the photo is read from the EXTRA_OUTPUT location the app
        // gave, not from the result.
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);

        assertEquals(1, submitted(1).size());
    }
}
