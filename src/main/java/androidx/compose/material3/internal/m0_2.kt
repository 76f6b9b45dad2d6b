package androidx.compose.material3.internal

import com.renvozo.belrovio.business.creation.CreationSavedSourcePage
import com.renvozo.belrovio.business.creation.navigation.CreationGuideNavigation
import com.renvozo.belrovio.business.main.CreationSaved

/**
 * Cases 0 and 1 and the default case were the libraries' own lambdas, which the real artifacts
 * hold. Case 2 (an AccountSdkSmsVerifyFragment.showLoginError that no file holds) and case 3 (the
 * post preview's list, whose summary item is the merged lambda gestures.f0_2 that no file holds)
 * are left out: nothing in the build builds them.
 */
class m0_2(val captured: Any?, val caseIndex: Int) : Function1<Any?, Any?> {
    override operator fun invoke(arg1: Any?): Any? {
        when (caseIndex) {
            0, 1 -> throw NoWhenBranchMatchedException()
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
