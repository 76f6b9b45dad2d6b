/*
 * Pairs a request id with a batch index to name one batch.
 */
package com.renvozo.belrovio.foundation.permission

internal data class BatchKey(val requestId: Long, val batchIndex: Int)
