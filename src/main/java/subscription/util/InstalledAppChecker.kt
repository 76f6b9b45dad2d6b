/*
 * Reports whether any package from a given list is installed on the device, and supplies two fixed
 * package lists for wallet apps to pass to that check.
 */
package subscription.util

import android.content.Context
import android.content.pm.PackageManager

object InstalledAppChecker {
  val alipayPackages = listOf(
    "com.eg.android.AlipayGphone",
    "hk.alipay.wallet"
  )
  val wechatPackages = listOf("com.tencent.mm")

  fun isAnyPackageInstalled(context: Context, packageNames: Iterable<String>): Boolean {
    // A null package manager or an empty list yields false, and any stops at the first installed
    // package.
    val packageManager = context.packageManager ?: return false
    return packageNames.any { packageName ->
      try {
        packageManager.getPackageInfo(packageName, 0)
        true
      } catch (_: PackageManager.NameNotFoundException) {
        false
      } catch (_: RuntimeException) {
        false
      }
    }
  }
}
