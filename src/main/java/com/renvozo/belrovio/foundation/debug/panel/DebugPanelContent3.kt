/*
 * Fills a lazy list with five keyed rows in a fixed order: an SDK settings card, then a header and
 * membership card, then a header and network preset card. All values are captured at construction,
 * so showing changed state takes a new instance. The sdkLogEnabled flag is shared: it is the SDK
 * card's hint flag and the enabled flag of both later cards.
 */
package com.renvozo.belrovio.foundation.debug.panel

import android.content.res.Resources
import androidx.compose.foundation.lazy.LazyListScope

class DebugPanelContent3(
    private val sdkCardEnabled: Boolean,
    private val sdkLogEnabled: Boolean,
    private val onSdkToggle: (Boolean) -> Unit,
    private val membershipEnabled: Boolean,
    private val membershipTitle: String,
    private val onMembershipChange: (Boolean) -> Unit,
    private val resources: Resources,
    private val timeoutMs: Int,
    private val retryCount: Int,
    private val port: Int,
    private val networkPreset: NetworkPreset,
    private val onNetworkChange: (NetworkPreset) -> Unit,
) : (LazyListScope) -> Unit{

    /**
     * Keys must stay unique within the list, since Compose lazy lists reject duplicate keys.
     */
    override fun invoke(scope: LazyListScope) {
        scope.item(key = "sdk_card") {
            BraleVioSettingsItem(
                isEnabled = sdkCardEnabled,
                showHint = sdkLogEnabled,
                onSelect = onSdkToggle
            )
        }

        scope.item(
            key = "membership_header",
            content = LayoutComposables.contextMenuLambda
        )
        scope.item(key = "membership_card") {
            BraleVioSettingsItem2(
                expanded = membershipEnabled,
                title = membershipTitle,
                enabled = sdkLogEnabled,
                content = onMembershipChange
            )
        }

        scope.item(
            key = "network_header",
            content = LayoutComposables.creationLambda
        )
        // membershipEnabled also sets this card's selected state, so it follows the membership
        // card.
        scope.item(key = "network_card") {
            NetworkPresetItem(
                resources= resources,
                titleRes = timeoutMs,
                subtitleRes = retryCount,
                valueRes = port,
                selected = membershipEnabled,
                preset = networkPreset,
                enabled = sdkLogEnabled,
                onSelect = onNetworkChange
            )
        }
    }
}
