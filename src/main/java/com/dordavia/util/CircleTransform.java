/*
 * A Picasso transformation that crops the centred square of the shorter side and paints it as an
 * anti-aliased circle on a new bitmap. A 300x200 source gives size 200, offsets x=50 and y=0, and
 * key "circle(x=50,y=0)"; key reads the offsets recorded by the latest transform call.
 */
package com.dordavia.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class  CircleTransform implements Transformation {
    private int offsetX;
    private int offsetY;

    @Override public Bitmap transform(final Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());

        final int width = (source.getWidth() - size) / 2 ;
        this.offsetX = width;
        final int height = (source.getHeight() - size) / 2 ;
        this.offsetY = height;

        Bitmap squaredBitmap = Bitmap.createBitmap(source, width,
                height, size, size);
        if (squaredBitmap != source) {
            source.recycle();
        }

        Bitmap bitmap = Bitmap.createBitmap(size, size, source.getConfig());

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(squaredBitmap,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // Radius and centre are both half the side, so the circle touches all four edges.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        squaredBitmap.recycle();
        return bitmap;
    }

    @Override public String key() {
        return "circle" + "(x=" + this.offsetX + ",y=" + this.offsetY + ")";
    }
}
