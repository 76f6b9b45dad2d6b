package permission

import android.content.Context
import androidx.core.content.ContextCompat

/**
 * Permission state of the app, as PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
 */
object PermissionUtils {
    @JvmStatic
    fun checkSelfPermission(context: Context, permission: String): Int =
        ContextCompat.checkSelfPermission(context, permission)
}
