// Stand-in for the Huawei HMS Account kit (com.huawei.hms:hwid, not served): a failed HMS call and its status code.
package com.huawei.hms.common;

public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
