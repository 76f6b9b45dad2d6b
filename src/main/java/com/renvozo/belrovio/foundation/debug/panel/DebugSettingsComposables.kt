/*
 * Renders the debug settings screen in Jetpack Compose: a top bar above a lazy list with three
 * items, the SDK Mock switch card, the membership options card and the network preset panel. The
 * screen holds no state of its own. It draws the values passed in and reports user choices through
 * the callbacks, so a choice only shows once the caller passes back the new value. The flag
 * commandRunning is turned into enabled flags for the switch card and the network rows. The shared
 * colours and the card, header, divider and row composables give every section the same look.
 * DurationDialog collects a whole number and checks it before it can be confirmed.
 */
@file:JvmName("DebugSettingsComposables")

package com.renvozo.belrovio.foundation.debug.panel

import android.content.res.Resources
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R

private val backgroundColor = Color(0xFFF4F3F8)
internal val DebugTextPrimary = Color(0xFF111111)
/**
 * An alias of DebugTextPrimary; the JvmName annotation fixes the getter name that Java callers
 * see.
 */
@get:JvmName("getPrimaryTextColor")
internal val primaryTextColor = DebugTextPrimary
private val secondaryTextColor = Color(0xFF8E8E93)
private val dividerColor = Color(0xFFE5E5EA)
private val checkIconColor = Color(0xFF147DFA)
private val switchColor = Color(0xFF2AC65A)

/**
 * 调试面板 Composable。
 * 展示 Mock 开关、会员状态、网络配置等调试能力。
 */
@Composable
internal fun BraleVioSettingsScreen(
    sdkEnabled: Boolean,
    isNetworkSelectionEnabled: Boolean,
    selectedMembership: String?,
    selectedPreset: NetworkPreset,
    commandRunning: Boolean,
    interruptDuration: Int,
    weakDelay: Int,
    timeoutDelay: Int,
    onBack: () -> Unit,
    onDismiss: () -> Unit,
    onSelectSdkEnabled: (Boolean) -> Unit,
    onSelectMembership: (String) -> Unit,
    onSelectPreset: (NetworkPreset) -> Unit,
) {
    // Read here because debugPanelContent is a LazyListScope extension, not a composable, and
    // cannot read composition locals; the preset titles also need plain Resources to format.
    val resources = LocalResources.current

    // The column fills the screen with the panel background, so the top bar stays fixed and only
    // the list below it scrolls.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor),
    ) {
        // The top bar's second action is wired to onDismiss, not to a separate "more" handler.
        DebugSettingsTopBar(onBackClick = onBack, onMoreClick = onDismiss)
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            contentPadding = PaddingValues(bottom = 16.dp),
        ) {
            // Example: with commandRunning true, the switch card is disabled, and networkEnabled
            // is false even if isNetworkSelectionEnabled is true. Network rows are clickable only
            // when selection is allowed and no command is running.
            debugPanelContent(
                isSdkEnabled = sdkEnabled,
                enableCardEnabled = !commandRunning,
                onToggleSdkEnabled = onSelectSdkEnabled,
                selectedMembership = selectedMembership,
                onSelectMembership = onSelectMembership,
                resources = resources,
                interruptDuration = interruptDuration,
                weakDelay = weakDelay,
                timeoutDelay = timeoutDelay,
                currentPreset = selectedPreset,
                networkEnabled = isNetworkSelectionEnabled && !commandRunning,
                onSelectNetworkType = onSelectPreset,
            )
        }
    }
}

@Composable
private fun DebugSettingsTopBar(onBackClick: () -> Unit, onMoreClick: () -> Unit) {
    // The white full-width surface sits behind the top bar content, which is built as an object
    // and drawn by calling its Content().
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = Color.White,
    ) {
        DebugSettingsTopBarContent(onBack = onBackClick, onMore = onMoreClick).Content()
    }
}

