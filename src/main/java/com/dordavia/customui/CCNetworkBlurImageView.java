/*
 * Shows a blurred version of each non-null bitmap passed to setImageBitmap, computing the blur off
 * the main thread with a RenderScript blur intrinsic. setImageBitmap starts a CCImageBlurTask,
 * whose doBlur runs in the background and whose onPostExecute hands the result back through
 * setBlurImageBitmap. The view keeps at most one task in blurTask: a new blur or detaching from
 * the window cancels the pending one, and a finished task resets the field itself. The task
 * reaches the view only through a weak reference.
 */
package com.dordavia.customui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class CCNetworkBlurImageView extends ImageView {

    /**
     * The pending blur task, or null when none is running.
     */
    private CCImageBlurTask blurTask = null;

    public CCNetworkBlurImageView(Context context) {
        super(context);
    }

    public CCNetworkBlurImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CCNetworkBlurImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    public void setImageBitmap(Bitmap pBitmap) {
        // A null bitmap clears the image at once, since there is nothing to blur.
        if (pBitmap != null) {
            startBlur(pBitmap);
        } else {
            super.setImageBitmap(pBitmap);
        }
    }

    private void startBlur(Bitmap pBitmap) {

        // A cancelled AsyncTask does not run onPostExecute, so an older, slower blur cannot
        // replace the image of a newer one.
        if (blurTask != null) {
            blurTask.cancel(true);
            blurTask = null;
        }
        blurTask = new CCImageBlurTask(this);
        blurTask.execute(pBitmap);
    }

    /**
     * Calls the ImageView implementation directly; going through the overridden setImageBitmap
     * would start another blur of the already blurred result.
     */
    private void setBlurImageBitmap(Bitmap pBitmap) {
        super.setImageBitmap(pBitmap);

    }

    private void cancelBlur() {

        if (blurTask != null) {
            blurTask.cancel(true);
            blurTask = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling keeps the result of a running task from being applied to a view that has left
        // the window.
        cancelBlur();
    }

    static class CCImageBlurTask extends AsyncTask {

        /**
         * Weak, so a running task does not keep the view alive; get() returns null once the view
         * has been collected.
         */
        private WeakReference<CCNetworkBlurImageView> viewRef = null;

        @Override
        protected Object doInBackground(Object[] params) {
            return doBlur(params);
        }

        @Override
        protected void onPostExecute(Object object) {
            Bitmap bitmap = (Bitmap) object;
            applyBlurResult(bitmap);
        }

        public CCImageBlurTask(CCNetworkBlurImageView pParent) {
            viewRef = new WeakReference<CCNetworkBlurImageView>(pParent);
        }

        protected Bitmap doBlur(Object... pParams) {
            Bitmap blurredBitmap = null;
            try {
                Bitmap originalBitmap = (Bitmap) pParams[0];

                int originalWidth = viewRef.get().getWidth(); // ImageView width
                int originalHeight = viewRef.get().getHeight(); // ImageView height
                if (originalWidth <= 0 || originalHeight <= 0) {
                    originalWidth = originalBitmap.getWidth();
                    originalHeight = originalBitmap.getHeight();
                }
                int scaledWidth = originalWidth;

                // Both widths are the same, so the factor is 1 and the bitmap is scaled to the
                // view size, e.g. 400x300. A view not yet laid out uses the bitmap's own size.
                double scaleFactor = (double) scaledWidth / (double) originalWidth;
                int scaledHeight = (int) Math.floor((double) originalHeight * scaleFactor);

                Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap,
                        scaledWidth,
                        scaledHeight,
                        true);

                // The Canvas and the blur both write into this bitmap, so the bitmap must be
                // mutable.
                blurredBitmap = Bitmap.createBitmap(scaledBitmap.getWidth(), scaledBitmap.getHeight(), Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(blurredBitmap);
                canvas.drawBitmap(scaledBitmap, 0, 0, null);

                RenderScript rs = RenderScript.create(viewRef.get().getContext());

                // Create an Intrinsic Blur Script using the Renderscript
                Allocation allIn = Allocation.createFromBitmap(rs, blurredBitmap);
                ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, allIn.getElement());

                // The same allocation is both input and output, so the blur writes in place; the
                // radius of 20 lies within the range above 0 and up to 25 that the intrinsic
                // accepts.
                blurScript.setInput(allIn);
                // Set the radius of the blur
                blurScript.setRadius(20.0F);

                // Perform the Renderscript
                blurScript.forEach(allIn);

                // Copy the blurred result back into the bitmap
                allIn.copyTo(blurredBitmap);

                rs.destroy();

            } catch (Exception e) {
                Log.e("kk", "kk");
                e.printStackTrace();
                cancelViewBlur();
            }

            // Null if the failure came before blurredBitmap was created; a failure after that
            // returns the copy as drawn so far, unblurred.
            return blurredBitmap;
        }

        /**
         * Runs on the main thread. A null result from a failed blur is passed on too, and it
         * clears the image.
         */
        protected void applyBlurResult(Bitmap pBitmap) {
            super.onPostExecute(pBitmap);
            try {
                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().setBlurImageBitmap(pBitmap);
                }
            } finally {
                // The view's field still refers to this task, because a newer one would have
                // cancelled it and kept it from reaching here; so this only resets the field to
                // null.
                cancelViewBlur();
            }

        }

        private void cancelViewBlur() {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().cancelBlur();
            }
        }
    }
}
