/*
 * Turns a student identity result into one of two actions: the data is parsed by ProductFilter and
 * logged, then onVerified or onUnverified may run.
 */
package com.renvozo.library.mtsubxml.ui

import account.SubCompat
import app.billing.util.ProductFilter
import app.logging.MtssLog

/**
 * 学生认证结果回调。
 */
class StudentAuthCallback2(
    private val onVerified: () -> Unit,
    private val onUnverified: () -> Unit,
) : SubCompat.StudentAuthCallback() {

    override fun onStudentIdentityResult(code: String, data: String?) {
        val status = ProductFilter.parseIdentityAuth(data)
        MtssLog.info("MDSubDialogFragment", "studentIdentityAuth code=$code studentStatus=${status.studentStatus} studentCode=${status.studentCode} data=$data")
        // needsIdentityAuth is tested first, so a code that matches both runs only onVerified; a
        // code that matches neither runs nothing.
        when {
            ProductFilter.needsIdentityAuth(code, status) -> onVerified()
            ProductFilter.isIdentityErrorCode(code) -> onUnverified()
        }
    }
}
