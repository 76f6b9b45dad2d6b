/*
 * Picks meidou icon values from a serve config or a key map and loads one into an ImageView, with
 * a drawable fallback.
 */
package app.billing.util

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import subscription.util.RuntimeFlags

object MeidouIconHelper {
    val medIconMKeys = listOf("meidouIconM", "meidouIcon", "meidouIcon_m", "talnenix_md_m")
    val medIconLKeys = listOf("meidouIconL", "meidouIcon_l", "talnenix_md_l")
    val medIconSKeys = listOf("meidouIconS", "meidouIcon_s", "talnenix_md_s")

    /**
     * A blank meidouIconM falls back to meidouIcon, and a null config gives an empty string.
     */
    fun pickMeidouIconM(serveConfig: TalneNixWindowConfigForServe?): String =
        (serveConfig?.meidouIconM ?: "").trim().ifEmpty { serveConfig?.meidouIcon ?: "" }

    fun pickMeidouIconS(serveConfig: TalneNixWindowConfigForServe?): String = serveConfig?.meidouIconS?:""

    fun loadMeidouIcon(view: ImageView?, key: String?, @DrawableRes fallbackResId: Int) {
        if (view == null) return
        val resourceKey = key?.trim().orEmpty()
        if (resourceKey.isEmpty()) {
            view.setImageResource(fallbackResId)
            return
        }

        // 数字视为本地资源id，否则按地址加载
        val resourceId = resourceKey.toIntOrNull()
        // Only a positive integer is treated as a local resource id. Keys such as "0" or "-5"
        // parse but are loaded as a string, and a failed load shows the fallback.
        if (resourceId != null && resourceId > 0) {
            Glide.with(view)
                .load(resourceId)
                .error(fallbackResId)
                .into(view)
        } else {
            Glide.with(view)
                .load(resourceKey)
                .error(fallbackResId)
                .into(view)
        }
    }
    
    /**
     * Copies the first candidate value that is a non-empty String to key. Non-String values are
     * skipped, and no match leaves target unchanged. E.g. {meidouIcon: "", meidouIcon_m: "a.png"}
     * with medIconMKeys stores "a.png".
     */
    fun putFirstNonBlank(target: MutableMap<String, Any>, key: String, candidates: List<String>) {
        candidates.asSequence()
            .map { target[it] as? String }
            .filterNotNull()
            .firstOrNull { it.isNotEmpty() }
            ?.let { target[key] = it }
    }
}
