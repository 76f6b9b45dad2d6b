package app.oaid

import java.lang.reflect.Method

/**
 * The OAID provider the device offers, found by reflection: its class, its instance and its
 * getOAID method. All stay null while no provider is known.
 */
object IdentifierHelper {
    @JvmField
    var providerClass: Class<*>? = null

    @JvmField
    var idProvider: Any? = null

    @JvmField
    var getOaidMethod: Method? = null
}
