/*
 * Adapts a four-argument Kotlin function to PlatformSelectionBehaviors_androidKt.b, casting each
 * untyped argument by position; callers must pass coroutine context, Android context,
 * selected-text type and locale list in that order, or a ClassCastException follows.
 */
package androidx.compose.foundation.text.selection;

import android.content.Context;

import androidx.compose.ui.text.intl.LocaleList;

import kotlin.coroutines.CoroutineContext;

import kotlin.jvm.functions.Function4;

public final class PlatformSelectionBehaviorsInvoker implements Function4 {
    @Override
    public final Object invoke(Object first, Object second, Object third, Object fourth) {
        return PlatformSelectionBehaviors_androidKt.b((CoroutineContext)first, (Context)second, (SelectedTextType)third, (LocaleList)fourth);
    }
}
