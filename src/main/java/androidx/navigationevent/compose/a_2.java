/*
 * Builds one value on demand, picked by the int kind fixed at construction. Kinds 0 to 5 return
 * Unit, the result of ImageLoader.Builder.h(), a Paint, a key-value serializer, a list serializer
 * or a named route entry; any other kind, negatives included, yields a date format.
 */
package androidx.navigationevent.compose;

import android.graphics.Paint;

import coil3.ImageLoader;

import com.renvozo.library.mtsubxml.widget.GradientStrokeLayout;
import com.renvozo.belrovio.business.melnelin.data.ImportItemDto;
import com.renvozo.belrovio.business.community.data.BeadPatternFeedItemDto;
import com.renvozo.belrovio.business.main.GenerationHistory;

import java.lang.annotation.Annotation;

import kotlin.Unit;

import kotlinx.datetime.format.LocalDateFormat;
import kotlinx.datetime.format.Padding;

import kotlinx.serialization.internal.ArrayListSerializer;
import serializers.KeyValueSerializer;
import serializers.KitCopyLambda;
import serializers.NamedRouteEntry;

import kotlin.jvm.functions.Function0;

public final class a_2 implements Function0 {

	public final int a;

	public a_2(int kind) {
		super();
		this.a = kind;
	}

	@Override
	public final Object invoke() {
		Object unit;
		switch (a) {
			case 0:
				unit = Unit.INSTANCE;
				return unit;
			case 1:
				unit = ImageLoader.Builder.h();
				return unit;
			case 2:
				// Flag value 1 is Paint.ANTI_ALIAS_FLAG, so the new Paint starts with antialiasing
				// on.
				int pPaintFlags = 1;
				int defaultStrokeModel = GradientStrokeLayout.defaultStrokeModel;
				unit = new Paint(pPaintFlags);
				return unit;
			case 3:
				unit = new KeyValueSerializer<>(KitCopyLambda.INSTANCE, ImportItemDto.Serializer.INSTANCE);
				return unit;
			case 4:
				unit = new ArrayListSerializer<>(BeadPatternFeedItemDto.Serializer.INSTANCE);
				return unit;
			case 5:
				// The route entry pairs the fully qualified class name with the GenerationHistory
				// singleton and an empty annotation array.
				unit = new NamedRouteEntry<>("com.renvozo.belrovio.business.main.GenerationHistory", GenerationHistory.INSTANCE, new Annotation[0]);
				return unit;
			default:
				// Appends year, month and day with zero padding and no separators, so month 3 and
				// day 7 render as 03 and 07 back to back.
				LocalDateFormat.Builder kmpDateBuilder = new LocalDateFormat.Builder(new kotlinx.datetime.internal.format.AppendableFormatStructure());
				kmpDateBuilder.year(Padding.ZERO);
				kmpDateBuilder.monthNumber(Padding.ZERO);
				kmpDateBuilder.day(Padding.ZERO);
				Unit ignored = Unit.INSTANCE;
				unit = new LocalDateFormat(kmpDateBuilder.build());
				return unit;
		}

	}
}
