/*
 * Handles a new numeric value picked for one network preset. It stores the value in the matching
 * MutableIntState and in the matching BraleVioDefaults field, then clears the error. Unless
 * networkState already reads true, it also launches a coroutine in the captured scope. That
 * coroutine receives the preset, the value, the activity, the resources and all result, message
 * and limit states.
 */
package com.renvozo.belrovio.foundation.debug.panel;

import android.content.res.Resources;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;

/**
 * 网络预设选择回调
 */
public final class NetworkPresetSelectHandler implements kotlin.jvm.functions.Function1 {
    /**
     * 网络预设类型
     */
    public final NetworkPreset preset;
    /**
     * Backs the retry value; each call writes exactly one of the three limit states, chosen by
     * preset.
     */
    public final MutableIntState retryLimitState;
    public final MutableIntState batchSizeState;
    public final MutableIntState cacheSizeState;
    /**
     * Set to null for every stored value, before the networkState check, so an old error clears
     * even when no coroutine starts.
     */
    public final MutableState errorState;
    /**
     * 协程作用域
     */
    public final kotlinx.coroutines.CoroutineScope scope;
    /**
     * When this reads true, invoke returns right after storing the value; the same holder is also
     * handed to the coroutine.
     */
    public final MutableState networkState;
    public final BraleVioSettingsActivity activity;
    public final Resources resources;
    public final MutableState resultState;
    public final MutableState messageState;

    public NetworkPresetSelectHandler(NetworkPreset preset, MutableIntState retryLimitState, MutableIntState batchSizeState, MutableIntState cacheSizeState, MutableState errorState, kotlinx.coroutines.CoroutineScope scope, MutableState networkState, BraleVioSettingsActivity activity, Resources resources, MutableState resultState, MutableState messageState) {
        this.preset = preset;
        this.retryLimitState = retryLimitState;
        this.batchSizeState = batchSizeState;
        this.cacheSizeState = cacheSizeState;
        this.errorState = errorState;
        this.scope = scope;
        this.networkState = networkState;
        this.activity = activity;
        this.resources = resources;
        this.resultState = resultState;
        this.messageState = messageState;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be an Integer; any other type fails this cast with a
        // ClassCastException before any state changes.
        Integer num = (Integer) obj;
        int intValue = num.intValue();
        BraleVioSettingsActivity braleVioSettingsActivity = this.activity;
        int defaultModeIndex = BraleVioSettingsActivity.DEFAULT_MODE_INDEX;
        MutableIntState retryLimitState = this.retryLimitState;
        MutableIntState batchSizeState = this.batchSizeState;
        MutableIntState cacheSizeState = this.cacheSizeState;
        // Each branch writes both the Compose state and the matching BraleVioDefaults field, so the
        // UI and the defaults stay equal. A preset with no mapped branch throws
        // NoWhenBranchMatchedException.
        switch (BraleVioSettingsActivity.WhenMappings.$EnumSwitchMapping$0[preset.ordinal()]) {
            case 1:
                retryLimitState.setIntValue(intValue);
                BraleVioDefaults.retryLimit = intValue;
                break;
            case 2:
                batchSizeState.setIntValue(intValue);
                BraleVioDefaults.batchSize = intValue;
                break;
            case 3:
                cacheSizeState.setIntValue(intValue);
                BraleVioDefaults.cacheSize = intValue;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        this.errorState.setValue(null);
        MutableState mutableState = this.networkState;
        if ((Boolean) mutableState.getValue()) {
            return Unit.INSTANCE;
        }
        NetworkPreset networkPreset = this.preset;
        // The coroutine gets the same limit states that were just written, plus the boxed value
        // exactly as received.
        BraleVioSettingsActivity$BraleVioSettingsRoute$setNetwork$1 coroutineBlock = new BraleVioSettingsActivity$BraleVioSettingsRoute$setNetwork$1(
            networkPreset,
            num,
            braleVioSettingsActivity,
            this.resources,
            mutableState,
            this.resultState,
            this.messageState,
            retryLimitState,
            batchSizeState,
            cacheSizeState,
            null
        );
        // launch returns at once and the coroutine starts in the scope's own context, so invoke
        // can finish before the coroutine body runs.
        kotlinx.coroutines.BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, coroutineBlock);
        return Unit.INSTANCE;
    }
}
