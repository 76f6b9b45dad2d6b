package com.renvozo.library.account.open;

/** A session the host kept from an earlier SDK, handed over at init. */
public class HistoryTokenMessage {
    private String access_token;
    private long expires_at;
    private String refresh_token;
    private long refresh_expires_at;
    private long refresh_time;

    public String getAccess_token() {
        return access_token;
    }

    public long getExpires_at() {
        return expires_at;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public long getRefresh_expires_at() {
        return refresh_expires_at;
    }

    public long getRefresh_time() {
        return refresh_time;
    }
}
