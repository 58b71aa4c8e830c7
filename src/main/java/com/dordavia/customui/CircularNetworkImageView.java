package com.dordavia.customui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A round image loaded from the network (the loader puts the image into it): a CirculerImageView.
 */
public class CircularNetworkImageView extends CirculerImageView {

    public CircularNetworkImageView(Context context) {
        super(context);
    }

    public CircularNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
