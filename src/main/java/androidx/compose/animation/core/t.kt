/*
 * Runs one zero-argument action on the captured target, chosen by kind and cast to the type that
 * branch needs. A mismatched target throws ClassCastException only when invoked. Most branches
 * forward to a static helper and return its result. Kind 2 returns a Boolean from a reflection
 * check, and kind 6 clears a Boolean state. Any kind outside 0 to 7 uses the ShaderBrushSpan
 * branch.
 */
package androidx.compose.animation.core

import androidx.compose.foundation.text.`TextFieldScrollKt$textFieldScrollable$2$wrappedScrollableState$1$1`
import androidx.compose.foundation.text.TextFieldScrollerPosition
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.platform.style.ShaderBrushSpan
import com.renvozo.library.account.activity.clouddisk.AccountCloudDiskLoginActivity
import com.renvozo.library.account.activity.login.AccountQrCodeAuthLoginActivity
import com.renvozo.library.account.fragment.BaseBindingAccountLoginFragment
import java.lang.reflect.Modifier

/**
 * Zero-argument callback bound to a single captured value, selected by [kind].
 */
class t(@JvmField val target: Any?, @JvmField val kind: Int) : Function0 {
    override fun invoke(): Any? = when (kind) {
        0 -> SeekableTransitionState.a(target as SeekableTransitionState<*>)
        1 -> `TextFieldScrollKt$textFieldScrollable$2$wrappedScrollableState$1$1`.a(target as TextFieldScrollerPosition)

        // Checks that WindowExtensions exposes a public getWindowLayoutComponent of the expected type.
        2 -> {
            val capability = target as androidx.window.layout.SafeWindowLayoutComponentProvider
            val windowExtensionsClass = capability.c.a.loadClass("androidx.window.extensions.WindowExtensions")
            // getMethod throws NoSuchMethodException when the method is absent, so this branch
            // throws rather than returning false.
            val getWindowLayoutComponent = windowExtensionsClass.getMethod("getWindowLayoutComponent")
            val expectedType = capability.b()
            // Both conditions must hold. The return type is compared with ==, so a subclass or
            // superclass of the expected type fails the check.
            Modifier.isPublic(getWindowLayoutComponent.modifiers) && getWindowLayoutComponent.returnType == expectedType
        }
        3 -> AccountCloudDiskLoginActivity.E(target as AccountCloudDiskLoginActivity)
        4 -> AccountQrCodeAuthLoginActivity.C(target as AccountQrCodeAuthLoginActivity)
        5 -> BaseBindingAccountLoginFragment.j(target as BaseBindingAccountLoginFragment)
        6 -> {
            @Suppress("UNCHECKED_CAST")
            val state = target as MutableState<Boolean>
            // Writes false on each call, so repeated calls leave the flag false.
            state.value = false
            kotlin.Unit
        }
        7 -> {
            // The value held in j is cast to an array and passed, with the descriptor itself, to
            // the helper, whose result this branch returns.
            val descriptor = target as oe.r1
            @Suppress("UNCHECKED_CAST")
            u2.d_2.d(descriptor, (descriptor.j as kotlin.f<*>).value as Array<me.e_2>)
        }
        else -> ShaderBrushSpan.a(target as ShaderBrushSpan)
    }
}
