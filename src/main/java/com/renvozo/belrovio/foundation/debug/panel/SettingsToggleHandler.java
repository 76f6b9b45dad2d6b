/*
 * Handles a switch toggle by launching a coroutine in the captured scope. The coroutine gets the
 * new boolean, the activity and the four state holders. This happens only while enabledState reads
 * false; when it reads true, the toggle is ignored.
 */
package com.renvozo.belrovio.foundation.debug.panel;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;

/**
 * 设置开关回调
 */
public final class SettingsToggleHandler implements kotlin.jvm.functions.Function1 {
    /**
     * 协程作用域
     */
    public final kotlinx.coroutines.CoroutineScope scope;
    /**
     * 主启用状态
     */
    public final MutableState enabledState;
    /**
     * Activity 引用
     */
    public final BraleVioSettingsActivity activity;
    public final MutableState valueState;
    public final MutableState messageState;
    public final MutableState resultState;

    /**
     * The parameter order differs from the field declaration order: callers pass enabledState
     * first and scope last.
     */
    public SettingsToggleHandler(MutableState enabledState, MutableState valueState, MutableState messageState, MutableState resultState, BraleVioSettingsActivity activity, kotlinx.coroutines.CoroutineScope scope) {
        this.scope = scope;
        this.enabledState = enabledState;
        this.activity = activity;
        this.valueState = valueState;
        this.messageState = messageState;
        this.resultState = resultState;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a Boolean; unboxing a null throws a NullPointerException before
        // enabledState is checked.
        boolean booleanValue = (Boolean) obj;
        BraleVioSettingsActivity braleVioSettingsActivity = this.activity;
        int defaultModeIndex = BraleVioSettingsActivity.DEFAULT_MODE_INDEX;
        MutableState mutableState = this.enabledState;
        if (!(Boolean) mutableState.getValue()) {
            BraleVioSettingsActivity$BraleVioSettingsRoute$2$1$1 coroutineBlock = new BraleVioSettingsActivity$BraleVioSettingsRoute$2$1$1(
                braleVioSettingsActivity, booleanValue, mutableState, this.valueState, this.messageState, this.resultState, null
            );
            kotlinx.coroutines.BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, coroutineBlock);
        }
        return Unit.INSTANCE;
    }
}
