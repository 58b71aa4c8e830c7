/*
 * Lets the user name a new shopping list, attach receipt photos from the camera or gallery, and
 * submit them. Photos gather in imageUrls, which the inner Adapter shows as a three-column grid
 * whose last cell is an add button. Tapping that cell opens a camera-or-gallery dialog; each
 * choice runs a permission request, then an activity whose result adds a path. On submit,
 * submitList and uploadReceiptImage call each other to upload images one at a time into
 * dudeUrlList, then submitShoppingList sends the name and URLs in one JSON request. Camera
 * captures are deleted from disk in onDestroy.
 */
package com.dordavia.fragments.mall_home.list_new.scan_receipt;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;
import com.google.gson.Gson;
import com.dordavia.R;
import com.dordavia.customui.TwoButtonDialog;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.MessageBean;
import com.dordavia.data_objects.response.ImageUploadResponse;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.fragments.mall_home.runner.UiCameraOptionDialog;
import com.dordavia.malls.AddFragments;
import com.dordavia.network.ErrorMapping;
import com.dordavia.network.HelperVolley;
import com.dordavia.network.rest.DudeImageAPIClient;
import com.dordavia.permission.PermissionEnum;
import com.dordavia.permission.PermissionManager;
import com.dordavia.permission.PermissionUtils;
import com.dordavia.util.AppPrefs;
import com.dordavia.util.AppUtil;
import com.dordavia.util.CameraUtil;
import com.dordavia.util.Crash;
import com.dordavia.util.RelayImageLoader;
import com.dordavia.util.UiUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import timber.log.Timber;

/**
 * Acts as its own click listener for the submit button, the add cell and the thumbnails,
 * dispatched by view id in onClick.
 */
public class FragmentScanReceipt extends BaseFragment implements View.OnClickListener {

    Adapter adapter;
    private View       view;
    private EditText   etListName;
    private RecyclerView recyclerView;
    /**
     * Paths of chosen receipts in display order, always ending with one empty entry that the
     * adapter draws as the add cell; new paths are inserted at size()-1 so that entry stays last.
     */
    private LinkedList<String> imageUrls              = new LinkedList<>();        //with ADD BUTTON
    /**
     * Only camera captures are queued here; gallery picks are never deleted.
     */
    private LinkedList<String> imageUrlsToDeleteFile  = new LinkedList<>();        //images that need to be deleted on destroy.
    /**
     * Server URLs returned by uploads, parallel to imageUrls: entry i is the upload of imageUrls
     * entry i, so its size is the index of the next image to upload.
     */
    LinkedList<String>        dudeUrlList             = new LinkedList<>();
    /**
     * Request codes for PermissionManager; the camera and album activities use the literal codes
     * 1006 and 2000, which onActivityResult checks.
     */
    private static final int DUDE_PHOTO_PERMISSION = 101;
    private static final int DUDE_EXT_PERMISSION = 102;

    /**
     * Set when the camera is launched so the 1006 result can find the captured file; null means
     * the result's data Uri is used instead.
     */
    CameraUtil.CameraUri uri = null;

    /**
     * Current upload subscription, disposed in onDestroy.
     */
    private Disposable pendingUpload;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start from one empty entry, the add placeholder; clearing first keeps a single
        // placeholder if onCreate runs again on the same instance.
        imageUrls.clear();
        imageUrlsToDeleteFile.clear();
        imageUrls.add("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setScreenName("Scan Receipt");

        view = inflater.inflate(R.layout.fragment_scan_reciept, container, false);
        initViews();
        return view;
    }

    private void initViews() {
        etListName = (EditText) view.findViewById(R.id.etListName);
        recyclerView = (RecyclerView) view.findViewById(R.id.rl_receipts);

        // Three vertical columns; moving items between spans lets cells refill gaps after the list
        // changes.
        StaggeredGridLayoutManager staggeredGridLayoutManager =
                new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        adapter = new Adapter();
        recyclerView.setAdapter(adapter);

        view.findViewById(R.id.btnSubmit).setOnClickListener(this);
        updateListNameHint();
        UiUtil.setActivityTitle(getActivity(), "Scan Receipt");
    }

