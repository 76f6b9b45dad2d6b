/*
 * A one-argument callable bound to a CommunityReportViewModel. Invoking it with an asset calls
 * removeAttachment on that receiver, and FunctionReferenceImpl gets its arity, name and JVM
 * signature.
 */
package com.renvozo.belrovio.business.report

import com.renvozo.belrovio.business.album.AlbumAsset
import kotlin.jvm.internal.FunctionReferenceImpl

internal class RemoveAttachmentFunction(receiver: CommunityReportViewModel) : FunctionReferenceImpl(1, receiver, CommunityReportViewModel::class.java, "removeAttachment", "removeAttachment(Lcom/renvozo/belrovio/business/album/AlbumAsset;)V", 0), (AlbumAsset) -> Any? {
    override fun invoke(asset: AlbumAsset) { (this.receiver as CommunityReportViewModel).removeAttachment(asset) }
}
