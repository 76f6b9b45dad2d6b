/*
 * A zero-argument callable bound to a view model. Each invoke calls submit, whose own guard
 * ignores repeated calls.
 */
package com.renvozo.belrovio.business.report

import kotlin.jvm.internal.FunctionReferenceImpl

internal class SubmitFunction(receiver: CommunityReportViewModel) : FunctionReferenceImpl(0, receiver, CommunityReportViewModel::class.java, "submit", "submit()V", 0), () -> Any? {
    override fun invoke() { (this.receiver as CommunityReportViewModel).submit() }
}
