// Stand-in for the maker's share SDK (libmtsns, served by no registry): a share platform and its
// parameters. A platform hands its parameters to the system as an ACTION_SEND intent aimed at the
// platform's app (the system's chooser when it names no app) and reports how that went.
package com.renvozo.libmtsns.framwork.i

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

open class Platform(private vararg val packages: String) {

    open class ShareParams {
        var text: String? = null
        var imagePath: String? = null
        var videoPath: String? = null
        var autoLogin = false

        /** The share's title, where the platform takes one. */
        open val subject: String? get() = null

        /** The lines of the share's text. */
        open fun lines(): List<String?> = listOf(text)

        /** The files the share carries: the video, else the image. */
        open fun streams(context: Context): List<Uri> = listOfNotNull(
            videoPath?.takeIf { it.isNotEmpty() } ?: imagePath?.takeIf { it.isNotEmpty() }
        ).map { toUri(context, it) }

        open val mimeType: String get() = if (videoPath.isNullOrEmpty()) "image/*" else "video/*"
    }

    /** The apps that take [params], in order of preference. */
    protected open fun packagesFor(params: ShareParams): Array<out String> = packages

    /**
     * Hands [params] to the platform's app (the first of its packages that is installed, else the
     * first); [listener] gets 0 once the system has taken the intent, -1 when no app takes it.
     */
    fun share(activity: Activity, params: ShareParams, listener: (Int, String) -> Unit) {
        val streams = params.streams(activity)
        val intent = Intent(if (streams.size > 1) Intent.ACTION_SEND_MULTIPLE else Intent.ACTION_SEND).apply {
            type = if (streams.isEmpty()) "text/plain" else params.mimeType
            val text = params.lines().filterNot { it.isNullOrEmpty() }.distinct()
            if (text.isNotEmpty()) putExtra(Intent.EXTRA_TEXT, text.joinToString("\n"))
            params.subject?.let { putExtra(Intent.EXTRA_SUBJECT, it) }
            if (streams.size == 1) putExtra(Intent.EXTRA_STREAM, streams[0])
            if (streams.size > 1) putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(streams))
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        val packages = packagesFor(params)
        val target = packages.firstOrNull { activity.packageManager.getLaunchIntentForPackage(it) != null }
            ?: packages.firstOrNull()
        try {
            activity.startActivity(if (target == null) Intent.createChooser(intent, params.subject) else intent.setPackage(target))
            listener(0, "SUCCESS")
        } catch (e: ActivityNotFoundException) {
            listener(-1, "no app takes the share: $target")
        }
    }

    companion object {
        /**
         * A content URI as given; a file, by path or file URI, through the app's FileProvider, so
         * that the receiving app may read it (as a file URI where no provider of the app covers it).
         */
        @JvmStatic
        fun toUri(context: Context, path: String): Uri {
            val uri = Uri.parse(path)
            if (uri.scheme != null && uri.scheme != "file") return uri
            val file = File(uri.path ?: path)
            val providers = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PROVIDERS).providers
            val authority = providers?.firstOrNull { it.name == FileProvider::class.java.name }?.authority
                ?: return Uri.fromFile(file)
            return try {
                FileProvider.getUriForFile(context, authority, file)
            } catch (e: IllegalArgumentException) {
                Uri.fromFile(file)
            }
        }
    }
}

/** A photo of a multi-photo share. */
class PhotoBean(val uri: Uri)
