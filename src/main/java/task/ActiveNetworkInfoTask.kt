package task

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import java.util.concurrent.Callable

/** Reads the active network's info; null without a context or a connectivity service. */
@Suppress("DEPRECATION")
class ActiveNetworkInfoTask(private val context: Context?) : Callable<NetworkInfo?> {
    override fun call(): NetworkInfo? =
        (context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo
}
