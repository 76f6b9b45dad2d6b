package subscription.util

import android.content.Context
import android.os.Build
import java.util.Locale

/**
 * Values the subscription SDK works out at run time and keeps for the process.
 */
object RuntimeFlags {

    /** The SIM's country code, worked out once by the first order that needs it. */
    @JvmStatic
    var simCountryCode: String = ""

    /** The country of the device's locale, e.g. "CN". */
    @JvmStatic
    fun getCountryCode(): String = Locale.getDefault().country

    /** The operating system and its version, e.g. "Android 15". */
    @JvmStatic
    fun getOperSystem(context: Context?): String = "Android " + Build.VERSION.RELEASE

    /** A served config value in the type of the config field it fills (JSON numbers arrive as doubles). */
    @JvmStatic
    fun convertValue(type: Class<*>, value: Any?): Any? = when {
        value !is Number -> value
        type == Int::class.javaPrimitiveType || type == Int::class.javaObjectType -> value.toInt()
        type == Long::class.javaPrimitiveType || type == Long::class.javaObjectType -> value.toLong()
        type == Float::class.javaPrimitiveType || type == Float::class.javaObjectType -> value.toFloat()
        type == Double::class.javaPrimitiveType || type == Double::class.javaObjectType -> value.toDouble()
        type == String::class.java -> value.toString()
        else -> value
    }
}
