package com.renvozo.belrovio.foundation.debug.panel;

import kotlin.Unit;

/**
 * 预设行点击回调
 */
public final class PresetClickAction implements ud.a_2 {
    /**
     * 选择回调
     */
    public final ud.l onSelect;
    /**
     * 预设枚举
     */
    public final NetworkPreset preset;

    public PresetClickAction(ud.l onSelect, NetworkPreset preset) {
        this.onSelect = onSelect;
        this.preset = preset;
    }

    /**
     * Passes the preset enum itself to onSelect, not its index or title.
     */
    @Override
    public final Object invoke() {
        onSelect.invoke(preset);
        return Unit.INSTANCE;
    }
}
