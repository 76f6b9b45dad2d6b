/*
 * Holds static SDK helpers and a class that acts as both an OkHttp CookieJar and a Glide Lifecycle
 * without keeping any state. The helpers check arguments, test URIs, read system properties by
 * reflection, build the bridge content URI and raise serialization errors. The cookie jar stores
 * and supplies no cookies, and the lifecycle starts each listener at once.
 */
package com.bradalin.event

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.util.Locale
import kotlin.reflect.KClass
import kotlinx.serialization.SerializationException
import com.bumptech.glide.manager.Lifecycle
import com.bumptech.glide.manager.LifecycleListener
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * Tools for SDK
 */
open class TeemoUtils : CookieJar, Lifecycle {

    companion object {
        /**
         * Set by the first buildBridgeUri call from that caller's package name and reused
         * afterwards; it is public and mutable, so other code may also assign it.
         */
        @JvmField
        var zipperAuthority: String? = null

        /**
         * Check if args notnil.
         * @param reference
         * @param message
         */
        @JvmStatic
        fun requireNotEmpty(reference: Any?, message: String?) {
            // Only null and the empty String fail; other values, such as an empty list, pass.
            if (reference == null || reference is String && reference.isEmpty()) {
                throw NullPointerException(message)
            }
        }

        @JvmStatic
        fun isMediaUri(uri: Uri?): Boolean {
            return uri != null && ContentResolver.SCHEME_CONTENT == uri.scheme && MediaStore.AUTHORITY == uri.authority
        }

        /**
         * 读取系统属性
         *
         * @param key 键
         */
        @JvmStatic
        fun getSystemProperty(key: String): String? {
            // Reflection reaches the hidden SystemProperties.get(key, default), so a missing key
            // or any reflection failure yields "".
            var result: String? = ""
            try {
                val systemProperties = Class.forName("android.os.SystemProperties")//get SystemProperties Object
                val get = systemProperties.getMethod("get", String::class.java, String::class.java)
                result = get.invoke(systemProperties, key, "") as String?//invoke get method to get value
            } catch (e: Exception) {
                result = ""
            }

            return result
        }

        @JvmStatic
        fun buildBridgeUri(context: Context, type: Int): Uri {
            if (zipperAuthority == null) {
                zipperAuthority = context.packageName + ".analytics.zipper"
            }
            return Uri.parse(
                String.format(
                    Locale.ROOT,
                    "content://%s/%s/%d",
                    zipperAuthority,
                    "internal_bridge",
                    type
                )
            )
        }

        @JvmStatic
        fun throwUnknownSubclass(subClassName: String?, baseClass: KClass<*>) {
            // Never returns normally; a null name means the discriminator was missing, otherwise
            // the named subclass has no registered serializer.
            val message: String = if (subClassName == null)
                "Class discriminator was missing and no default serializers were registered in the polymorphic scope of '${baseClass.simpleName}'."
            else
                "Serializer for subclass '$subClassName' is not found in the polymorphic scope of '${baseClass.simpleName}'.\n" +
                        "Check if class with serial name '$subClassName' exists and serializer is registered in a corresponding SerializersModule.\n" +
                        "To be registered automatically, class '$subClassName' has to be '@Serializable', and the base class '${baseClass.simpleName}' has to be sealed and '@Serializable'."
            throw SerializationException(message)
        }
    }

    override fun addListener(listener: LifecycleListener) {
        // onStart is called immediately and no reference is kept, so removeListener has nothing to
        // undo.
        listener.onStart()
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        // Sends no cookies, and saveFromResponse drops whatever it receives.
        return emptyList()
    }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
    }

    override fun removeListener(listener: LifecycleListener) {
    }
}
