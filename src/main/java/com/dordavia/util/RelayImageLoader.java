/*
 * Wraps Picasso in a chainable loader. load() picks a Picasso instance and, for a usable URI,
 * creates the request; placeholder, error, resize and similar calls pass options to it; into()
 * starts the download. If the URI was empty, no request exists and every later step does nothing
 * except report failure to a listener. Static helpers load common images with placeholders and a
 * retry. loadTransformed uses a separately built Picasso whose OkHttp client has its own timeouts
 * and User-Agent header.
 */
package com.dordavia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.dordavia.malls.R;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Wrapper class for loading Images
 */
public class RelayImageLoader {

    /**
     * Null when load() got an empty or invalid URI; every method checks it before use.
     */
    private RequestCreator requestCreator;
    /**
     * Set by load(); checkInitialized uses it to enforce calling load() first.
     */
    private Picasso picasso;

    /**
     * Unlike the other options, this does not call checkInitialized, so before load() it is
     * silently ignored.
     */
    public RelayImageLoader setPriority(Priority priority) {
        switch (priority) {
            case HIGH:
                if (requestCreator != null)
                    requestCreator.priority(Picasso.Priority.HIGH);
                break;
            case LOW:
                if (requestCreator != null)
                    requestCreator.priority(Picasso.Priority.LOW);
                break;
            case NORMAL:
                if (requestCreator != null)
                    requestCreator.priority(Picasso.Priority.NORMAL);
                break;
        }

        return this;
    }

    public enum Priority {
        HIGH,
        NORMAL,
        LOW
    }

    public RelayImageLoader load(Context context, Uri uri) {
        // Uses the application context, so Picasso holds no reference to an activity.
        picasso = Picasso.with(context.getApplicationContext());
        if (uri != null && AppUtil.isValidString(uri.getPath())) {
            requestCreator = picasso.load(uri);
            // RGB_565 is the default here, two bytes per pixel with no alpha; setConfig can
            // override it.
            requestCreator.config(Bitmap.Config.RGB_565);
        }
        return this;
    }

    public RelayImageLoader load(Context context, String uri) {
        // Unlike the Uri variant, this passes the caller's context straight to Picasso.with.
        picasso = Picasso.with(context);
        if (AppUtil.isValidString(uri)) {
            requestCreator = picasso.load(uri);
            requestCreator.config(Bitmap.Config.RGB_565);
        }
        return this;
    }

    public RelayImageLoader setConfig(Bitmap.Config config) {
        checkInitialized();
        if (requestCreator != null)
            requestCreator.config(config);
        return this;
    }

    public RelayImageLoader placeholder(int id) {
        checkInitialized();
        if (requestCreator != null)
            requestCreator.placeholder(id);
        return this;
    }

    public RelayImageLoader error(int id) {
        checkInitialized();
        if (requestCreator != null)
            requestCreator.error(id);
        return this;
    }

    public RelayImageLoader resize(int width, int height) {
        checkInitialized();
        if (requestCreator != null)
            requestCreator.resize(width, height);
        return this;
    }

    public RelayImageLoader circleCrop() {
        checkInitialized();
        if (requestCreator != null)
            requestCreator.transform(new CircleTransform());
        return this;
    }

    public RelayImageLoader noFade() {
        checkInitialized();
        if (requestCreator != null)
            requestCreator.noFade();
        return this;
    }

    public RelayImageLoader fit() {
        checkInitialized();
        if (requestCreator != null)
            requestCreator.fit();
        return this;
    }

    public void into(ImageView target) {
        checkInitialized();
        if (requestCreator != null)
            requestCreator.into(target);
    }

    /**
     * With no listener this falls back to the plain into. With a listener but no request, onError
     * fires at once, so callers always get an answer.
     */
    public void into(final ImageView target, final ImageLoadListener listener) {
        checkInitialized();
        if (listener == null)
            into(target);
        else
            if (requestCreator != null) {
                requestCreator.into(target, new Callback() {
                    @Override
                    public void onSuccess() {
                        listener.onSuccess();
                    }

                    @Override
                    public void onError() {
                        listener.onError();
                    }
                });
            } else {
                listener.onError();
            }
    }

