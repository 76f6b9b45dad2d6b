package channel

import android.content.Context
import android.content.pm.PackageManager

/** The channel the app was published through, read from the manifest's "channel" meta-data. */
object ChannelHelper {
    fun getChannel(context: Context?, defaultChannel: String?): String {
        val metaData = runCatching {
            context?.packageManager?.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)?.metaData
        }.getOrNull()
        return metaData?.getString("channel") ?: defaultChannel.orEmpty()
    }
}
