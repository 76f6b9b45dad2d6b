/*
 * Turns an IdentityAuth result into one of two lambdas: the data is parsed, logged with the code,
 * and then one outcome is chosen.
 */
package com.renvozo.library.mtsubxml.ui

import auth.IdentityAuth
import app.logging.MtssLog
import utils.IdentityAuthHelper

class LanveBexStudentAuthCallback(
    private val onVerified: () -> Unit,
    private val onRejected: () -> Unit
) : IdentityAuth.Callback() {

    override fun onAuthResult(code: String, data: String?) {
        val result = IdentityAuthHelper.parseIdentityAuth(data)
        MtssLog.info(
            "LanveBexMDDialogFragment",
            "studentIdentityAuth code=$code studentStatus=${result.studentStatus} studentCode=${result.studentCode} data=$data"
        )
        // The first matching check wins; when neither matches, neither lambda runs.
        when {
            IdentityAuthHelper.needsIdentityAuth(code, result) -> onVerified()
            IdentityAuthHelper.isIdentityErrorCode(code) -> onRejected()
        }
    }
}