    /**
     * Same rule as into: a missing request reports onFailed, and a null listener means nothing is
     * loaded.
     */
    public void intoTarget(final BitmapLoadListener listener) {
        checkInitialized();
        if (listener != null && requestCreator != null) {
            Target t = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    listener.onLoaded(bitmap);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    listener.onFailed();
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            requestCreator.into(t);
        } else {
            if (listener != null)
                listener.onFailed();
        }
    }

    /**
     * Throws IllegalStateException for any option or into call made before load().
     */
    private void checkInitialized() {
        if (picasso == null)
            throw new IllegalStateException("Missing Context, Call load() on RelayImageLoader before calling any other method");
    }

    public interface ImageLoadListener {
        public void onSuccess();

        public void onError();
    }

    public interface BitmapLoadListener {
        public void onLoaded(Bitmap b);

        public void onFailed();

    }


    /**
     * The first attempt uses fit() and noFade(). If it fails, a second plain request for the same
     * URL is made into the same view with the same placeholder. An invalid URL just shows the
     * placeholder.
     */
    public static void loadCircleImage(final Context context, final String url, final ImageView view) {
        if (AppUtil.isValidString(url)) {
            new RelayImageLoader().load(context.getApplicationContext(), url).placeholder(com.dordavia.malls.R.drawable.profile_image_placeholder)
                    .error(com.dordavia.malls.R.drawable.profile_image_placeholder).fit().noFade().into(view, new ImageLoadListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {

                    // This retry has no listener, so a second failure ends at the error
                    // placeholder instead of looping.
                    new RelayImageLoader().load(context.getApplicationContext(), url).placeholder(com.dordavia.malls.R.drawable.profile_image_placeholder)
                            .error(com.dordavia.malls.R.drawable.profile_image_placeholder).into(view);
                }
            });
        } else {
            view.setImageResource(com.dordavia.malls.R.drawable.profile_image_placeholder);
        }
    }

    /**
     * Same two-step flow as loadCircleImage, with a grey color as the placeholder and error image.
     */
    public static void loadImage(final Context context, final String url, final ImageView view) {
        if (AppUtil.isValidString(url)) {
            new RelayImageLoader().load(context.getApplicationContext(), url).placeholder(com.dordavia.malls.R.color.image_placeholder_grey)
                    .error(com.dordavia.malls.R.color.image_placeholder_grey).fit().noFade().into(view, new ImageLoadListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {

                    new RelayImageLoader().load(context.getApplicationContext(), url).placeholder(com.dordavia.malls.R.color.image_placeholder_grey)
                            .error(com.dordavia.malls.R.color.image_placeholder_grey).into(view);
                }
            });
        } else {
            view.setImageResource(com.dordavia.malls.R.color.image_placeholder_grey);
        }
    }

    private static Picasso sharedPicasso;

    /**
     * Built lazily once and reused; timeouts are 10 s to connect, 20 s to read and 15 s to write.
     */
    private static Picasso getPicasso(Context context) {
        if (sharedPicasso == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS);

            builder.addInterceptor(new CaptchaImageInterceptor());

            OkHttpClient client = builder.build();


            // Picasso is given the OkHttp client, so every request goes through
            // CaptchaImageInterceptor.
            sharedPicasso = new Picasso.Builder(context).downloader(new OkHttp3Downloader(client)).build();
        }
        return sharedPicasso;
    }

    public static void loadTransformed(Context context, String url, ImageView view) {
        // An empty URL shows plain white and loads nothing.
        if (!AppUtil.isValidString(url)) {
            view.setImageResource(R.color.white);
            return;
        }
        sharedPicasso = getPicasso(context);
        sharedPicasso.load(url)
                .placeholder(R.color.white)
                .error(R.color.white)
                .fit()
                .noFade()
                .error(com.dordavia.malls.R.drawable.image_load_error)
                .into(view);

    }


    public static class CaptchaImageInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request original = chain.request();

            // Request customization: add request headers
            Request.Builder requestBuilder = original.newBuilder();
            // header() replaces any User-Agent already on the request rather than adding a second
            // one.
            requestBuilder.header("User-Agent", "AndroidRelay");

            Request request = requestBuilder.build();

            // Passes the rewritten request on down the chain and returns its response unchanged.
            return chain.proceed(request);
        }
    }
}