    @Override
    public void onResume() {
        super.onResume();
        int cnt = imageUrls.size();
    }

    /**
     * Asks for camera and storage permissions, then launches the camera with request code 1006 and
     * keeps the returned CameraUri for onActivityResult. Denial shows a dialog pointing to
     * settings.
     */
    private void requestCameraPermission() {
        PermissionManager.getInstance()
                .requestCode(DUDE_PHOTO_PERMISSION)
                .permissions(PermissionEnum.CAMERA,PermissionEnum.WRITE_EXTERNAL_STORAGE,PermissionEnum.READ_EXTERNAL_STORAGE)
                .askAgain(true)
                .onAskAgain(response ->
                        PermissionUtils.showAskAgainDialog(response, getString(R.string.permission_title), getString(R.string.permission_camera_texts), getContext()))
                .onResult((grantedPermissions, deniedPermissions) -> {
                    if (grantedPermissions) {
                        uri = null;
                        uri = CameraUtil.launchCamera(getActivity(), 1006);
                    }
                    if (deniedPermissions) {
                        PermissionUtils.showSettingsDialog(getString(R.string.permission_title), getString(R.string.permission_camera_texts), getActivity());
                    }
                })
                .start(this);

    }

    /**
     * The dialog cannot be cancelled and its choice is read only on dismiss, so the permission
     * flow starts after it is gone; any key other than camera or gallery does nothing.
     */
    private void showCameraOptionDialog() {
        UiCameraOptionDialog uiCameraOptionDialog = new UiCameraOptionDialog(getActivity());
        uiCameraOptionDialog.setCancelable(false);

        Window window = uiCameraOptionDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getAttributes().windowAnimations = R.style.DialogAnimation;

        uiCameraOptionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface refDialog) {
                switch (((UiCameraOptionDialog)refDialog).getSelectedKey()) {
                    case UiCameraOptionDialog.KEY_CAMERA:
                        requestCameraPermission();
                        break;
                    case UiCameraOptionDialog.KEY_GALLERY:
                        requestStoragePermission();
                        break;
                    default:
                }
            }
        });
        uiCameraOptionDialog.show();
    }

    /**
     * Asks for storage permissions, then opens the multi-image album picker with request code
     * 2000; its result arrives in onActivityResult as the "images" extra.
     */
    private void requestStoragePermission() {

        PermissionManager.getInstance()
                .requestCode(DUDE_EXT_PERMISSION)
                .permissions(PermissionEnum.WRITE_EXTERNAL_STORAGE,PermissionEnum.READ_EXTERNAL_STORAGE)
                .askAgain(true)
                .onAskAgain(response ->
                        PermissionUtils.showAskAgainDialog(response, getString(R.string.permission_title), getString(R.string.permission_storage_texts), getContext()))
                .onResult((grantedPermissions, deniedPermissions) -> {
                    if (grantedPermissions) {
                        Intent intent = new Intent(getActivity(), AlbumSelectActivity.class);
                        startActivityForResult(intent, 2000);
                    }
                    if (deniedPermissions) {
                        PermissionUtils.showSettingsDialog(getString(R.string.permission_title), getString(R.string.permission_storage_texts), getActivity());
                    }
                })
                .start(this);

    }

    /**
     * Puts today's date, formatted as month/day/year, inside an example name in the hint.
     */
    private void updateListNameHint() {
        String mStrDate = "MM/dd/yyyy";
        SimpleDateFormat mSDF = new SimpleDateFormat(mStrDate);
        String date = mSDF.format(new Date());

        String hint = "Enter list name (e.g Walgreens ".concat(date).concat(")");
        etListName.setHint(hint);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                submitList();
                break;
            case R.id.ivPhoto:
                showCameraOptionDialog();
                break;
            case R.id.ivReceipt:
                String imageUrl = (String) v.getTag();
                Bundle b = new Bundle();
                b.putString("IMAGE_URL", imageUrl);
                AddFragments.startNoDrawerFragment(getActivity(), b, ScanReceiptFullImage.class);
                break;
        }
    }

    //This method will upload all the recipt images first then call shoppingListSubmit API when all call are get success
    final void submitList()
    {
        // The name must be non-empty after trimming; an imageUrls size of one means only the add
        // placeholder is present, so there is no receipt yet.
        if (!AppUtil.isValidString(etListName.getText().toString().trim()))
        {
            UiUtil.createTwoButtonDialog(getActivity(), "", "Please enter list name", "", "OK").show();
            etListName.requestFocus();
            return;
        }
        else if (imageUrls.size() == 1)
        {
            UiUtil.createTwoButtonDialog(getActivity(), "","No receipt to submit, please scan at least one receipt", "", "OK").show();
            return;
        }

        // With n receipts imageUrls has n+1 entries, and uploading continues while fewer than n
        // URLs are stored. Example: 3 receipts give size 4; with 1 URL stored the image at index 1
        // is next, and once 3 URLs are stored 3 > 3 fails and the list is submitted.
        if(imageUrls.size()-1 > dudeUrlList.size())
        {
            ///That means some receipt image not uploaded yet so upload it first.

            UiUtil.showProgress(getActivity(), "", "Uploading receipt please wait.");
            String url = imageUrls.get(dudeUrlList.size()).replace("file://", "");
            if(url == null)
            {
                Toast.makeText(getActivity(), "Unable to upload receipt now. Please try after some time.", Toast.LENGTH_SHORT).show();
                return;
            }

            // A null bitmap ends this submit with the progress dismissed; stored URLs are kept, so
            // the next submit resumes at the same image.
            Bitmap bitmap = decodeReceiptBitmap(url);
            if(bitmap==null)
            {
                UiUtil.dismissProgress();
                Toast.makeText(getActivity(), "Unable to upload receipt now. Please try after some time.", Toast.LENGTH_SHORT).show();
                return;
            }

            // Success in uploadReceiptImage calls submitList again, so the chain continues one
            // image per request until every image has a URL.
            uploadReceiptImage(bitmap);
        }
        else
        {
            ///All images upload completed.
            ///Now call the shoppinglist submit API.
            submitShoppingList(etListName.getText().toString());
        }
    }

    /**
     * Encodes the bitmap as JPEG at quality 100 and sends it as multipart part "file", named
     * "list_receipt" plus the formatted time, with a plain-text image type "GENERALIMAGE". The
     * request runs on the io scheduler and results return on the main thread.
     */
    private void uploadReceiptImage(Bitmap bitmap) {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] bosdata = bos.toByteArray();
        Timber.d("bosdata : " + bosdata.length);

        SimpleDateFormat form = new SimpleDateFormat("yymmddhhmmss");
        String date = form.format(new Date(System.currentTimeMillis()));
        MultipartBody.Part file = MultipartBody.Part.createFormData("file", "list_receipt"+date
                +".jpg", RequestBody.create(MediaType.parse("image/jpeg"), bosdata));

        RequestBody imgType = RequestBody.create(
                MediaType.parse("text/plain"), "GENERALIMAGE");
        pendingUpload =DudeImageAPIClient.getInstance().getImageService().uploadGeneralImage(file, imgType)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ImageUploadResponse>() {
                    @Override
                    public void accept(ImageUploadResponse response) throws Exception {
                        Timber.d("message = " + response.getMessage());
                        Timber.d("code = " + response.getResponseCode());
                        // The response message is taken as the uploaded image's URL; appending it
                        // advances the next-upload index before submitList runs again.
                        dudeUrlList.add(response.getMessage());
                        submitList();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Nothing is appended on failure, so the same image is uploaded again on
                        // the next submit.
                        Timber.d("error");
                        UiUtil.createTwoButtonDialog(getActivity(), getResources().getString(R.string.error_alert_title), "Unable to upload receipt now. Please try after some time.", "", "OK").show();
                        UiUtil.dismissProgress();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        Timber.d("complete");
                    }
                });
    }

    /**
     * Binds imageUrls to cell_receipt grid cells, one per entry; each cell shows either the add
     * button or a receipt thumbnail.
     */
    class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        class ImageViewHolder extends RecyclerView.ViewHolder {
            View addReceipt;
            ImageView ivReceipt;

            public ImageViewHolder(View itemView) {
                super(itemView);
                addReceipt = itemView.findViewById(R.id.ivPhoto);
                ivReceipt = (ImageView) itemView.findViewById(R.id.ivReceipt);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_receipt, null);
            ImageViewHolder ivHolder = new ImageViewHolder(view);
            return ivHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageViewHolder ivHolder = (ImageViewHolder) holder;
            String imageUrl = imageUrls.get(position);
            // Valid paths show a clickable thumbnail tagged with its path; entries
            // AppUtil.isValidString rejects show the add button instead.
            if (AppUtil.isValidString(imageUrl)) {
                ivHolder.ivReceipt.setTag(imageUrl);
                ivHolder.ivReceipt.setOnClickListener(FragmentScanReceipt.this);

                ivHolder.addReceipt.setVisibility(View.GONE);
                ivHolder.ivReceipt.setVisibility(View.VISIBLE);
                ivHolder.ivReceipt.setTag(imageUrl);
                loadReceiptImage(ivHolder, Uri.parse(imageUrl));
            } else {
                ivHolder.addReceipt.setVisibility(View.VISIBLE);
                ivHolder.ivReceipt.setVisibility(View.GONE);
                ivHolder.addReceipt.setOnClickListener(FragmentScanReceipt.this);
            }
        }

        private void loadReceiptImage(ImageViewHolder ivHolder, Uri imageUrl) {
            new RelayImageLoader().load(getActivity(), imageUrl).fit().noFade()
                    .into(ivHolder.ivReceipt);
        }

        @Override
        public int getItemCount() {
            return imageUrls.size();
        }
    }

    /**
     * Busy state and progress are cleared in every case. The response code is parsed as an int, so
     * a non-numeric code throws NumberFormatException, and compared to ErrorMapping.SUCCESS. On
     * success the shopping-list refresh flag is set and the server message shown, and closing that
     * dialog goes back; otherwise an error dialog appears only when the message is non-empty.
     */
    private Response.Listener<MessageBean> createResponseListener() {
        return new Response.Listener<MessageBean>() {
            @Override
            public void onResponse(MessageBean msgBean) {

                UiUtil.setBusy(getActivity(), false);
                UiUtil.dismissProgress();
                if (Integer.parseInt(msgBean.getResponseCode()) == ErrorMapping.SUCCESS.getCode()) {
                    LocalManager.getInstance().setRefreshShoppingList(true);
                    TwoButtonDialog twoButtonDialog = UiUtil.createTwoButtonDialog(getActivity(),
                            "", msgBean.getMessage(), null, "Ok");
                    twoButtonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            AddFragments.goBack(getActivity());
                        }
                    });
                    twoButtonDialog.show();

                } else {
                    if (AppUtil.isValidString(msgBean.getMessage())) {
                        UiUtil.createTwoButtonDialog(getActivity(), "Error", msgBean.getMessage(), null, "Ok").show();
                    }
                }
            }
        };
    }

    /**
     * Sends the list name, the uploaded URLs in dudeUrlList and the stored global id as one JSON
     * body to createShoppingList/v2, answered through createResponseListener; the name arrives
     * untrimmed, as typed.
     */
    private void submitShoppingList(String listName) {

        String globalId = AppPrefs.getInstance(getActivity()).getGlobalId();
        RequestScanReceipt requestScanReceipt = new RequestScanReceipt(listName, dudeUrlList, globalId);
        Gson gson = new Gson();
        String productjson = gson.toJson(requestScanReceipt);
        HelperVolley.callApiWithJson(getActivity(),
                HelperVolley.buildApiUri("/createShoppingList/v2").toString(),
                "createShoppingList/v2", createResponseListener(), productjson, MessageBean.class);
    }

    // Decodes the receipt image at the given path
    private Bitmap decodeReceiptBitmap(String imageURI) {
        // A null return from UiUtil.decodeSampledBitmap is handled by submitList as a failed
        // upload.
        return UiUtil.decodeSampledBitmap(imageURI, 360, 640);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a running upload so its callbacks cannot reach the destroyed fragment or call
        // submitList.
        if (pendingUpload != null && !pendingUpload.isDisposed()) {
            pendingUpload.dispose();
        }
        // Camera files queued in imageUrlsToDeleteFile are removed off the main thread.
        deleteTemporaryFiles();
    }

    ///When image selected and we returning here then this method will called to pass the selected image path.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled picks are ignored; request 2000 is the album picker and 1006 the camera.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2000 && data != null) {
                //images selected from gallery
                ArrayList<Image> imageList = data.getParcelableArrayListExtra("images");

                int listSize = imageList.size();
                for (int idx = 0; idx < listSize; idx++)
                {
                    Log.e(" images.get(i).path","" + imageList.get(idx).path );
                    String imagePath = imageList.get(idx).path.replace("file://", "");
                    imageUrls.add(imageUrls.size() - 1, "file://" + imageList.get(idx).path);
                }
                adapter.notifyDataSetChanged();
            } else if (requestCode == 1006) {

                // Without a stored CameraUri, the result Uri is resolved to a path through the
                // _data column, and the path is checked with AppUtil.isValidString before adding.
                if(uri ==null) {
                    if (data == null) {
                        return;
                    }
                    String SelectedImagePath = getPathFromUri(getActivity(), data.getData());
                    if (AppUtil.isValidString(SelectedImagePath)) {
                        imageUrls.add(imageUrls.size() - 1, SelectedImagePath);
                    }
                }
                else
                {
                    // Camera captures use the CameraUri's file path and are also queued for
                    // deletion in onDestroy.
                    imageUrls.add(imageUrls.size() -1, uri.getFileUri() );

                    // This file is deleted on destroy
                    imageUrlsToDeleteFile.add(uri.getFileUri());
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Get a file path from a Uri by reading its _data column
     * through the content resolver.
     *
     * @param context The context.
     * @param uri The Uri to query.
     */

    public String getPathFromUri(final Context context, final Uri uri) {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};

        String result = "";
        try {

            // Any failure, including a null cursor or an empty result set, is logged and leaves
            // the empty string as the result; finally closes any cursor that was opened.
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(column);
            cursor.moveToFirst();
            String value = cursor.getString(column_index);
            result = value;
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error! " + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return result;
    }


    private void deleteTemporaryFiles() {
        Thread deleteThread = new Thread() {
            @Override
            public void run() {
                try {
                    for (String url : imageUrlsToDeleteFile) {
                        if (AppUtil.isValidString(url)) {
                            File temp = new File(url.replace("file://", ""));
                            if (temp.exists()) {
                                if (temp.delete()) {
                                    UiUtil.logDebug(getClass().getSimpleName(), "file deleted, path ==========" + url);
                                }
                            }
                        }
                    }

                    imageUrlsToDeleteFile.clear();

                } catch (Exception e) {
                    Crash.reportClassError(FragmentScanReceipt.class, e.getMessage());
                }
            }
        };
        deleteThread.start();
    }
}
