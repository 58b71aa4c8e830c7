/*
 * Opens a URI in WebviewActivity by putting its string form under the "extra.url" key that
 * activity reads.
 */
package com.dordavia.malls;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class WebviewFallback
{
    public void openInWebview(Activity activity, Uri uri) {
        Intent intent = new Intent(activity, WebviewActivity.class);
        intent.putExtra("extra.url", uri.toString());
        activity.startActivity(intent);
    }
}
