package ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * The updates that Compose's inline Layout writes into the layout node it has just started, for
 * the Compose-compiler output written in Java: Updater.set, which it calls, has a mangled JVM name.
 */
public final class LayoutNodes {
    private LayoutNodes() {
    }

    public static void updateLayoutNode(Composer composer, MeasurePolicy measurePolicy, CompositionLocalMap locals, int compositeKeyHash, Modifier modifier) {
        ComposeUiNode.Companion node = ComposeUiNode.Companion;
        set(composer, measurePolicy, node.getSetMeasurePolicy());
        set(composer, locals, node.getSetResolvedCompositionLocals());
        set(composer, compositeKeyHash, node.getSetCompositeKeyHash());
        set(composer, modifier, node.getSetModifier());
    }

    /** Updater.set: the value is applied to the node when it is new or has changed. */
    private static void set(Composer composer, Object value, Function2 block) {
        if (composer.getInserting() || !Intrinsics.areEqual(composer.rememberedValue(), value)) {
            composer.updateRememberedValue(value);
            composer.apply(value, block);
        }
    }
}
