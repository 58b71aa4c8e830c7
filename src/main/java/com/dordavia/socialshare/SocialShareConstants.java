/*
 * Runs the same share flow as SocialShare, with two differences: it substitutes a fixed
 * promotional message when none is given, and it always sends an empty url. The app-required
 * dialog is built through UiUtil. The class also holds two request codes and a preference key as
 * public static fields.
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
import com.dordavia.util.UiUtil;

import java.io.ByteArrayOutputStream;

public class SocialShareConstants {


    /**
     * Plain mutable static values. Nothing in this class reads them.
     */
    public static int FIRST_REQUEST_CODE = 10001;
    public static int SECOND_REQUEST_CODE = 10002;
    public static String TWITTER_OAUTH_PREF_KEY = "twitter_oauth";

    //opens up list of apps to share to for any social
    public static void share(Context context, int socialNetwork, String message, String url) {
        // Used only when message is null. An empty but non-null message is sent as is.
        String defaultMsg = "Have the local mall in the palm of your hand. Shop all your favorite stores at once, with the ease of consolidated 1-spot pickup or home delivery! - #SYWRelay\u2122";
        if (message == null) {
            message = defaultMsg;
        }
        // Same routing as SocialShare: 1 goes to Twitter, 0 to Facebook, anything else to the
        // chooser.
        if (socialNetwork == 1) {
            // Because url is "", the shared text ends with a trailing newline, so "Hi" becomes
            // "Hi\n".
            shareToPackage(context, "com.twitter.android", message, "");
        } else if (socialNetwork == 0) {
            shareToPackage(context, "facebook", message, "");
        } else {
            shareWithChooser(context, message, "");
        }
    }

    private static void shareWithChooser(Context context, String content, String images) {
        // The intent is created before the try, so the code after the catch can still send it when
        // decoding the badge runs out of memory.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);

        try {
            Bitmap pic1Bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sywl_badge);
            String path = android.provider.MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    pic1Bitmap, "SYWL_Facebook_badge", null);
            // This flag is set again after the try, so it is present even when the error skips
            // this line.
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The image is attached only when the MediaStore insert returned a URI. Otherwise the
            // share carries text alone.
            if (path != null)
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
        // The type is image/png even without a stream, and the chooser is filtered by that type.
        sendIntent.setType("image/png");
        sendIntent.putExtra(Intent.EXTRA_TEXT, content);
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser lets the user pick any app that handles ACTION_SEND for image/png, showing
        // the given title.
        context.startActivity(Intent.createChooser(sendIntent, "Select app to share"));
    }

    /**
     * The url is appended after a newline. Any packageName other than "facebook" (ignoring case)
     * targets the Twitter package.
     */
    private static void shareToPackage(Context context, String packageName, String content, String url) {
        try {
            new Intent(Intent.ACTION_SEND).setType("image/png");
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.fb_share );

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            icon.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

            // insertImage returns a content URI string or null. Each call stores another copy of
            // the drawable in the gallery.
            String path = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    icon, "Title", null);

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The Facebook share is text only. Other targets get the image attached when the
            // insert succeeded.
            if(packageName.equalsIgnoreCase("facebook")){
                share.setType("text/plain");
            }else{
                if(path != null)
                    share.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
                share.setType("image/png");
            }

            share.putExtra(Intent.EXTRA_TEXT, content +"\n"+ url);

            if(packageName.equalsIgnoreCase("facebook")){
                // setPackage pins the intent to one app. If that app is missing, startActivity
                // throws and the catch shows the download prompt.
                share.setPackage("com.facebook.katana");
            }else{
                share.setPackage("com.twitter.android");
            }

            context.startActivity(share);

        } catch (Exception e) {
            // The catch covers every step in the try, so a failed decode or insert also ends in
            // this dialog.
            Log.v("VM", "Exception while sending image on"+packageName+" " + e.getMessage());
            if (packageName.equalsIgnoreCase("facebook")) {
                showAppRequiredDialog(context,"Facebook App Required","You must have the Facebook app installed to use this feature. Would you like to download it now?", true);
            } else {
                showAppRequiredDialog(context, "Twitter App Required", "You must have the Twitter app installed to use this feature. Would you like to download it now?",false);

            }
        }
    }

    private static void showAppRequiredDialog(final Context context,String title, String msg,final boolean isFacebook) {

        // UiUtil builds the dialog from the title, the message and the two button labels,
        // replacing the separate setters that SocialShare calls.
        TwoButtonDialog twoButtonDialog = UiUtil.createTwoButtonDialog(context, title, msg, "No Thanks", "Download");
        // The listener fires on any dismissal. Only the Download result launches the store page
        // for the app selected by isFacebook.
        twoButtonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                TwoButtonDialog twoButtonDialog = (TwoButtonDialog) dialog;
                int result = twoButtonDialog.getResult();
                // 2 is the "Download" button
                if (result == 2) {
                    if(isFacebook){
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
