/*
 * Returns true only when the extensions version is above 2 and Closeables.isImplementationOf
 * accepts the class against ExtensionWindowAreaPresentation.
 */
package window.presentation

import util.Closeables
import androidx.window.extensions.area.ExtensionWindowAreaPresentation

/**
 * PresentationSupportCheck定义了一个单例类，用于检查是否支持呈现模式（一种Android窗口扩展功能）。
 * 它提供了一个方法，用于检查设备或应用是否支持呈现模式。
 */
object PresentationSupportCheck {

    fun isPresentationSupported(extensionsVersion: Int, clazz: Class<*>): Boolean {
        // 版本小于等于2时，一定不支持
        if (extensionsVersion <= 2) {
            return false
        }

        // Runs only after the version check has passed.
        if (!Closeables.isImplementationOf(clazz, ExtensionWindowAreaPresentation::class.java)) {
            return false
        }
        return true
    }
}
