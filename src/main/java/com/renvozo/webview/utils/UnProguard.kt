package com.renvozo.webview.utils

/**
 * Marker for the JSON models that protocols read from and write to the page: R8 keeps their
 * members, so Gson can fill them by name.
 */
interface UnProguard
