/*
 * Shares text, plus an image taken from the app's drawables, either straight to one social app or
 * through the system share chooser. share picks the route from an integer code. shareToPackage
 * builds an ACTION_SEND intent bound to one package, and if any exception is thrown while building
 * or starting it, it falls back to showAppRequiredDialog, which can open that app's store page.
 * Both share paths first write a drawable into MediaStore so the intent can carry a content URI
 * for the image.
 */
package com.dordavia.socialshare;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.dordavia.customui.TwoButtonDialog;
import com.dordavia.malls.R;

import java.io.ByteArrayOutputStream;

public class SocialShare {
    //opens up list of apps to share to for any social
	
	
    public static void share(Context context, int socialNetwork, String content, String images) {
        // Code 1 targets the Twitter package and 0 the Facebook route, which is keyed by the
        // literal "facebook". Any other value, for example 2 or -1, opens the chooser instead.
        if (socialNetwork == 1) {
            shareToPackage(context, "com.twitter.android", content, images);
        } else if (socialNetwork == 0) {
        	shareToPackage(context, "facebook", content, images);
        } else {
            shareWithChooser(context, content, images);
        }
    }

    private static void shareWithChooser(Context context, String content, String images) {
        // path stays null when decoding throws OutOfMemoryError, and the share then goes out with
        // text only.
        String path = null;

        try {
            Bitmap pic1Bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sywl_badge);
            // insertImage saves the bitmap as a new gallery image and returns its content URI as a
            // string, or null if the insert fails. Each share therefore adds another stored copy.
            path = android.provider.MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    pic1Bitmap, "SYWL_Facebook_badge", null);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity, such
        // as the application context.
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (path != null)
            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        // The MIME type is image/png whether or not a stream was attached, so the chooser lists
        // apps that accept images.
        sendIntent.setType("image/png");
        sendIntent.putExtra(Intent.EXTRA_TEXT, content);
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(sendIntent, "Select app to share"));
    }

    /**
     * packageName is only compared with "facebook", ignoring case. Every other value, including
     * "com.twitter.android", takes the Twitter branches below. The url is appended to the text.
     */
    private static void shareToPackage(Context context, String packageName, String content, String url) {
        try {
            new Intent(Intent.ACTION_SEND).setType("image/png");
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.fb_share );

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            icon.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

            String path = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    icon, "Title", null);

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The Facebook intent is plain text and does not carry the inserted image. Other
            // targets get the image stream when insertImage returned a URI.
            if(packageName.equalsIgnoreCase("facebook")){
            	  share.setType("text/plain");
            }else{
            if(path != null)
            	share.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
            	share.setType("image/png");
            }
          
            // For example, content "Sale" and url "abc" give "Sale\nabc". A null content becomes
            // "null" through string concatenation.
            share.putExtra(Intent.EXTRA_TEXT, content +"\n"+ url);
            
            if(packageName.equalsIgnoreCase("facebook")){
                // setPackage limits resolution to that one app. If it is not installed,
                // startActivity throws ActivityNotFoundException, which the catch below turns into
                // the download prompt.
                share.setPackage("com.facebook.katana");
            }else{
                share.setPackage("com.twitter.android");
            }
          
            context.startActivity(share);

        } catch (Exception e) {
            // The same catch also handles any failure in the decode, compress or insert steps, so
            // those failures show the app-required dialog too.
            Log.v("VM", "Exception while sending image on"+packageName+" " + e.getMessage());
            if (packageName.equalsIgnoreCase("facebook")) {
                showAppRequiredDialog(context,"Facebook App Required","You must have the Facebook app installed to use this feature. Would you like to download it now?", true);
            } else {
                showAppRequiredDialog(context, "Twitter App Required", "You must have the Twitter app installed to use this feature. Would you like to download it now?",false);

            }
        }
    }

    /**
     * The listener runs on every dismissal, not only on a button press. The store is opened only
     * when getResult reports the Download button. isFacebook and context are final so the
     * anonymous listener can capture them.
     */
    private static void showAppRequiredDialog(final Context context,String title, String msg,final boolean isFacebook) {

        TwoButtonDialog twoButtonDialog = new TwoButtonDialog(context);
        twoButtonDialog.setTitle(title);
        twoButtonDialog.setMessage(msg);
        twoButtonDialog.setPositiveText("No Thanks");
        twoButtonDialog.setNegativeText("Download");
        twoButtonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                TwoButtonDialog twoButtonDialog = (TwoButtonDialog) dialog;
                int result = twoButtonDialog.getResult();
                // 2 is the "Download" button
                if (result == 2) {
                    if(isFacebook){
                        // ACTION_VIEW on the store page lets the system open it in the store app
                        // or a browser.
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.facebook.katana"));
                        context.startActivity(marketIntent);
                    }else{
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.twitter.android"));
                        context.startActivity(marketIntent);
                    }
                }
            }
        });
        twoButtonDialog.show();
    }
}
