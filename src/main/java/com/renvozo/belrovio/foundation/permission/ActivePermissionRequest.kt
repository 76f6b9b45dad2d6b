/*
 * Tracks one in-flight request: its permission batches, the batch now being asked, and the grants
 * merged so far.
 */
package com.renvozo.belrovio.foundation.permission

internal data class ActivePermissionRequest(
    val id: Long,
    val request: PermissionRequest,
    val batches: List<List<String>>,
    val usages: Map<String, PermissionUsage>,
    val batchIndex: Int = 0,
    val grants: Map<String, Boolean> = emptyMap(),
) {
    /**
     * Throws if batchIndex falls outside batches.
     */
    val currentBatch: List<String>
        get() = batches[batchIndex]
}
