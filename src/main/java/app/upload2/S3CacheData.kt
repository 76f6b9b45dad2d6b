/*
 * Groups an S3 upload's id, sizes, expiry and location strings, plus a PartListing settable after
 * construction.
 */
package app.upload2

import com.amazonaws.services.s3.model.PartListing

data class S3CacheData(
    val uploadId: String,
    val fileSize: Long,
    val blockSize: Long,
    val expiredAt: Long,
    val bucket: String?,
    val key: String?,
    val data: String?,
    val accessUrl: String?,
) {

    var partListing: PartListing? = null

}
