package androidx.compose.material3.carousel;

import util.ComparisonUtil;

import androidx.compose.animation.d_2;
import androidx.compose.animation.g_2;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.ProgressIndicatorKt;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.saveable.SaverScope;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.text.SaversKt;
import androidx.compose.ui.text.intl.LocaleList;
import androidx.compose.ui.unit.Dp;

import java.util.Map;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

/**
 * The id fixed at construction selects which of four unrelated functions invoke runs; every id
 * above 2 takes the default branch.
 */
public final class s implements Function2 {
    public final int a;

    public s(int id) {
        a = id;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object first, Object second) {
        switch (a) {
            case 0:
                return CarouselState.c((SaverScope) first, (CarouselState) second);
            case 1:
                return SaversKt.M((SaverScope) first, (LocaleList) second);
            case 2:
                {
                    Map.Entry entry = (Map.Entry) first;
                    Map.Entry entry2 = (Map.Entry) second;
                    // Both entries' keys must be Strings; any other key type throws
                    // ClassCastException at the cast.
                    return ComparisonUtil.compare((String) entry.getKey(), (String) entry2.getKey());
                }
            default:
                {
                    // Blocking loading overlay: a white circular progress indicator centered in a 100dp box.
                    Composer composer = (Composer) first;
                    int intValue = (Integer) second;
                    // When the low two flag bits equal 2, the first argument is false, which
                    // allows the else branch to skip to the group end.
                    if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                        // Trace events are emitted only while tracing is on; each start here has a
                        // matching end after the node is closed.
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(1154328181, intValue, -1, "com.renvozo.belrovio.foundation.ui.ComposableSingletons$BlockingLoadingOverlayKt.lambda$1154328181.<anonymous> (BlockingLoadingOverlay.kt:36)");
                        }
                        Modifier.Companion modifierCompanion = Modifier.Companion_2;
                        Modifier modifierSize = SizeKt.size_3ABfNKs(modifierCompanion, Dp.constructor_impl(100));
                        MeasurePolicy measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion_2.getCenter(), false);
                        int hashCode = Long.hashCode(ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0));
                        CompositionLocalMap currentCompositionLocalMap = composer.getCurrentCompositionLocalMap();
                        Modifier materializedModifier = ComposedModifierKt.materializeModifier(composer, modifierSize);
                        ComposeUiNode.Companion companion = ComposeUiNode.Companion_2;
                        Function0<ComposeUiNode> constructor = companion.getConstructor();
                        // A missing applier is reported before any node work begins.
                        if (composer.getApplier() == null) {
                            ComposablesKt.invalidApplier();
                        }
                        // A new node is created only while inserting, otherwise the existing one
                        // is reused; endNode below closes it in both cases.
                        composer.startReusableNode();
                        if (composer.getInserting()) {
                            composer.createNode(constructor);
                        } else {
                            composer.useNode();
                        }
                        Composer updater = Updater.constructor_impl(composer);
                        g_2.c(companion, updater, measurePolicy, updater, currentCompositionLocalMap);
                        Updater.set_impl_2(updater, materializedModifier, d_2.b(companion, updater, hashCode, updater));
                        BoxScopeInstance boxScopeInstance = BoxScopeInstance.INSTANCE;
                        // A 36dp indicator inside the 100dp box leaves (100 - 36) / 2 = 32dp on
                        // each side; the stroke width is 3dp.
                        ProgressIndicatorKt.CircularProgressIndicator_4lLiAd8(SizeKt.size_3ABfNKs(modifierCompanion, Dp.constructor_impl(36)), Color.Companion.getWhite_0d7_KjU(), Dp.constructor_impl(3), 0L, 0, 0.0f, composer, 438, 56);
                        composer.endNode();
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd();
                        }
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
