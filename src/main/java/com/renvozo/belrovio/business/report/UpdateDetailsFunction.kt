/*
 * A one-argument callable bound to a view model. Invoking it with text calls updateDetails, which
 * cuts the text to the length limit before storing it.
 */
package com.renvozo.belrovio.business.report

import kotlin.jvm.internal.FunctionReferenceImpl

internal class UpdateDetailsFunction(receiver: CommunityReportViewModel) : FunctionReferenceImpl(1, receiver, CommunityReportViewModel::class.java, "updateDetails", "updateDetails(Ljava/lang/String;)V", 0), (String) -> Any? {
    override fun invoke(details: String) { (this.receiver as CommunityReportViewModel).updateDetails(details) }
}
