/*
 * Parses the identity data, logs it and picks one of two callbacks based on the code.
 * needsIdentityAuth is checked first, so isIdentityErrorCode matters only when that returns false.
 * If neither holds, no callback runs.
 */
package com.renvozo.library.mtsubxml.ui

import auth.StudentIdentityAuth
import app.logging.MtssLog
import app.billing.util.ProductFilter

/**
 * 学生身份校验的回调：校验通过时执行 [onStudentVerified]，
 * 返回身份错误码时执行 [onStudentRejected]。
 */
class StudentAuthCallback(
    private val onStudentVerified: () -> Unit,
    private val onStudentRejected: () -> Unit
) : StudentIdentityAuth.StudentIdentityCallback() {

    override fun onStudentIdentityResult(code: String, data: String?) {
        // The data is parsed before logging, so the log shows studentStatus and studentCode next
        // to the raw data.
        val identityResult = ProductFilter.parseIdentityAuth(data)
        MtssLog.info(
            "LanveBexDialogFragment", "studentIdentityAuth code=$code" +
                    " studentStatus=${identityResult.studentStatus}" +
                    " studentCode=${identityResult.studentCode}" +
                    " data=$data"
        )
        if (ProductFilter.needsIdentityAuth(code, identityResult)) {
            onStudentVerified()
        } else if (ProductFilter.isIdentityErrorCode(code)) {
            onStudentRejected()
        }
    }
}
