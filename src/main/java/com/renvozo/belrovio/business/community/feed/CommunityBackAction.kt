/*
 * Implements a no-argument callback whose branch is picked by kind, with all properties untyped
 * and cast at call time to what that branch needs. Kind 0 resets the following tab's exposure
 * state from onBack, decomposer and phaseState, then refreshes the owner's feed. Other kinds read
 * the current DecomposeUiState, log an analytics event tagged with the owner's CreationSource,
 * then either call onBack or move the decompose view model one phase earlier.
 */
package com.renvozo.belrovio.business.community.feed

import analytics.AnalyticsTracker
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import com.renvozo.belrovio.business.community.CommunityAnalyticsTab
import com.renvozo.belrovio.business.creation.CreationSource
import com.renvozo.belrovio.business.creation.decompose.DecomposePhase
import com.renvozo.belrovio.business.creation.decompose.DecomposeUiState
import com.renvozo.belrovio.business.creation.decompose.DecomposeViewModel
import com.renvozo.belrovio.business.creation.trackAiSplitResultClick
import com.renvozo.belrovio.business.creation.trackDrawingHandResultClick
import kotlinx.coroutines.flow.update

// Kind 0 switches the community feed to the following channel; any other kind steps back through the decompose phases.
class CommunityBackAction(
    val owner: Any,
    val onBack: Any,
    val decomposer: Any,
    val phaseState: State<*>,
    val kind: Int,
) : () -> Unit {
    override fun invoke(): Unit = when (kind) {
        0 -> {
            // These casts only hold when the constructor got the kind-0 shapes; passing mismatched
            // properties for a kind throws ClassCastException.
            resetTabExposure(onBack as Set<CommunityAnalyticsTab>, decomposer as MutableIntState, phaseState as MutableIntState, CommunityAnalyticsTab.FOLLOWING)
            (owner as CommunityViewModel).refresh(CommunityChannel.Following)
        }
        else -> when ((phaseState.value as DecomposeUiState).phase) {
            DecomposePhase.SELECTING, DecomposePhase.ENTRY -> {
                // SELECTING leaves without an event, while ENTRY first logs drawing_split_click;
                // both then call onBack.
                if ((phaseState.value as DecomposeUiState).phase == DecomposePhase.ENTRY) AnalyticsTracker.track("CreationAnalytics", "drawing_split_click", mapOf("button_name" to "\u8fd4\u56de", "source_from" to (owner as CreationSource).value))
                (onBack as () -> Unit).invoke()
            }
            DecomposePhase.ALIGN -> {
                // ia_from_ai is 1 when isManualFromAi is true and 0 otherwise; back from ALIGN
                // goes through confirmAlignment.
                AnalyticsTracker.track("CreationAnalytics", "hand_split_button_click_1st", mapOf("source_from" to (owner as CreationSource).value, "ia_from_ai" to (if ((phaseState.value as DecomposeUiState).isManualFromAi) 1 else 0), "button_name" to "\u8fd4\u56de"))
                (decomposer as DecomposeViewModel).confirmAlignment()
            }
            DecomposePhase.CROP -> {
                // This event carries the same fields as the ALIGN one, and back from CROP goes
                // through confirmCrop.
                AnalyticsTracker.track("CreationAnalytics", "hand_button_click_2nd", mapOf("source_from" to (owner as CreationSource).value, "ia_from_ai" to (if ((phaseState.value as DecomposeUiState).isManualFromAi) 1 else 0), "button_name" to "\u8fd4\u56de"))
                (decomposer as DecomposeViewModel).confirmCrop()
            }
            DecomposePhase.RESULT -> {
                trackDrawingHandResultClick((owner as CreationSource), (phaseState.value as DecomposeUiState).creationId, "\u8fd4\u56de", (phaseState.value as DecomposeUiState).isManualFromAi)
                (decomposer as DecomposeViewModel).state.update { it.copy(phase = DecomposePhase.CROP) }
            }
            DecomposePhase.AI_RESULT -> {
                trackAiSplitResultClick((owner as CreationSource), (phaseState.value as DecomposeUiState).creationId, "\u8fd4\u56de")
                (decomposer as DecomposeViewModel).state.update { it.copy(phase = DecomposePhase.ENTRY) }
            }
        }
    }
}
