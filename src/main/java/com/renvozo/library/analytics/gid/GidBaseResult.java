/*
 * Holds the state code and HTTP status of a gid request. The state starts at 0 and the HTTP code
 * at -1 until they are set.
 */
package com.renvozo.library.analytics.gid;

import androidx.annotation.Keep;

@Keep
public class GidBaseResult {

    protected int state = 0;
    protected int httpCode = -1;

    public int getHttpCode() {
        return httpCode;
    }

    public int getState() {
        return state;
    }

    /**
     * Only states 1 and 2 count as success; the default 0 and every other value count as failure.
     */
    public boolean isSuccess() {
        return state == 1 || state == 2;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "GidBaseResult{" +
                "state=" + state +
                ", httpCode=" + httpCode +
                '}';
    }
}
