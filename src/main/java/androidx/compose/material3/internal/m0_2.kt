package androidx.compose.material3.internal

import androidx.compose.foundation.gestures.f0_2
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.snapshots.SnapshotStateSet
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import com.renvozo.library.account.activity.login.fragment.AccountSdkSmsVerifyFragment
import com.renvozo.belrovio.business.community.detail.PostDetailSlotLambda
import com.renvozo.belrovio.business.creation.CreationSavedSourcePage
import com.renvozo.belrovio.business.creation.navigation.CreationGuideNavigation
import com.renvozo.belrovio.business.main.CreationSaved
import community.model.PostSummary

class m0_2(val captured: Any?, val caseIndex: Int) : Function1 {
    override operator fun invoke(arg1: Any?): Any? {
        when (caseIndex) {
            0 -> return TextFieldImplKt.g(captured as String, arg1 as SemanticsPropertyReceiver)
            1 -> return SnapshotStateSet.b(captured as Collection<*>, arg1 as Set<*>)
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
                    ),
                )
                builder.item(
                    key = "preview-summary",
                    content = composableLambdaInstance(
                        -1812638303,
                        true,
                        f0_2(summary, 5),
                    ),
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
            else -> return (captured as io.ktor.http.cio.b_2).a_2(arg1 as Int)
        }
    }
}
