/*
 * Composable body that draws one selectable row per NetworkPreset entry, in enum order, with
 * dividers between rows. Each title is built from the resources and the three numeric limits. The
 * selected and enabled looks come from the enabled, locked and selectedPreset fields. Clicks go
 * through a remembered PresetClickAction to onSelect.
 */
package com.renvozo.belrovio.foundation.debug.panel;

import android.content.res.Resources;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import java.util.Iterator;

import kotlin.Unit;

/**
 * 网络预设列表内容 Lambda
 *
 * <p>遍历 NetworkPreset 枚举渲染可选列表项
 */
public final class NetworkPresetListContent implements kotlin.jvm.functions.Function2 {
    /**
     * 系统资源
     */
    public final Resources resources;
    /**
     * Passed together with batchSize and cacheSize to NetworkPreset.title, so the row labels
     * reflect these numbers.
     */
    public final int retryLimit;
    public final int batchSize;
    public final int cacheSize;
    public final boolean enabled;
    public final NetworkPreset selectedPreset;
    public final boolean locked;
    public final kotlin.jvm.functions.Function1 onSelect;

    public NetworkPresetListContent(Resources resources, int retryLimit, int batchSize, int cacheSize, boolean enabled, NetworkPreset selectedPreset, boolean locked, kotlin.jvm.functions.Function1 onSelect) {
        this.resources = resources;
        this.retryLimit = retryLimit;
        this.batchSize = batchSize;
        this.cacheSize = cacheSize;
        this.enabled = enabled;
        this.selectedPreset = selectedPreset;
        this.locked = locked;
        this.onSelect = onSelect;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = (Integer) obj2;
        if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1772575529, intValue, -1, "com.renvozo.belrovio.foundation.debug.panel.BraleVioSettingsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (BraleVioSettingsActivity.kt:376)");
            }
            Iterator<NetworkPreset> iterator = NetworkPreset.getEntries().iterator();
            int index = 0;
            while (iterator.hasNext()) {
                Object entry = iterator.next();
                int nextIndex = index + 1;
                // index counts up from 0 and can only turn negative through int overflow, which
                // the Kotlin helper reports by throwing.
                if (index < 0) {
                    kotlin.collections.CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                NetworkPreset preset = (NetworkPreset) entry;
                String title = preset.title(this.resources, this.retryLimit, this.batchSize, this.cacheSize);
                // A row shows as selected only while enabled is true; when enabled is false, no
                // row is marked even if selectedPreset matches.
                boolean selected = this.enabled && this.selectedPreset == preset;
                boolean btnEnabled = this.enabled && !this.locked;
                kotlin.jvm.functions.Function1 onSelect = this.onSelect;
                // The non-short-circuit | makes both changed() calls run on every pass, so the
                // composer's slot reads stay in the same order.
                boolean changed = composer.changed(onSelect) | composer.changed(preset.ordinal());
                Object rememberedValue = composer.rememberedValue();
                // The click callback is rebuilt only on first composition, when the slot is empty,
                // or when onSelect or the preset ordinal has changed; otherwise the stored
                // PresetClickAction is reused.
                if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                    rememberedValue = new PresetClickAction(onSelect, preset);
                    composer.updateRememberedValue(rememberedValue);
                }
                kotlin.jvm.functions.Function0 clickAction = (kotlin.jvm.functions.Function0) rememberedValue;
                DebugSettingsComposables.SettingsOptionRow(title, selected, btnEnabled, clickAction, composer, 48);
                // 最后一项之后不绘制分隔线
                if (index < kotlin.collections.CollectionsKt.getLastIndex(NetworkPreset.getEntries())) {
                    // Each branch opens a replace group with its own key, so the composer keeps
                    // the with-divider and without-divider shapes apart; the shared
                    // endReplaceGroup below closes whichever group was opened.
                    composer.startReplaceGroup(-1479792940);
                    DebugSettingsComposables.SettingsDivider(composer, 0);
                } else {
                    composer.startReplaceGroup(1371075455);
                }
                composer.endReplaceGroup();
                index = nextIndex;
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
