package language

import java.util.Locale

/**
 * The app's language as the web SDK numbers it (WebViewUtils.getLanguageCode turns the number
 * into the page's language code): 1 simplified and 2 traditional Chinese, 3 English, 4 Korean,
 * 5 Japanese, 6 Thai, 7 Indonesian, 8 Vietnamese, 9 Hindi, 11 Tibetan, 12 Spanish, 13 Portuguese.
 */
object LanguageUtils {

    @JvmStatic
    fun getLanguageType(): Int {
        val locale = Locale.getDefault()
        return when (locale.language) {
            "zh" -> if (locale.script == "Hant" || locale.country in listOf("TW", "HK", "MO")) 2 else 1
            "ko" -> 4
            "ja" -> 5
            "th" -> 6
            "in", "id" -> 7
            "vi" -> 8
            "hi" -> 9
            "bo" -> 11
            "es" -> 12
            "pt" -> 13
            else -> 3
        }
    }
}
