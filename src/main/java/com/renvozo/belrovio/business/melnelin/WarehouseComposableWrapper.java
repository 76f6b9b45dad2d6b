/*
 * Replays one of two composables chosen by kind: ColorTile for a MelneLinColor, or
 * PublishDeclarationSectionKt.declarationPickerRow for a pair of ContentDeclarationType values.
 * The two constructors fix kind and decide what the loosely typed data, extra and callback fields
 * hold, and invoke casts them back. Each path forces the call by setting bit 0 of changedFlags
 * before updateChangedFlags.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.renvozo.belrovio.business.publish.PublishDeclarationSectionKt;
import com.renvozo.belrovio.business.publish.model.ContentDeclarationType;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

import kotlin.Function;
import kotlin.Unit;
import app.melnelin.MelneLinColor;

public final class WarehouseComposableWrapper implements Function2 {
    public final boolean checked;
    /**
     * A Modifier in kind 0, a ContentDeclarationType in kind 1.
     */
    public final Object extra;
    /**
     * A Function0 in kind 0 and a Function1 in kind 1, typed as Function to hold either.
     */
    public final Function callback;
    /**
     * The MelneLinColor in kind 0, the first ContentDeclarationType in kind 1.
     */
    public final Object data;
    public final int index;
    // 0 renders a color tile, 1 renders a declaration picker row.
    public final int kind;
    public final int changedFlags;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                // Casts assume the kind 0 constructor was used. The order is color, index,
                // checked, modifier, then a click callback that takes no arguments.
                MelneLinScreenKt.ColorTile(
                        (MelneLinColor) this.data, this.index, this.checked,
                        (Modifier) this.extra,
                        (Function0) this.callback,
                        composer, updateChangedFlags);
                return Unit.INSTANCE;
        }
        // Any kind except 0 lands here. data and extra must hold ContentDeclarationType values and
        // callback a Function1, or the casts throw ClassCastException.
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        PublishDeclarationSectionKt.declarationPickerRow(
                this.index,
                (ContentDeclarationType) this.data,
                (ContentDeclarationType) this.extra,
                this.checked,
                (Function1) this.callback,
                composer,
                updateChangedFlags
        );
        return Unit.INSTANCE;
    }

    /**
     * Sets kind 0, with extra carrying the tile's Modifier and callback a no-argument click
     * handler.
     */
    public WarehouseComposableWrapper(MelneLinColor data, int index,
                                      boolean checked, Modifier extra, Function0 callback, int changedFlags) {
        this.kind = 0;
        this.data = data;
        this.index = index;
        this.checked = checked;
        this.extra = extra;
        this.callback = callback;
        this.changedFlags = changedFlags;
    }

    /**
     * Sets kind 1; the two ContentDeclarationType values reach the row in the order data, then
     * extra.
     */
    public WarehouseComposableWrapper(int index, ContentDeclarationType data,
                                      ContentDeclarationType extra, boolean checked, Function1 callback, int changedFlags) {
        this.kind = 1;
        this.index = index;
        this.data = data;
        this.extra = extra;
        this.checked = checked;
        this.callback = callback;
        this.changedFlags = changedFlags;
    }
}
