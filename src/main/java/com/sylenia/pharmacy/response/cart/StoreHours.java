/*
 * Opening and closing times for each weekday, plus a general weekday pair, as parsed by Gson.
 * Every field is declared Object, so each time is kept as a String, Double, map or null, depending
 * on the JSON, and nothing here converts it to a time type.
 */
package com.sylenia.pharmacy.response.cart;

import com.google.gson.annotations.SerializedName;

public class StoreHours {

    @SerializedName("fridayCloseTime")
    private Object mFridayCloseTime;
    @SerializedName("fridayOpenTime")
    private Object mFridayOpenTime;
    @SerializedName("mondayCloseTime")
    private Object mMondayCloseTime;
    @SerializedName("mondayOpenTime")
    private Object mMondayOpenTime;
    @SerializedName("saturdayCloseTime")
    private Object mSaturdayCloseTime;
    @SerializedName("saturdayOpenTime")
    private Object mSaturdayOpenTime;
    @SerializedName("sundayCloseTime")
    private Object mSundayCloseTime;
    @SerializedName("sundayOpenTime")
    private Object mSundayOpenTime;
    @SerializedName("thursdayCloseTime")
    private Object mThursdayCloseTime;
    @SerializedName("thursdayOpenTime")
    private Object mThursdayOpenTime;
    @SerializedName("tuesdayCloseTime")
    private Object mTuesdayCloseTime;
    @SerializedName("tuesdayOpenTime")
    private Object mTuesdayOpenTime;
    @SerializedName("wednesdayCloseTime")
    private Object mWednesdayCloseTime;
    @SerializedName("wednesdayOpenTime")
    private Object mWednesdayOpenTime;
    /**
     * The general weekday pair is read from its own keys and is separate from the per-day fields
     * above, so both may be set, or either may be null.
     */
    @SerializedName("weekdayCloseTime")
    private Object mWeekdayCloseTime;
    @SerializedName("weekdayOpenTime")
    private Object mWeekdayOpenTime;

}
