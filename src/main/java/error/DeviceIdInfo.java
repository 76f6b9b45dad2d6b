/*
 * Holds a device id, replacing null or empty input with "unknown".
 */
package error;

import android.text.TextUtils;

public final class DeviceIdInfo {
    public final String value;

    public DeviceIdInfo(String str) {
        this.value = TextUtils.isEmpty(str) ? "unknown" : str;
    }
}
