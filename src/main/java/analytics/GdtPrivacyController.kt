/*
 * GDTAction privacy controller that always reports phone-state use as not allowed.
 */
package analytics

import com.qq.gdt.action.PrivateController

class GdtPrivacyController : PrivateController() {
    override fun isCanUsePhoneState(): Boolean = false
}
