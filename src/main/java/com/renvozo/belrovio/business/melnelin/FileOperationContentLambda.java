/*
 * Composable body that shows one of three states: a recognizing indicator while isLoading is true,
 * a preview of the pending import result with items, or an upload prompt when nothing is pending.
 * The preview and upload states each receive a zero-argument action built around launcher and kept
 * in the composition with remember. The same action object is reused until launcher changes.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;

import app.melnelin.MelneLinImportResult;

import java.util.LinkedHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class FileOperationContentLambda implements Function2 {
    public final MelneLinImportResult pending;
    public final LinkedHashMap items;
    public final androidx.activity.compose.v launcher;
    public final MutableState isLoading;

    public FileOperationContentLambda(MelneLinImportResult result, LinkedHashMap linkedHashMap,
                                      androidx.activity.compose.v launcher, MutableState mutableState) {
        this.pending = result;
        this.items = linkedHashMap;
        this.launcher = launcher;
        this.isLoading = mutableState;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer composer2 = (Composer) composer;
        // The first argument is false when the low two bits of changed equal 2; Compose can then
        // skip the body, and the else branch calls skipToGroupEnd.
        if (composer2.shouldExecute(
                (3 & ((Integer) changed).intValue()) != 2, 1 & ((Integer) changed).intValue())) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1741010716, ((Integer) changed).intValue(), -1,
                        "com.renvozo.belrovio.business.melnelin.FileOperationContent.<anonymous>.<anonymous>.<anonymous> (MelneLinScreen.kt:1636)");
            }

            // isLoading must hold a non-null Boolean, since the value is unboxed here.
            if ((Boolean) isLoading.getValue()) {
                // Each branch opens its own replace group with a distinct key, so state from one
                // branch is not reused by another when the branch switches.
                composer2.startReplaceGroup(-1925945422);
                MelneLinScreenKt.FileRecognizingState(composer2, 0);
                composer2.endReplaceGroup();
            } else {
                MelneLinImportResult importResult = this.pending;
                androidx.activity.compose.v launcherHolder = this.launcher;
                Function0 zeroArgAction;
                if (importResult != null) {
                    composer2.startReplaceGroup(-1925943170);
                    // The stored action is rebuilt when launcher is a different instance or
                    // nothing has been remembered yet; otherwise the earlier one is reused.
                    int key = composer2.changedInstance(launcherHolder) ? 1 : 0;
                    Object object = composer2.rememberedValue();
                    if (key != 0 || object == Composer.Companion.getEmpty()) {
                        object = new androidx.compose.animation.core.SwitchSupplierI(launcherHolder, 8);
                        composer2.updateRememberedValue(object);
                    }

                    zeroArgAction = (Function0) object;
                    MelneLinScreenKt.FilePreviewState(importResult, this.items, zeroArgAction, composer2, 0);
                    composer2.endReplaceGroup();
                } else {
                    composer2.startReplaceGroup(-1925933056);
                    int key = composer2.changedInstance(launcherHolder) ? 1 : 0;
                    Object object = composer2.rememberedValue();
                    // Same rule as the preview branch, but the action built here is an i2_2 with
                    // mode 5.
                    if (key != 0 || object == Composer.Companion.getEmpty()) {
                        object = new androidx.compose.foundation.text.i2_2(launcherHolder, 5);
                        composer2.updateRememberedValue(object);
                    }

                    zeroArgAction = (Function0) object;
                    MelneLinScreenKt.FileUploadState(zeroArgAction, composer2, 0);
                    composer2.endReplaceGroup();
                }
            }

            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer2.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
