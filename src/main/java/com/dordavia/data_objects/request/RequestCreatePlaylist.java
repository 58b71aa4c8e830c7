/*
 * Request body for creating a named keyword list for a user and seller, with optional schedule
 * settings: a frequency, a start time in milliseconds held as a String, and a flag. The fields are
 * public and also have setters. receiptImageUrls has no setter and stays null unless written
 * directly. toString prints every field.
 */
package com.dordavia.data_objects.request;

import com.dordavia.requestbody.Request_Basic;

import java.util.List;

public class RequestCreatePlaylist extends Request_Basic {
    public String userId;
    public String sellerId;
    public List<Object> receiptImageUrls = null;
    public String listName;
    public List<String> keywords = null;
    public String scheduleFrequency;
    /**
     * Milliseconds are kept as text, so a long such as 1000 must be converted with String.valueOf
     * before it is set.
     */
    public String startDateMillis;
    /**
     * Primitive boolean, so it stays false unless setScheduleList(true) is called.
     */
    public boolean scheduleList;

    public RequestCreatePlaylist() {
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    public void setScheduleFrequency(String scheduleFrequency) {
        this.scheduleFrequency = scheduleFrequency;
    }

    public void setStartDateMillis(String startDateMillis) {
        this.startDateMillis = startDateMillis;
    }

    public void setScheduleList(boolean scheduleList) {
        this.scheduleList = scheduleList;
    }

    @Override
    public String toString() {
        return "RequestCreatePlaylist{" +
                "userId='" + userId + '\'' +
                ", sellerId='" + sellerId + '\'' +
                ", receiptImageUrls=" + receiptImageUrls +
                ", listName='" + listName + '\'' +
                ", keywords=" + keywords +
                ", scheduleFrequency='" + scheduleFrequency + '\'' +
                ", startDateMillis='" + startDateMillis + '\'' +
                ", scheduleList=" + scheduleList +
                '}';
    }
}
