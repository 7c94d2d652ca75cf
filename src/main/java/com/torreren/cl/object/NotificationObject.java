/*
 * Holds a received push: an id, the article URL, the message text and when it arrived. GCMService
 * builds one per push and hands it to the inbox listener.
 */
package com.torreren.cl.object;

import android.support.annotation.NonNull;

import java.util.Date;

/**
 * A received push notification: the article's URL and the message. The newest sorts first.
 */
public class NotificationObject implements Comparable<NotificationObject> {

    private int id;
    private String url;
    private String message;
    private Date receivedDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Date getReceivedDate() {
        return receivedDate;
    }

    public void setReceivedDate(Date receivedDate) {
        this.receivedDate = receivedDate;
    }

    @Override
    public int compareTo(@NonNull NotificationObject other) {
        // Compares the other's date with this one's, reversing the natural order: one received at
        // 10:05 sorts before one from 09:00. Both dates must be set, or this throws
        // NullPointerException.
        return other.receivedDate.compareTo(receivedDate);
    }
}
