/*
 * Supplies a value chosen by an integer tag: invoke switches on the tag and returns a main-looper
 * Handler, a list serializer for LowStockDto, a hex-to-key map over the secondary palette, Unit,
 * or a built time format. Except for Unit, each call builds a new object, so a caller that needs
 * one shared instance must keep the result.
 */
package com.renvozo.library.mtsubxml.widget;

import android.os.Handler;

import com.renvozo.belrovio.business.melnelin.data.LowStockDto;
import com.renvozo.belrovio.business.community.data.HexColorParser;
import com.renvozo.belrovio.business.decompose.PaletteColors;
import app.AppContextHolder;
import kotlinx.serialization.internal.ArrayListSerializer;
import pattern.model.PatternPaletteColor;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

import java.util.LinkedHashMap;
import java.util.List;

import kotlinx.datetime.format.Padding;

public final class InitializerSupplier implements Function0 {
    public final int $type;

    /**
     * Tags 0, 1 and 2 each pick one value, and 3 and 4 both give Unit. Any other tag, including a
     * negative one, falls through to the time format.
     */
    public InitializerSupplier(int i) {
        this.$type = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The type selects which value this supplier builds
        switch (this.$type) {
            case 0:
                return new Handler(AppContextHolder.context.getMainLooper());
            case 1:
                return new ArrayListSerializer<>(LowStockDto.LowStockDtoSerializer.INSTANCE);
            case 2:
                LinkedHashMap map = new LinkedHashMap<>();
                for (PatternPaletteColor paletteColor : (List<PatternPaletteColor>) PaletteColors.secondaryLazy.getValue()) {
                    String parseHexColor = HexColorParser.parseHexColor(paletteColor.hex);
                    // Colors whose hex does not parse are skipped. When two colors parse to the
                    // same hex, the first one's key wins; for example, if entries A and B give the
                    // same hex, only A's key is kept.
                    if (parseHexColor != null && !map.containsKey(parseHexColor)) {
                        map.put(parseHexColor, paletteColor.key);
                    }
                }
                return map;
            case 3:
            case 4:
                return Unit.INSTANCE;
            default:
                // Calls m with zero padding, appends a ':' literal, then calls h with zero
                // padding. It adds an alternative parsing branch before wrapping the built
                // structure.
                kotlinx.datetime.format.y_2.a_2 localTime = new kotlinx.datetime.format.y_2.a_2(new kotlinx.datetime.internal.format.AppendableFormatStructure());
                localTime.m(Padding.ZERO);
                localTime.chars(":");
                localTime.h(Padding.ZERO);
                kotlinx.datetime.format.DateTimeFormatBuilderKt.alternativeParsing(localTime, new Function1[]{new androidx.compose.foundation.gestures.w0(7)},
                        new androidx.compose.foundation.d_2(6));
                Unit unit2 = Unit.INSTANCE;
                return new kotlinx.datetime.format.y_2(localTime.build());
        }
    }
}
