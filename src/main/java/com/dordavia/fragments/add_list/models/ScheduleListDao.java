/*
 * Holds the scheduling choices for a list: an on/off state, a date stored as separate day, month
 * and year fields, and a repeat frequency string. The date is only usable once all three parts are
 * set; getFormattedDate then renders it and also caches its epoch millis for getTime.
 */
package com.dordavia.fragments.add_list.models;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ScheduleListDao
{
    /**
     * -1 marks a date part as not chosen; getFormattedDate returns null while any of the three is
     * still -1.
     */
    private int     day       = -1;
    private int     month     = -1;
    private int     year      = -1;
    private long    time;
    private boolean showContainer;
    private String  frequency = null;
    private boolean state;

    public ScheduleListDao( boolean state )
    {
        this.state = state;
    }

    public void toggleState()
    {
        state = !state;
    }

    public boolean getState()
    {
        return state;
    }

    public void setDay( int day )
    {
        this.day = day;
    }

    public void setMonth( int month )
    {
        this.month = month;
    }

    public void setYear( int year )
    {
        this.year = year;
    }

    public String getFrequency()
    {
        return frequency;
    }

    public void setFrequency( String frequency )
    {
        this.frequency = frequency;
    }

    /**
     * Resets only the date parts and the frequency; state, showContainer and the cached time keep
     * their values.
     */
    public void clearSchedule()
    {
        day = -1;
        month = -1;
        year = -1;
        frequency = null;
    }

    /**
     * month is passed straight to Calendar.set, so it is zero-based (0 is January). Out-of-range
     * values roll over under Calendar's default leniency. The hour and minute come from the
     * current moment, so the cached time carries today's time of day. The pattern yields an
     * abbreviated month with a period, the day without a leading zero, a literal apostrophe and a
     * two-digit year.
     */
    public String getFormattedDate()
    {
        if ( day != -1 && month != -1 && year != -1 )
        {
            SimpleDateFormat sdf = new SimpleDateFormat( "MMM. d ''yy" );
            Calendar calendar = Calendar.getInstance();
            calendar.set( year, month, day );
            // Side effect: caches the epoch millis that getTime returns, which stay 0 until this
            // runs with a full date.
            time = calendar.getTime().getTime();
            return sdf.format( calendar.getTime() );
        }
        return null;
    }

    public long getTime()
    {
        return time;
    }
}
