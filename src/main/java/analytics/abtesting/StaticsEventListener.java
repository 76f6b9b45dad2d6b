/*
 * Callback for statistics events, carrying an event id, a data type, version and code, and string
 * extras.
 */
package analytics.abtesting;

import android.content.Context;

import java.util.Map;

public interface StaticsEventListener {
    /**
     * On receive statics event.
     */
    void onStaticsEvent(Context context, String eventId,
                        int dataType, int dataVersion, long dataCode, Map<String, String> extras);
}
