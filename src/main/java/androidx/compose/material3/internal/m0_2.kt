package androidx.compose.material3.internal

import androidx.compose.foundation.gestures.f0_2
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import com.renvozo.library.account.activity.login.fragment.AccountSdkSmsVerifyFragment
import com.renvozo.belrovio.business.community.detail.PostDetailSlotLambda
import com.renvozo.belrovio.business.creation.CreationSavedSourcePage
import com.renvozo.belrovio.business.creation.navigation.CreationGuideNavigation
import com.renvozo.belrovio.business.main.CreationSaved
import community.model.PostSummary

/**
 * Cases 0 and 1 and the default case were the libraries' own lambdas, which the real artifacts
 * hold.
 */
class m0_2(val captured: Any?, val caseIndex: Int) : Function1<Any?, Any?> {
    override operator fun invoke(arg1: Any?): Any? {
        when (caseIndex) {
            0, 1 -> throw NoWhenBranchMatchedException()
            2 -> return AccountSdkSmsVerifyFragment.showLoginError(
                captured as AccountSdkSmsVerifyFragment,
                arg1 as String,
            )
            3 -> {
                val summary = captured as PostSummary
                arg1 as LazyListScope
                val builder = arg1
                builder.item(
                    key = "preview-cover",
                    content = composableLambdaInstance(
                        -1851028438,
                        true,
                        PostDetailSlotLambda(summary, 0),
                    ) as @Composable LazyItemScope.() -> Unit,
                )
                builder.item(
                    key = "preview-summary",
                    content = composableLambdaInstance(
                        -1812638303,
                        true,
                        f0_2(summary, 5),
                    ) as @Composable LazyItemScope.() -> Unit,
                )
                return Unit
            }
            4 -> {
                val generationId = arg1 as String
                (captured as CreationGuideNavigation).navigator.navigate(
                    CreationSaved(generationId, CreationSavedSourcePage.GENERATION_RESULT.value),
                )
                return Unit
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
