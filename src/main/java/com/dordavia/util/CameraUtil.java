/*
 * Starts the device camera for a photo saved into a timestamped file under the public
 * Pictures/Relay directory. launchCamera creates the file with createMediaFile, wraps it in a
 * FileProvider content URI that the camera app gets read permission for, starts the capture for a
 * result, and returns a CameraUri with that URI and the absolute path, also kept in lastCameraUri.
 * It returns null when the directory cannot be created.
 */
package com.dordavia.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraUtil {


    private static CameraUri lastCameraUri;

    /**
     * Calling camera api to take the photo
     *
     * @return return the uri of the taken photo
     */
    public static CameraUri launchCamera(Activity act, final int requestNo) {
        // camera stuff
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Location to save image (1 = image)
        File file = createMediaFile(1);
        if (file == null) {
            return null;
        }
        Uri newContentUri = FileProvider.getUriForFile(act, "com.dordavia.malls.provider", file);

        if (newContentUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, newContentUri);
        }

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Start camera intent
        act.startActivityForResult(intent, requestNo);
        lastCameraUri = new CameraUri(newContentUri, file.getAbsolutePath());
        return lastCameraUri;
    }

    /**
     * Create a file for saving an image (type 1) or video (type 2)
     */
    private static File createMediaFile(int type) {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Relay");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        File mediaFile;
        // Type 1 gives IMG_<timestamp>.jpg, type 2 VID_<timestamp>.mp4, anything else null; the
        // timestamp has one-second resolution, so two calls within the same second produce the
        // same name.
        if (type == 1 ){
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_"+ timeStamp + ".jpg");
        } else if(type == 2) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_"+ timeStamp + ".mp4");
        } else {
            return null;
        }

        return mediaFile;
    }

    public static class CameraUri {
        private Uri uri;
        private String filePath;

        public CameraUri(final Uri uri, final String filePath) {
            this.uri = uri;
            this.filePath = filePath;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getFileUri() {
            return "file://" + filePath;
        }

        @Override
        public String toString() {
            return "CameraUri{" +
                    "uri=" + uri +
                    ", filePath='" + filePath + '\'' +
                    '}';
        }
    }


}
