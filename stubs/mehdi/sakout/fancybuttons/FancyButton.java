// Stand-in for the fancybuttons library (mehdi.sakout.fancybuttons), not served here: a plain
// clickable LinearLayout with one centred text and a border, and the setters the app calls.
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Lays one centred text over a GradientDrawable fill and 2-pixel border, taking only android:text
 * from XML; the fancybuttons library's FancyButton also draws icons and rounded corners.
 */
public class FancyButton extends LinearLayout {
    private final TextView textView;
    private final GradientDrawable background = new GradientDrawable();
    private int borderColor = 0;
    private int borderWidth = 2;

    public FancyButton(Context context) {
        this(context, null);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setFocusable(true);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setDuplicateParentStateEnabled(true);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            textView.setText(a.getText(0));
            a.recycle();
        }
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        super.setBackground(background);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    @Override
    public void setBackgroundColor(int color) {
        background.setColor(color);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        background.setStroke(borderWidth, borderColor);
        invalidate();
    }
}
