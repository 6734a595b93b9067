/*
 * Serializable content item with a title, description, thumbnails, click link and promotion flag.
 * The publish time arrives as text, and initPublishedTime must run before
 * getPublishedTimeMillionSec can return anything but 0.
 */
package com.master.smartwifi.beans;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class MobiContent implements Serializable {
    private String id;
    private List<String> thumbnails;
    private String title;
    private String description;
    private String clickUrl;
    private boolean promoted;
    private String promotedText;
    private String publishedTime;
    private long publishedTimeMillionSec = 0;


    public String getClickUrl() {
        return clickUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getPromotedText() {
        return promotedText;
    }

    public String getPublishedTime() {
        return publishedTime;
    }

    public long getPublishedTimeMillionSec() {
        return publishedTimeMillionSec;
    }

    public List<String> getThumbnails() {
        return thumbnails;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Parses minute-precision year-month-day hour:minute text as GMT, whatever the device's zone;
     * the instance initializer sets that zone at construction.
     */
    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm",
            Locale.ENGLISH){
        {setTimeZone(TimeZone.getTimeZone("GMT"));}
    };

    /**
     * A null publish time and text that fails to parse both leave the millisecond value at 0; a
     * parse failure also prints its stack trace.
     */
    public void initPublishedTime(){
        if(publishedTime == null){
            publishedTimeMillionSec = 0;
            return;
        }
        try {
            publishedTimeMillionSec = dateFormatter.parse(publishedTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            publishedTimeMillionSec = 0;
        }
    }

    public boolean isPromoted() {
        return promoted;
    }
}
