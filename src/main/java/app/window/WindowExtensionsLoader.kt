/*
 * Returns the platform's window extensions through the given class loader, or null when they
 * cannot be reached. It loads the provider class by name, loads it again, and asks
 * Closeables.runCheck whether the provider declares a public getWindowExtensions method. Only when
 * all of these succeed does it call the provider.
 */
package app.window

import androidx.window.extensions.WindowExtensions
import androidx.window.extensions.WindowExtensionsProvider
import java.lang.reflect.Modifier
import util.Closeables

class WindowExtensionsLoader(
    val classLoader: ClassLoader
) {
    fun loadWindowExtensions(): WindowExtensions? {
        try {
            var hasProvider = false
            try {
                classLoader.loadClass("androidx.window.extensions.WindowExtensionsProvider")
                hasProvider = true
            } catch (ignored: ClassNotFoundException) { }
            catch (ignored: NoClassDefFoundError) { }

            if (hasProvider) {
                // 再次加载 provider，成功后再校验 getWindowExtensions 是否可用
                val providerLoaded = try {
                    classLoader.loadClass("androidx.window.extensions.WindowExtensionsProvider")
                    true
                } catch (ignored: ClassNotFoundException) {
                    false
                } catch (ignored: NoClassDefFoundError) {
                    false
                }
                // The check runs only if the second load succeeded. runCheck receives a failure
                // message and a lambda that reports whether the declared getter is public.
                val hasGetter = providerLoaded && Closeables.runCheck(
                    "WindowExtensionsProvider#getWindowExtensions is not valid",
                    {
                        val getter = classLoader
                            .loadClass("androidx.window.extensions.WindowExtensionsProvider")
                            .getDeclaredMethod("getWindowExtensions")
                        Modifier.isPublic(getter.modifiers)
                    }
                )
                if (hasGetter) {
                    return WindowExtensionsProvider.getWindowExtensions()
                }
            }
        } catch (ignored: Exception) { }
        return null
    }
}
