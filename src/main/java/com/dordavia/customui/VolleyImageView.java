package com.dordavia.customui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Handles fetching an image from a URL as well as the life-cycle of the
 * associated request.
 */
public class VolleyImageView extends ImageView {


    /**
     * Observer notified when loading fails or finishes.
     */
    private ResponseObserver observer;

    /**
     * Interface which allows to plugin actions to show ui/log data and so on.
     */
    public interface ResponseObserver {
        void onError(VolleyImageView imageView);
        void onLoaded(VolleyImageView imageView);
    }

    /**
     * Sets the {@link ResponseObserver} for this view
     *
     * @param observer the observer to notify, may be null
     */
    public void setResponseObserver(ResponseObserver observer) {
        this.observer = observer;
    }

    /**
     * The default image ID.
     */
    private int defaultImageResId;

    /**
     * The error image ID.
     */
    private int errorImageResId;

    /**
     * The URL of the network image to load.
     */
    private String imageUrl;

    /**
     * Local copy of the ImageLoader.
     */
    private ImageLoader imageLoader;

    /**
     * Current ImageContainer. (either in-flight or finished)
     */

    private ImageLoader.ImageContainer imageContainer;

    public VolleyImageView(Context context) {
        this(context, null);
    }

    public VolleyImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VolleyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDefaultImageResId(int defaultImageResId) {
        this.defaultImageResId = defaultImageResId;
    }

    public void setErrorImageResId(int errorImageResId) {
        this.errorImageResId = errorImageResId;
    }

    /**
     * Sets the URL of the image to show and the loader used to fetch it.
     *
     * @param url the URL of the image, may be null or empty to show the default image
     * @param imageLoader the ImageLoader used to make the request
     */
    public void setImageUrl(String url, ImageLoader imageLoader) {
        this.imageUrl = url;
        this.imageLoader = imageLoader;
        // The URL may have changed, so check whether a load is needed.
        loadImageIfRequired(false);
    }

    /**
     * Loads the image for the view if it isn't already loaded.
     *
     * @param isInLayoutPass True if this was invoked from a layout pass, false otherwise.
     */
    private void loadImageIfRequired(final boolean isInLayoutPass) {

        // Runs on every layout pass, so it must do nothing costly when nothing changed. A request
        // for the same URL returns early instead of loading again.
        int width = getWidth();
        int height = getHeight();
        // A view that is wrap_content in both directions can stay 0x0 until it has an image, so it
        // may load with zero bounds. Waiting for a size would never end.
        boolean isFullyWrapContent = getLayoutParams() != null
                && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT
                && getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT;
        // if the view's bounds aren't known yet, and this is not a wrap-content/wrap-content
        // view, hold off on loading the image.
        if (width == 0 && height == 0 && !isFullyWrapContent) {
            // onLayout calls this again once the view has a size, so returning here only defers
            // the request.
            return;
        }

        // if the URL to be loaded in this view is empty, cancel any old requests and clear the
        // currently loaded image.
        if (TextUtils.isEmpty(imageUrl)) {
            // TextUtils.isEmpty is also true for null, so an unset URL clears the view the same
            // way.
            if (imageContainer != null) {
                imageContainer.cancelRequest();
                imageContainer = null;
            }
            showDefaultImage();
            return;
        }

        // if there was an old request in this view, check if it needs to be canceled.
        if (imageContainer != null && imageContainer.getRequestUrl() != null) {
            if (imageContainer.getRequestUrl().equals(imageUrl)) {
                // if the request is from the same URL, return.
                return;
            } else {
                // if there is a pre-existing request, cancel it if it's fetching a
                // different URL.
                imageContainer.cancelRequest();
                // Shows the placeholder so the previous URL's bitmap does not stay on screen while
                // the new one loads.
                showDefaultImage();
            }
        }

        // The pre-existing content of this view didn't match the current URL. Load the new image
        // from the network.
        ImageLoader.ImageContainer newContainer = imageLoader.get(imageUrl,
                new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // With no error image set, the image already shown stays in place. The
                        // observer is notified either way.
                        if (errorImageResId != 0) {
                            setImageResource(errorImageResId);
                        }
                        if (observer != null) {
                            observer.onError(VolleyImageView.this);
                        }

                    }

                    @Override
                    public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
                        // If this was an immediate response that was delivered inside of a layout
                        // pass do not set the image immediately as it will trigger a requestLayout
                        // inside of a layout. Instead, defer setting the image by posting back to
                        // the main thread.
                        if (isImmediate && isInLayoutPass) {
                            // The posted runnable calls this method again with isImmediate false.
                            // It then takes the normal path once, after the layout pass has
                            // finished.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    onResponse(response, false);
                                }
                            });
                            return;
                        }

                        // Volley gives a null bitmap in an immediate response when the image is
                        // not cached. The default image covers that gap, and onLoaded fires for it
                        // as well, before the real bitmap arrives in a later call.
                        if (response.getBitmap() != null) {
                            setImageBitmap(response.getBitmap());
                        } else if (defaultImageResId != 0) {
                            setImageResource(defaultImageResId);
                        }

                        if (observer != null) {
                            observer.onLoaded(VolleyImageView.this);
                        }
                    }
                });

        // update the ImageContainer to be the new bitmap container.
        imageContainer = newContainer;
    }

    /**
     * Used when the URL is empty or changes. With no default image set, the view is cleared rather
     * than keeping the old bitmap.
     */
    private void showDefaultImage() {
        if (defaultImageResId != 0) {
            setImageResource(defaultImageResId);
        } else {
            setImageBitmap(null);
        }
    }
    /*
     * (non-Javadoc)
     * @see android.widget.ImageView#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // By onLayout the view's width and height are set, so the zero-size check can pass. A
        // request cancelled on detach is also started again from here, because imageContainer was
        // nulled.
        loadImageIfRequired(true);
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onDetachedFromWindow()
     */
    @Override
    protected void onDetachedFromWindow() {
        if (imageContainer != null) {
            // If the view was bound to an image request, cancel it and clear
            // out the image from the view.
            imageContainer.cancelRequest();
            setImageBitmap(null);
            // also clear out the container so we can reload the image if necessary.
            imageContainer = null;
        }
        super.onDetachedFromWindow();
    }

    /* (non-Javadoc)
     * @see View#drawableStateChanged()
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws after the drawable state changes, e.g. pressed or focused.
        invalidate();
    }
}
