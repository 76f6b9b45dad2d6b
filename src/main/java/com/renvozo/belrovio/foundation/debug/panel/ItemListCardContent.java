/*
 * Replays DebugPanelScreen with the title, subtitle, item list and both callbacks from the first
 * call whenever the composer runs this scope again. It draws nothing of its own and adds no
 * remembered state.
 */
package com.renvozo.belrovio.foundation.debug.panel;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;

import kotlin.Unit;

/**
 * 列表卡片内容 Lambda
 */
public final class ItemListCardContent implements kotlin.jvm.functions.Function2 {
    /**
     * 标题
     */
    public final String title;
    /**
     * 副标题
     */
    public final String subtitle;
    /**
     * 列表项
     */
    public final List items;
    /**
     * 点击回调
     */
    public final kotlin.jvm.functions.Function0 onClick;
    /**
     * 切换回调
     */
    public final kotlin.jvm.functions.Function1 onToggle;
    /**
     * 变更标志位
     */
    public final int changedFlags;

    public ItemListCardContent(String title, String subtitle, List items, kotlin.jvm.functions.Function0 onClick, kotlin.jvm.functions.Function1 onToggle, int changedFlags) {
        this.title = title;
        this.subtitle = subtitle;
        this.items = items;
        this.onClick = onClick;
        this.onToggle = onToggle;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Setting bit 0 forces DebugPanelScreen to recompose instead of skipping, and
        // updateChangedFlags converts the stored flags for the repeated call.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        DebugPanelKt.DebugPanelScreen(this.title, this.subtitle, this.items, this.onClick, this.onToggle, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
