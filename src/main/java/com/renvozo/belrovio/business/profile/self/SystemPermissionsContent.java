/*
 * Composes the permission rows for camera, storage and notifications from three captured mutable
 * boolean states. The camera and storage rows read their states and hand the captured onBack
 * callback to PermissionRow. The notification row goes through ClipboardPermissionRow with a
 * remembered handler built from onChanged and the notification state. Reading state values here
 * subscribes this lambda to them, so a write to any of the three states recomposes it.
 */
package com.renvozo.belrovio.business.profile.self;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

public final class SystemPermissionsContent implements kotlin.jvm.functions.Function2 {

    /**
     * States are read on every run of invoke and only written elsewhere.
     */
    public final MutableState $cameraGranted;
    public final MutableState $notificationsGranted;
    public final kotlin.jvm.functions.Function0 $onBack;

    public final MutableState $storageGranted;
    /**
     * Callback taking a single argument, passed on only through the remembered handler for the
     * notification row.
     */
    public final kotlin.jvm.functions.Function1 $onChanged;

    public SystemPermissionsContent(MutableState mutableState, MutableState mutableState2, MutableState mutableState3, kotlin.jvm.functions.Function0 onBack, kotlin.jvm.functions.Function1 onChanged) {
        this.$onBack = onBack;
        this.$onChanged = onChanged;
        this.$cameraGranted = mutableState;
        this.$storageGranted = mutableState2;
        this.$notificationsGranted = mutableState3;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        int i = (Integer) o1;
        // The low two bits equal to 2 mean nothing changed, which lets shouldExecute skip the
        // rows.
        if (composer.shouldExecute((i & 3) != 2, i & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1490576199, i, -1, "com.renvozo.belrovio.business.profile.self.SystemPermissionsScreen.<anonymous>.<anonymous>.<anonymous> (SystemPermissionsScreen.kt:104)");
            }
            // The state value is cast to Boolean and passed as an object; the label and usage text
            // come from string resource ids.
            SystemPermissionsScreenKt.PermissionRow(com.renvozo.belrovio.R.string.settings_camera_permission, com.renvozo.belrovio.R.string.settings_camera_permission_usage, (Boolean) $cameraGranted.getValue(), $onBack, false, composer, 0);
            SystemPermissionsScreenKt.PermissionRow(com.renvozo.belrovio.R.string.settings_storage_permission, com.renvozo.belrovio.R.string.settings_storage_permission_usage, (Boolean) $storageGranted.getValue(), $onBack, false, composer, 0);
            State notificationsGranted = this.$notificationsGranted;
            // Unboxing to a primitive boolean here means a state holding null would throw a
            // NullPointerException.
            boolean notificationsValue = (Boolean) notificationsGranted.getValue();
            kotlin.jvm.functions.Function1 onChanged = this.$onChanged;
            boolean changed = composer.changed(onChanged);
            Object remembered = composer.rememberedValue();
            // The handler is rebuilt only when onChanged changes or the slot is empty; a change to
            // the notification state alone reuses the handler stored earlier, which still captures
            // the state object it was built with.
            if (changed || remembered == Composer.Companion.getEmpty()) {
                remembered = new androidx.compose.foundation.layout.y0(4, onChanged, notificationsGranted);
                composer.updateRememberedValue(remembered);
            }
            // The notification row receives the current value and the remembered handler as a
            // one-argument callback.
            SystemPermissionsScreenKt.ClipboardPermissionRow(notificationsValue, (kotlin.jvm.functions.Function1) remembered, composer, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // Skipping keeps the rows from the last composition until a state read here changes or
            // new flags arrive.
            composer.skipToGroupEnd();
        }
        return kotlin.Unit.INSTANCE;
    }
}
