package app.pay.plugin

import android.content.Context

/**
 * A module that can read the device's OAID for the pay SDK.
 */
interface SdkModule {
    fun getOaid(context: Context?): String?
}
