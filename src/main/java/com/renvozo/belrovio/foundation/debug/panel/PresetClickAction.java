/*
 * Zero-argument click callback bound to one preset; each call passes that same preset to onSelect,
 * which lets a list give every row its own callback.
 */
package com.renvozo.belrovio.foundation.debug.panel;

import kotlin.Unit;

/**
 * 预设行点击回调
 */
public final class PresetClickAction implements kotlin.jvm.functions.Function0 {
    /**
     * 选择回调
     */
    public final kotlin.jvm.functions.Function1 onSelect;
    /**
     * 预设枚举
     */
    public final NetworkPreset preset;

    public PresetClickAction(kotlin.jvm.functions.Function1 onSelect, NetworkPreset preset) {
        this.onSelect = onSelect;
        this.preset = preset;
    }

    @Override
    public final Object invoke() {
        onSelect.invoke(preset);
        return Unit.INSTANCE;
    }
}
