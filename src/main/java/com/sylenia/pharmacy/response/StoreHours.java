/*
 * Holds a store's opening and closing times as text: an open and a close field for each day of the
 * week, plus one weekday pair. It declares no methods or accessors.
 */
package com.sylenia.pharmacy.response;

public class StoreHours {
    private String sundayOpenTime;
    private String mondayOpenTime;
    private String tuesdayOpenTime;
    private String wednesdayOpenTime;
    private String thursdayOpenTime;
    private String fridayOpenTime;
    private String saturdayOpenTime;
    private String sundayCloseTime;
    private String mondayCloseTime;
    private String tuesdayCloseTime;
    private String wednesdayCloseTime;
    private String thursdayCloseTime;
    private String fridayCloseTime;
    private String saturdayCloseTime;
    private String weekdayOpenTime;
    private String weekdayCloseTime;

}
