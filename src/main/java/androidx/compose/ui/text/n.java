package androidx.compose.ui.text;

import androidx.compose.foundation.BackgroundKt;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.material3.IconKt;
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
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.res.PainterResources_androidKt;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.TextUnitType;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.ThreadContextElement;

/* Two-argument lambda whose behaviour is selected by the id in field a. */
public final class n implements Function2 {
    /**
     * 0 saves a TextUnitType, 1 draws the close button, and any other value counts thread context
     * elements during a fold.
     */
    public final int a;

    public n(int id) {
        a = id;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        int i = this.a;
        switch (i) {
            case 0:
                return SaversKt.u((SaverScope) first, (TextUnitType) second);
            case 1: {
                Composer composer = (Composer) first;
                int intValue = (Integer) second;
                // Low two bits equal to 2 ask the composer with false, otherwise true, with bit 0
                // passed on. If it declines, the group is skipped and no node is started.
                if ((intValue & 3) == 2 ? !composer.shouldExecute(false, intValue & 1) : !composer.shouldExecute(true, intValue & 1)) {
                    composer.skipToGroupEnd();
                    return Unit.INSTANCE;
                }
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(-1585731064, intValue, -1, "com.renvozo.belrovio.business.melnelin.ComposableSingletons$MelneLinScreenKt.lambda$-1585731064.<anonymous> (MelneLinScreen.kt:2027)");
                }
                Modifier.Companion companion = Modifier.Companion_2;
                // A 28 dp circle with a solid background; the 18 dp icon below sits centred inside
                // it.
                Modifier backgroundModifier = BackgroundKt.background_bw27NRU(SizeKt.size_3ABfNKs(companion, Dp.constructor_impl(28)), ColorKt.Color(4294178038L), RoundedCornerShapeKt.getCircleShape());
                Alignment center = Alignment.Companion_2.getCenter();
                MeasurePolicy measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(center, false);
                int currentCompositeKeyHash = Long.hashCode(ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0));
                CompositionLocalMap currentCompositionLocalMap = composer.getCurrentCompositionLocalMap();
                Modifier materializedModifier = ComposedModifierKt.materializeModifier(composer, backgroundModifier);
                ComposeUiNode.Companion nodeCompanion = ComposeUiNode.Companion_2;
                Function0<ComposeUiNode> constructor = nodeCompanion.getConstructor();
                // Checked before any node is started, so a missing applier is reported ahead of
                // the node group.
                if (composer.getApplier() == null) {
                    ComposablesKt.invalidApplier();
                }
                composer.startReusableNode();
                // While inserting, a new layout node is built from the constructor; on
                // recomposition the existing node is reused.
                if (composer.getInserting()) {
                    composer.createNode(constructor);
                } else {
                    composer.useNode();
                }
                Composer updater = Updater.constructor_impl(composer);
                // Measure policy and composition locals are set before the modifier, which is
                // applied last together with the composite key hash.
                androidx.compose.animation.g_2.c(nodeCompanion, updater, measurePolicy, updater, currentCompositionLocalMap);
                Updater.set_impl_2(updater, materializedModifier, androidx.compose.animation.d_2.b(nodeCompanion, updater, currentCompositeKeyHash, updater));
                BoxScopeInstance boxScopeInstance = BoxScopeInstance.INSTANCE;
                Painter painterResource = PainterResources_androidKt.painterResource(com.renvozo.belrovio.R.drawable.ic_warehouse_close, composer, 0);
                String stringResource = StringResources_androidKt.stringResource(com.renvozo.belrovio.R.string.bean_warehouse_cancel, composer, 0);
                long unspecified = Color.Companion.getUnspecified_0d7_KjU();
                IconKt.Icon_ww6aTOc_3(painterResource, stringResource, SizeKt.size_3ABfNKs(companion, Dp.constructor_impl(18)), unspecified, composer, Painter.$stable | 0xd80, 0);
                // Closes the node opened by startReusableNode; it must follow the icon so the icon
                // becomes the box's only child.
                composer.endNode();
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
                return Unit.INSTANCE;
            }
            // Elements that are not thread context elements leave the accumulator unchanged. For
            // one that is: an Integer 0 yields the element itself, Integer 3 yields 4, and any
            // non-Integer accumulator counts as 1 and yields 2.
            default: {
                // Counts thread context elements while folding a coroutine context.
                CoroutineContext.Element element = (CoroutineContext.Element) second;
                Object result = first;
                if (element instanceof ThreadContextElement) {
                    Integer count;
                    if (first instanceof Integer) {
                        count = (Integer) first;
                    } else {
                        count = null;
                    }
                    int countValue;
                    if (count != null) {
                        countValue = count;
                    } else {
                        countValue = 1;
                    }
                    if (countValue == 0) {
                        result = element;
                    } else {
                        result = countValue + 1;
                    }
                }
                return result;
            }
        }
    }
}
