package com.dordavia.customui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dordavia.malls.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a pickup date and time. After dismissal getResult is RESULT_DONE (2) when the user
 * confirmed a time, RESULT_CANCEL (1) otherwise; getSelectedTime gives the chosen time as
 * PICKUP_TIME_FORMAT.
 */
public class DateTimeDialog extends Dialog implements View.OnClickListener {

    public static final int RESULT_CANCEL = 1;
    public static final int RESULT_DONE = 2;
    public static final String PICKUP_TIME_FORMAT = "yyyy-MM-dd HH:mm";

    private final DatePicker datePicker;
    private final TimePicker timePicker;
    private final TextView locationView;
    private int result = RESULT_CANCEL;
    private String selectedTime;

    public DateTimeDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.date_time_dialog);
        datePicker = (DatePicker) findViewById(R.id.date_time_date);
        timePicker = (TimePicker) findViewById(R.id.date_time_time);
        locationView = (TextView) findViewById(R.id.date_time_location);
        findViewById(R.id.date_time_done).setOnClickListener(this);
        findViewById(R.id.date_time_cancel).setOnClickListener(this);
        datePicker.setMinDate(System.currentTimeMillis() - 1000);
    }

    /**
     * Shows where the item is picked up and starts the pickers at the current pickup time (a
     * PICKUP_TIME_FORMAT text); either may be null.
     */
    public void setPickupDetails(String pickupLocation, String pickupTime) {
        if (TextUtils.isEmpty(pickupLocation)) {
            locationView.setVisibility(View.GONE);
        } else {
            locationView.setText(pickupLocation);
            locationView.setVisibility(View.VISIBLE);
        }
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(pickupTime)) {
            try {
                calendar.setTime(new SimpleDateFormat(PICKUP_TIME_FORMAT, Locale.US).parse(pickupTime));
            } catch (ParseException e) {
                // not a time this dialog wrote: start from now
            }
        }
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.date_time_done) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                    timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
            selectedTime = new SimpleDateFormat(PICKUP_TIME_FORMAT, Locale.US).format(calendar.getTime());
            result = RESULT_DONE;
        } else {
            result = RESULT_CANCEL;
        }
        dismiss();
    }

    public int getResult() {
        return result;
    }

    /** The confirmed pickup time, or null when none was confirmed. */
    public String getSelectedTime() {
        return selectedTime;
    }
}
