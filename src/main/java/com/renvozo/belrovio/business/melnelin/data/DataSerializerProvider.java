/*
 * Factory that builds a new serialization object on every call, chosen by variant. Variants 0 and
 * 1 wrap the ConfigColorDto and banner DTO serializers, 2 builds an object for CreationRoot from
 * its serial name and INSTANCE, 3 builds a descriptor for kotlinx.datetime.TimeBased, and any
 * other value builds a LocalDate format. Nothing is cached, so callers that need one shared
 * instance must keep it themselves.
 */
package com.renvozo.belrovio.business.melnelin.data;

import com.renvozo.belrovio.business.main.CreationRoot;
import com.renvozo.belrovio.business.community.data.BeadPatternBannerDto;

import java.lang.annotation.Annotation;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import oe.c1_2;
import oe.l1_2;

public final class DataSerializerProvider implements Function0 {
    public final int variant;

    public DataSerializerProvider(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return new oe.e_2<>(ConfigColorDto.Serializer.INSTANCE);
            case 1:
                return new oe.e_2<>(BeadPatternBannerDto.BannerDtoSerializer.INSTANCE);
            case 2:
                // The serial name string matches CreationRoot's fully qualified class name, and no
                // annotations are attached.
                return new l1_2<>("com.renvozo.belrovio.business.main.CreationRoot", CreationRoot.INSTANCE, new Annotation[0]);
            case 3:
                {
                    // Descriptor of "kotlinx.datetime.TimeBased" with a single "nanoseconds" element
                    me.e_2[] typeParameters = new me.e_2[0];
                    // The name is a non-blank literal, so this check never throws here; it keeps
                    // the blank-name rule explicit.
                    if (StringsKt.isBlank("kotlinx.datetime.TimeBased")) {
                        throw new IllegalArgumentException("Blank serial names are prohibited");
                    }
                    me.a_2 builder = new me.a_2("kotlinx.datetime.TimeBased");
                    EmptyList annotations = EmptyList.INSTANCE;
                    c1_2 elementSerializer = c1_2.a;
                    builder.a("nanoseconds", c1_2.b, annotations);
                    Unit unit = Unit.INSTANCE;
                    // The element count is read from the builder after the nanoseconds element is
                    // added, and the type parameter list is empty.
                    return new me.f("kotlinx.datetime.TimeBased", me.k_2.a_2.a, builder.c.size(),
                            ArraysKt.toList(typeParameters), builder);
                }
            default:
                {
                    // Date format built as year '-' month '-' day
                    kotlinx.datetime.format.LocalDateFormat.Builder builder = new kotlinx.datetime.format.LocalDateFormat.Builder(new kotlinx.datetime.internal.format.AppendableFormatStructure());
                    // ZERO padding writes month 3 as 03 and day 7 as 07, so each part keeps a
                    // fixed width.
                    builder.year(kotlinx.datetime.format.Padding.ZERO);
                    builder.chars("-");
                    builder.monthNumber(kotlinx.datetime.format.Padding.ZERO);
                    builder.chars("-");
                    builder.day(kotlinx.datetime.format.Padding.ZERO);
                    Unit unit = Unit.INSTANCE;
                    return new kotlinx.datetime.format.LocalDateFormat(builder.build());
                }
        }
    }
}
