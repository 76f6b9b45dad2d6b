package com.renvozo.belrovio.business.decompose;

import androidx.compose.animation.core.a1_2;

import kotlin.jvm.functions.Function0;

/**
 * Same pipeline as TintTokenListProvider; only the source differs, PaletteColors.colorMap instead
 * of extendedColorMap.
 */
public final class ColorTokenListProvider implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return kotlin.sequences.SequencesKt.toList(kotlin.sequences.SequencesKt.map(kotlin.sequences.SequencesKt.filter(kotlin.sequences.SequencesKt.map(kotlin.text.StringsKt.lineSequence(PaletteColors.colorMap), MardPalette$parse$1.INSTANCE), MardPalette$parse$2.INSTANCE), new a1_2(3)));
    }
}
