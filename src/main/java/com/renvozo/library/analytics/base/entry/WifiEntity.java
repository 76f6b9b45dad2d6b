/*
 * Plain mutable holder for a row id, session id, name, BSSID and time, with public fields and a
 * toString that prints every field but bssid.
 */
package com.renvozo.library.analytics.base.entry;

/**
 * wifi实体类
 *
 */
public class WifiEntity {
    public long _id;
    public String sessionId;
    public String name;
    public String bssid;
    public long time;

    @Override
    public String toString() {
        return "WifiEntity{" +
                "_id=" + _id +
                ", sessionId='" + sessionId + '\'' +
                ", name='" + name + '\'' +
                ", time=" + time +
                '}';
    }
}
