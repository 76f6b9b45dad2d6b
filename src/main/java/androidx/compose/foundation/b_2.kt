/*
 * Packs several no-argument callbacks into one class, with a choosing the branch and b the single
 * captured value cast to what that branch needs. Most branches forward b to a library or activity
 * method. Branch 2 probes a window extensions class by reflection, branch 6 flips a boolean state,
 * and the default branch reads the account user snapshot.
 */
package androidx.compose.foundation

import androidx.compose.foundation.text.selection.SelectionContainerKt
import androidx.compose.foundation.text.selection.SelectionManager
import androidx.compose.runtime.MutableState
import androidx.window.layout.SafeWindowLayoutComponentProvider

import coil3.network.okhttp.OkHttpNetworkFetcher

import com.renvozo.library.account.activity.login.AccountSdkLoginActivity
import com.renvozo.library.account.activity.verify.AccountSdkVerifyPhoneActivity

import java.lang.reflect.Modifier

import a4.Closeables
import app.account.AccountService

class b_2(@JvmField val b: Any?, @JvmField val a: Int) : Function0<Any?> {
    override fun invoke(): Any? =
        when (a) {
            0 -> AbstractClickableNode.b(b as AbstractClickableNode)
            1 -> SelectionContainerKt.c(b as SelectionManager)
            2 -> {
                // A missing class or method makes loadClass or getMethod throw, so this branch
                // returns false only when all three methods exist but a modifier or return type
                // does not match.
                val foldClass = (b as SafeWindowLayoutComponentProvider).a.loadClass("androidx.window.extensions.layout.DisplayFoldFeature")
                val getTypeMethod = foldClass.getMethod("getType")
                val hasPropertyMethod = foldClass.getMethod("hasProperty", Int::class.javaPrimitiveType)
                val hasPropertiesMethod = foldClass.getMethod("hasProperties", IntArray::class.java)

                // The && chain stops at the first failing check, so later methods are not
                // inspected once an earlier one fails.
                Modifier.isPublic(getTypeMethod.modifiers) &&
                    Closeables.returnsType(getTypeMethod, Int::class.javaPrimitiveType) &&
                    Modifier.isPublic(hasPropertyMethod.modifiers) &&
                    Closeables.returnsType(hasPropertyMethod, java.lang.Boolean.TYPE) &&
                    Modifier.isPublic(hasPropertiesMethod.modifiers) &&
                    Closeables.returnsType(hasPropertiesMethod, java.lang.Boolean.TYPE)
            }

            3 ->
                OkHttpNetworkFetcher.e(
                    @Suppress("UNCHECKED_CAST")
                    (b as
                        Function0<Nothing>),
                )

            4 -> AccountSdkLoginActivity.startSmsLoginFromDialog(b as AccountSdkLoginActivity)
            5 -> AccountSdkVerifyPhoneActivity.createViewModel(b as AccountSdkVerifyPhoneActivity)
            6 -> {
                @Suppress("UNCHECKED_CAST")
                val state = b as MutableState<Boolean>
                // Each call inverts the current value, true to false and back, and the branch
                // returns Unit rather than the new value.
                state.value = !state.value
                Unit
            }

            else -> (b as AccountService).getUserSnapshot(false).value
        }
}
