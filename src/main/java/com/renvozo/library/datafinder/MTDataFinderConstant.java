/*
 * Holds the shared constants for the data finder code: two event category codes, two cloud-control
 * SDK type strings, per-upload result codes, and two cloud state status values. Among the result
 * codes, 1 and 2 are upload success and database insert, 0 is unknown, and each negative value is
 * a separate failure kind.
 */
package com.renvozo.library.datafinder;

public class MTDataFinderConstant {
    public static final int TYPE_STATICS = 1;

    public static final int TYPE_CRASH_OR_ANR = 2;

    public static final String CLOUD_CONTROL_SDK_TYPE_APP_QUALITY = "cia";

    public static final String CLOUD_CONTROL_SDK_TYPE_INTERNAL = "datafinder";

    public static final int RESULT_SOLO_UNKNOWN = 0;

    public static final int RESULT_SOLO_UPLOAD_SUCCESS = 1;

    public static final int RESULT_SOLO_INSERT_DB = 2;

    public static final int RESULT_SOLO_FAILUTE = -1;

    public static final int RESULT_SOLO_CODEC_FAILUTE = -2;

    public static final int RESULT_SOLO_DF_ENV_FAILUTE = -3;

    public static final int RESULT_SOLO_NETWORK_FAILUTE = -4;

    public static final int RESULT_SOLO_SERVER_FAILURE = -5;

    public static final int RESULT_SOLO_INSERT_DB_FAILURE = -6;

    public static final int CLOUD_STATE_STATUS_OK = 1;

    public static final int CLOUD_STATE_STATUS_OK_MODIFY = 2;

    /**
     * Public, but it always throws, so any attempt to create an instance fails; use the static
     * fields directly.
     */
    public MTDataFinderConstant() {
        throw new UnsupportedOperationException("Not supported!");
    }
}
