/*
 * A one-argument callable bound to a CommunityReportViewModel. Invoking it with a reason calls
 * selectReason on that receiver, which also clears any validation error, and FunctionReferenceImpl
 * gets its arity, name and signature.
 */
package com.renvozo.belrovio.business.report

import com.renvozo.belrovio.business.report.model.CommunityReportReason
import kotlin.jvm.internal.FunctionReferenceImpl

internal class SelectReasonFunction(receiver: CommunityReportViewModel) : FunctionReferenceImpl(1, receiver, CommunityReportViewModel::class.java, "selectReason", "selectReason(Lcom/renvozo/belrovio/business/report/model/CommunityReportReason;)V", 0), (CommunityReportReason) -> Any? {
    override fun invoke(reason: CommunityReportReason) { (this.receiver as CommunityReportViewModel).selectReason(reason) }
}
