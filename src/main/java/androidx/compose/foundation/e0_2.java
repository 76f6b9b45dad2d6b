/*
 * A Function2 that Compose calls with a Composer and a changed-flags Integer to re-run one of five
 * composables with captured arguments. Kinds 0 and 1 forward the incoming flags unchanged. Kinds
 * 2, 3 and any other value ignore the incoming flags and pass the stored flags, with bit 0 set,
 * through updateChangedFlags.
 */
package androidx.compose.foundation;

import androidx.compose.foundation.text.contextmenu.provider.BasicTextContextMenuProvider;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.renvozo.belrovio.business.community.detail.PostDetailScreenKt;
import com.renvozo.belrovio.foundation.debug.panel.DebugPanelKt;
import com.renvozo.belrovio.foundation.debug.panel.DebugSettingsComposables;
import com.renvozo.belrovio.foundation.debug.panel.DebuggerItem;

import community.model.ContentDeclaration;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

/** Two-argument function whose body is chosen by {@link #a}. */
public final class e0_2 implements Function2 {
    /**
     * Kind: 0 is the canvas, 1 the context menu provider, 2 the content declaration label, 3 the
     * debugger item, and any other value the membership section header.
     */
    public final int a;
    public final Object c;
    public final Object d;
    /**
     * Stored changed flags. Branches from 2 upward OR in 1 before passing them on, e.g. b = 4
     * becomes 5.
     */
    public final int b;

    public e0_2(int flags, int kind, Object first, Object second) {
        this.a = kind;
        this.c = first;
        this.d = second;
        this.b = flags;
    }

    /**
     * Fixes kind 2 with d as the declaration and c as the modifier, so the modifier sits in the
     * slot the four-argument constructor uses for its first object.
     */
    public e0_2(ContentDeclaration contentDeclaration, Modifier modifier, int flags) {
        this.a = 2;
        this.d = contentDeclaration;
        this.c = modifier;
        this.b = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        int i = a;
        Object first = this.c;
        if (i == 0) {
            return CanvasKt.c(
                    (Modifier) first,
                    (Function1) this.d,
                    this.b,
                    (Composer) composerArg,
                    ((Integer) changed).intValue());
        }
        if (i == 1) {
            return BasicTextContextMenuProvider.a(
                    (BasicTextContextMenuProvider) first,
                    (Function0) this.d,
                    this.b,
                    (Composer) composerArg,
                    ((Integer) changed).intValue());
        }
        // The nested checks send kind 3 to the debugger item path and every value outside 0 to 3
        // to the membership header path.
        if (i != 2) {
            if (i != 3) {
                ((Integer) changed).intValue();
                // The incoming Integer above is unboxed only for its type check; the flags passed
                // on come from b.
                DebugSettingsComposables.MembershipSectionHeader(
                        (String) first,
                        (String) this.d,
                        (Composer) composerArg,
                        RecomposeScopeImplKt
                                .updateChangedFlags(
                                        this.b | 1));
                return kotlin.Unit.INSTANCE;
            }
            ((Integer) changed).intValue();
            DebugPanelKt.DebuggerItemView(
                    (DebuggerItem) first,
                    (Function1) this.d,
                    (Composer) composerArg,
                    RecomposeScopeImplKt
                            .updateChangedFlags(
                                    this.b | 1));
            return kotlin.Unit.INSTANCE;
        }
        // Kind 2 only: d is cast back to ContentDeclaration and c to Modifier, matching the
        // three-argument constructor.
        PostDetailScreenKt.contentDeclarationLabel(
                (ContentDeclaration) this.d,
                (Modifier) first,
                (Composer) composerArg,
                RecomposeScopeImplKt
                        .updateChangedFlags(
                                this.b | 1));
        return kotlin.Unit.INSTANCE;
    }
}
