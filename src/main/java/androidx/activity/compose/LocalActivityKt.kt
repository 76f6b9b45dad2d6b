package androidx.activity.compose

import android.app.Activity
import androidx.compose.runtime.CompositionLocalAccessorScope
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalWithComputedDefaultOf

/**
 * 提供与当前 `Context` 最接近的 [Activity] 实例，
 * 若该 `Context` 不是由 [Activity] 封装，则为 null。
 */
@Suppress("UNCHECKED_CAST")
internal val LocalActivity: ProvidableCompositionLocal<Activity?> = compositionLocalWithComputedDefaultOf(
    ComposeLambdaDispatch(0) as CompositionLocalAccessorScope.() -> Activity?
)
