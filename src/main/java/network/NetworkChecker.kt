package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.AppContextHolder

/**
 * Whether the device has a network connection that reaches the internet.
 */
object NetworkChecker {

    @JvmStatic
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    @JvmStatic
    fun isConnected(): Boolean = isConnected(AppContextHolder.context)

    @JvmStatic
    fun isAvailable(): Boolean = isConnected(AppContextHolder.context)

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean = isConnected(context)
}