private fun LazyListScope.debugPanelContent(
    isSdkEnabled: Boolean,
    enableCardEnabled: Boolean,
    onToggleSdkEnabled: (Boolean) -> Unit,
    selectedMembership: String?,
    onSelectMembership: (String) -> Unit,
    resources: Resources,
    interruptDuration: Int,
    weakDelay: Int,
    timeoutDelay: Int,
    currentPreset: NetworkPreset,
    networkEnabled: Boolean,
    onSelectNetworkType: (NetworkPreset) -> Unit,
) {
    // Each card is its own lazy item with 12.dp top spacing; the network panel is one item, so its
    // header and card scroll together.
    item { SettingsCard(modifier = Modifier.padding(top = 12.dp)) { BraleVioCardPanel(isSdkEnabled = isSdkEnabled, enableCardEnabled = enableCardEnabled, onToggleMock = onToggleSdkEnabled) } }
    // The header and the card share one item, so they scroll and recycle together.
    item {
        SettingsSectionHeader(resources.getString(R.string.debug_mock_membership_section))
        // A null selection is passed on as an empty string. The third argument is
        // !enableCardEnabled, which is just commandRunning. The returned value is invoked at once
        // to emit its rows.
        SettingsCard { MembershipOptionsContent(isSdkEnabled, selectedMembership.orEmpty(), !enableCardEnabled, onSelectMembership)() }
    }
    item { NetworkPanel(resources = resources, interruptDuration = interruptDuration, weakDelay = weakDelay, timeoutDelay = timeoutDelay, currentPreset = currentPreset, enabled = networkEnabled, onSelectNetworkType = onSelectNetworkType) }
}

/**
 * The title and subtitle are fixed. The switch is disabled while a command runs, because
 * enableCardEnabled is !commandRunning.
 */
@Composable
private fun BraleVioCardPanel(isSdkEnabled: Boolean, enableCardEnabled: Boolean, onToggleMock: (Boolean) -> Unit) {
    SettingsSwitchRow(title = "SDK Mock", subtitle = "启用后所有 SDK 接口使用 Mock 数据", checked = isSdkEnabled, enabled = enableCardEnabled, onToggle = onToggleMock)
}

/**
 * The header and each row format their titles from the same three durations, so the header text
 * matches the checked row's label.
 */
@Composable
private fun NetworkPanel(resources: Resources, interruptDuration: Int, weakDelay: Int, timeoutDelay: Int, currentPreset: NetworkPreset, enabled: Boolean, onSelectNetworkType: (NetworkPreset) -> Unit) {
    MembershipSectionHeader("当前网络环境", currentPreset.title(resources, interruptDuration, weakDelay, timeoutDelay))
    SettingsCard {
        // One row per enum entry, in declaration order. A row is checked when its preset equals
        // currentPreset. A click reports its preset even if it is already current.
        NetworkPreset.entries.forEachIndexed { index, preset ->
            SettingsOptionRow(
                label = preset.title(resources, interruptDuration, weakDelay, timeoutDelay),
                checked = currentPreset == preset,
                enabled = enabled,
                onClick = { onSelectNetworkType(preset) },
            )
            // Dividers go only between rows. With three presets there are two dividers, and none
            // follows the last row.
            if (index != NetworkPreset.entries.lastIndex) SettingsDivider()
        }
    }
}

/**
 * The title keeps its natural width. The value takes the rest of the row through weight(1f) and is
 * right-aligned, with 12.dp between the two.
 */
@Composable
private fun MembershipSectionHeader(title: String, value: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, end = 20.dp, top = 18.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = title,
            color = secondaryTextColor,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
        )
        Spacer(modifier = Modifier.width(12.dp))
        Text(
            text = value,
            modifier = Modifier.weight(1f),
            color = secondaryTextColor,
            fontSize = 12.sp,
            textAlign = TextAlign.End,
        )
    }
}

/**
 * A single-line section label, using the same colour, size and padding as the title in
 * MembershipSectionHeader.
 */
@Composable
internal fun SettingsSectionHeader(title: String) {
    Text(
        text = title,
        modifier = Modifier.padding(start = 20.dp, bottom = 8.dp, top = 18.dp),
        color = secondaryTextColor,
        fontSize = 13.sp,
        fontWeight = FontWeight.Medium,
    )
}

/**
 * The caller's modifier is applied before the width and horizontal padding, so extra spacing such
 * as a top padding lands outside the inset. Content goes in a Column, so rows and dividers stack
 * vertically.
 */
