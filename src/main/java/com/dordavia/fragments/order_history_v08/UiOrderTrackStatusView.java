/*
 * A RelativeLayout subclass for showing an order's tracking status: once its children are inflated
 * from XML, it looks up a status text view and a status icon by id and keeps them in fields.
 */
package com.dordavia.fragments.order_history_v08;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordavia.R;

public class UiOrderTrackStatusView extends RelativeLayout
{
    /**
     * String keys naming the status styles: a colour, with an optional cancel or alert variant,
     * plus a default.
     */
    public final static String RED_CANCEL       = "red_cancel";
    public final static String RED_ALERT        = "red_alert";
    public final static String YELLOW_ALERT     = "yellow_alert";
    public final static String GREY_CANCEL      = "grey_cancel";
    public final static String GREY_ALERT       = "grey_alert";
    public final static String GREEN            = "green";
    public final static String ORANGE           = "orange";
    public final static String DEFAULT          = "default";
    
    private TextView    tvStatus       = null;
    private ImageView   ivStatusIcon   = null;
    
    public UiOrderTrackStatusView(Context context)
    {
        super(context);
    }

    public UiOrderTrackStatusView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public UiOrderTrackStatusView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Child views exist only after inflation has finished, so the lookups happen here; running
     * them in a constructor would store null.
     */
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        findViews();
    }
    
    private void findViews()
    {
        this.tvStatus = (TextView) findViewById(R.id.tvTrackOrderStatus);
        this.ivStatusIcon = (ImageView) findViewById(R.id.ivTrackStatusIcon);
    }
}
