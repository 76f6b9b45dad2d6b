/*
 * Requests the entrance list at a URL the caller gives, always sending the same literal app_id
 * whatever the caller passed.
 */
package com.renvozo.library.talnenix.core.api

import java.util.HashMap

internal class EntranceListRequest(url: String) : SubRequest(url) {
    override fun getParams(): Map<String, String?> {
        return HashMap<String, String?>(2).apply {
            put("app_id", "YOUR_APP_ID")
        }
    }

    override fun getEventName() = "talnenix_entrance_list"
}