@Composable
internal fun SettingsCard(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        shape = RoundedCornerShape(14.dp),
        color = Color.White,
    ) {
        Column { content() }
    }
}

/**
 * The 16.dp start inset lines up with the rows' horizontal padding, so the divider starts under
 * the text, not at the card edge.
 */
@Composable
internal fun SettingsDivider() {
    HorizontalDivider(
        modifier = Modifier.padding(start = 16.dp),
        thickness = 0.5.dp,
        color = dividerColor,
    )
}

/**
 * The switch has no state of its own. It shows checked as given and passes the toggled value to
 * onToggle. When enabled is false it ignores taps.
 */
@Composable
internal fun SettingsSwitchRow(title: String, subtitle: String, checked: Boolean, enabled: Boolean, onToggle: (Boolean) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight lets the text column take the leftover width, which keeps the switch at the
        // right edge even when the subtitle is long.
        Column(modifier = Modifier
            .weight(1f)
            .padding(end = 16.dp)) {
            Text(title, color = primaryTextColor, fontSize = 17.sp)
            Spacer(modifier = Modifier.height(4.dp))
            Text(subtitle, color = secondaryTextColor, fontSize = 13.sp)
        }
        Switch(
            checked = checked,
            onCheckedChange = onToggle,
            enabled = enabled,
            colors = SwitchDefaults.colors(
                checkedThumbColor = Color.White,
                checkedTrackColor = switchColor,
                uncheckedThumbColor = Color.White,
                uncheckedTrackColor = Color(0xFFD1D1D6),
                uncheckedBorderColor = Color.Transparent,
            ),
        )
    }
}

@Composable
internal fun SettingsOptionRow(label: String, checked: Boolean, enabled: Boolean, onClick: () -> Unit) {
    // The whole row is the tap target. Disabling it turns off clicks and, below, dims the label to
    // 38% alpha. Rows are at least 52.dp tall even for one short line.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = enabled, onClick = onClick)
            .defaultMinSize(minHeight = 52.dp)
            .padding(horizontal = 16.dp, vertical = 7.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Column(modifier = Modifier
            .weight(1f)
            .padding(end = 12.dp)) {
            Text(label, color = if (enabled) primaryTextColor else primaryTextColor.copy(alpha = 0.38f), fontSize = 16.sp)
        }
        // The check icon appears only on the checked row. It has a null content description, so it
        // is treated as decoration.
        if (checked) {
            Icon(painter = painterResource(R.drawable.ic_warehouse_check), contentDescription = null, tint = checkIconColor)
        }
    }
}

@Composable
internal fun DurationDialog(preset: NetworkPreset, initial: Int, onDismiss: () -> Unit, onConfirm: (Int) -> Unit) {
    // Keyed on preset and initial, so a change to either resets the field to the new value and
    // drops any unconfirmed typing.
    var textState by remember(preset, initial) { mutableStateOf(initial.toString()) }
    // toIntOrNull gives null for empty text, non-digits, or numbers beyond Int range, and any of
    // these makes the input invalid.
    val parsedValue = textState.toIntOrNull()
    // Both bounds are strict: "1" is rejected and "2" is accepted.
    val valid = parsedValue != null && parsedValue > 1 && parsedValue < 99999
    // The confirm button is enabled only when valid is true, which needs parsedValue to be
    // non-null, so the !! in its click handler only runs on a parsed number.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(onClick = { onConfirm(parsedValue!!) }, enabled = valid) { Text("确定") }
        },
        dismissButton = { Button(onClick = onDismiss) { Text("取消") } },
        title = { Text(stringResource(preset.dialogTitleRes)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Invalid input swaps the preset's message for a red hint, while the field keeps
                // the raw text so the user can correct it.
                Text(if (valid) stringResource(preset.dialogMessageRes) else "仅限数字，2-99999", color = if (valid) Color.Black else Color.Red)
                // The number keyboard is only a hint. onValueChange stores any text, and the
                // checks above decide whether it can be confirmed.
                OutlinedTextField(value = textState, onValueChange = { textState = it }, singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number))
            }
        },
    )
}
