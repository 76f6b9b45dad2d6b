/*
 * Composes the settings list body as four SettingsMenuRow calls in a fixed order: About, Rate us,
 * Contact us and System permissions. The first three get a drawable icon, and the last passes no
 * icon. Each row's click handler is a callback object built from the matching captured callback
 * and kept in composer memory, so it survives recomposition until that callback changes. The body
 * is skipped when the incoming flags report nothing changed.
 */
package com.renvozo.belrovio.business.profile.self;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.res.StringResources_androidKt;

public final class SettingsSection implements kotlin.jvm.functions.Function2 {

    public final kotlin.jvm.functions.Function0 $onAbout;
    public final kotlin.jvm.functions.Function0 $onContactUs;
    public final kotlin.jvm.functions.Function0 $onRateUs;
    public final kotlin.jvm.functions.Function0 $onSystemPermissions;

    public SettingsSection(kotlin.jvm.functions.Function0 onAbout, kotlin.jvm.functions.Function0 onRateUs, kotlin.jvm.functions.Function0 onContactUs, kotlin.jvm.functions.Function0 onSystemPermissions) {
        this.$onAbout = onAbout;
        this.$onRateUs = onRateUs;
        this.$onContactUs = onContactUs;
        this.$onSystemPermissions = onSystemPermissions;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        int i = (Integer) o1;
        // When the low two bits equal 2 nothing has changed, and shouldExecute may let the
        // composer skip to the group end and keep the rows already emitted.
        if (composer.shouldExecute((i & 3) != 2, i & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                // Trace start and end run only while a composition trace is active and must stay
                // paired.
                ComposerKt.traceEventStart(232770489, i, -1, "com.renvozo.belrovio.business.profile.self.SettingsScreen.<anonymous>.<anonymous>.<anonymous> (SettingsScreen.kt:80)");
            }
            // The About title is a formatted string resource whose single argument is the app
            // name, itself resolved from resources in the same composition.
            String strStringResource = StringResources_androidKt.stringResource(com.renvozo.belrovio.R.string.settings_about_belrovio, new Object[]{StringResources_androidKt.stringResource(com.renvozo.belrovio.R.string.app_name, composer, 0)}, composer, 0);
            int iconRes = com.renvozo.belrovio.R.drawable.ic_settings_about;
            kotlin.jvm.functions.Function0 onAbout = this.$onAbout;
            // The remembered handler is rebuilt when onAbout differs from last time or on first
            // composition, when the slot is empty.
            boolean changed = composer.changed(onAbout);
            Object remembered = composer.rememberedValue();
            // Remembered slots are read in call order, so the four rows must always be composed in
            // this sequence; skipping or reordering one conditionally would hand a row another
            // row's stored handler.
            if (changed || remembered == Composer.Companion.getEmpty()) {
                remembered = new ListBuilder(1, onAbout);
                composer.updateRememberedValue(remembered);
            }
            // The icon id is boxed because the row takes a nullable Integer icon.
            SettingsScreenKt.SettingsMenuRow(strStringResource, Integer.valueOf(iconRes), (kotlin.jvm.functions.Function0) remembered, false, composer, 0, 8);
            String strStringResource2 = StringResources_androidKt.stringResource(com.renvozo.belrovio.R.string.settings_rate_us, composer, 0);
            int iconRes2 = com.renvozo.belrovio.R.drawable.ic_settings_rate;
            kotlin.jvm.functions.Function0 onRateUs = this.$onRateUs;
            // Same rule as the About row: a new handler only when onRateUs changes or the slot is
            // empty.
            boolean changed2 = composer.changed(onRateUs);
            Object remembered2 = composer.rememberedValue();
            if (changed2 || remembered2 == Composer.Companion.getEmpty()) {
                remembered2 = new RateUsClickAction(2, onRateUs);
                composer.updateRememberedValue(remembered2);
            }
            SettingsScreenKt.SettingsMenuRow(strStringResource2, Integer.valueOf(iconRes2), (kotlin.jvm.functions.Function0) remembered2, false, composer, 0, 8);
            String strStringResource3 = StringResources_androidKt.stringResource(com.renvozo.belrovio.R.string.settings_contact_us, composer, 0);
            int iconRes3 = com.renvozo.belrovio.R.drawable.ic_settings_contact;
            kotlin.jvm.functions.Function0 onContactUs = this.$onContactUs;
            // Contact-us handler, kept across recompositions while onContactUs stays the same.
            boolean changed3 = composer.changed(onContactUs);
            Object remembered3 = composer.rememberedValue();
            if (changed3 || remembered3 == Composer.Companion.getEmpty()) {
                remembered3 = new ContactUsClickAction(2, onContactUs);
                composer.updateRememberedValue(remembered3);
            }
            SettingsScreenKt.SettingsMenuRow(strStringResource3, Integer.valueOf(iconRes3), (kotlin.jvm.functions.Function0) remembered3, false, composer, 0, 8);
            String strStringResource4 = StringResources_androidKt.stringResource(com.renvozo.belrovio.R.string.settings_system_permissions, composer, 0);
            kotlin.jvm.functions.Function0 onSystemPermissions = this.$onSystemPermissions;
            // System-permissions handler, rebuilt only when onSystemPermissions changes or on
            // first composition.
            boolean changed4 = composer.changed(onSystemPermissions);
            Object remembered4 = composer.rememberedValue();
            if (changed4 || remembered4 == Composer.Companion.getEmpty()) {
                remembered4 = new MultipleSpawn(onSystemPermissions, 1);
                composer.updateRememberedValue(remembered4);
            }
            // Passes null for the icon, so this is the only row without one, and the last two
            // masks differ from the other three rows.
            SettingsScreenKt.SettingsMenuRow(strStringResource4, null, (kotlin.jvm.functions.Function0) remembered4, false, composer, 3120, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // Skipping leaves the earlier rows and their remembered handlers as they are.
            composer.skipToGroupEnd();
        }
        return kotlin.Unit.INSTANCE;
    }
}
