/*
 * Turns the multi-line string from PaletteColors.getColorMap into a list of PatternPaletteColor
 * pairs. Each invoke rebuilds the list from the current string.
 */
package com.renvozo.belrovio.business.decompose;

import pattern.model.PatternPaletteColor;

import kotlin.jvm.functions.Function0;

public final class ColorTokenListProvider implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Each line is trimmed and blank lines are dropped. What is left is split at its first
        // '=', so "a = b=c" gives ("a ", " b=c") and keeps the spaces next to '='. A line with no
        // '=', such as "a", becomes ("a", "a").
        return kotlin.sequences.SequencesKt.toList(kotlin.sequences.SequencesKt.map(kotlin.sequences.SequencesKt.filter(kotlin.sequences.SequencesKt.map(kotlin.text.StringsKt.lineSequence(PaletteColors.INSTANCE.getColorMap()), (kotlin.jvm.functions.Function1<String, String>) line -> kotlin.text.StringsKt.trim((CharSequence) line).toString()), (kotlin.jvm.functions.Function1<String, Boolean>) line -> !line.isEmpty()), (kotlin.jvm.functions.Function1<String, PatternPaletteColor>) line -> new PatternPaletteColor(kotlin.text.StringsKt.substringBefore(line, '=', line), kotlin.text.StringsKt.substringAfter(line, '=', line))));
    }
}
