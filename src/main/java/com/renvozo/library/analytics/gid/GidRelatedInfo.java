/*
 * Records the first, last and request times of a gid request together with its state and HTTP
 * code. toString shows the times as readable dates.
 */
package com.renvozo.library.analytics.gid;

import androidx.annotation.Keep;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

@Keep
public class GidRelatedInfo {
    private long firstTime;
    private long lastTime;
    private long requestTime;
    private int state;
    private int httpCode;

    public long getFirstTime() {
        return firstTime;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public long getLastTime() {
        return lastTime;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public int getState() {
        return state;
    }

    public void setFirstTime(long firstTime) {
        this.firstTime = firstTime;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. Times
        // are shown in the device's default time zone, and an unset time of 0 prints as the epoch
        // instant in that zone.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return "GidRelatedInfo{" +
                "firstTime=" + format.format(new Date(firstTime)) +
                ", lastTime=" + format.format(new Date(lastTime)) +
                ", requestTime=" + format.format(new Date(requestTime)) +
                ", state=" + state +
                ", httpCode=" + httpCode +
                '}';
    }
}
