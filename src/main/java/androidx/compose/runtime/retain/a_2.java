/*
 * Builds a new value on each call, picked by the kind number stored at construction. invoke
 * switches on field a and returns one of these: a lookup from LocalRetainedValuesStoreKt, a list
 * serializer for generate-candidate items, an int state starting at 0, a random int, or an enum
 * serializer for Month.
 */
package androidx.compose.runtime.retain;

import androidx.compose.runtime.SnapshotIntStateKt;

import com.renvozo.belrovio.business.creation.data.GenerateCandidateDto;

import kotlinx.serialization.internal.ArrayListSerializer;

import kotlin.jvm.functions.Function0;

import io.ktor.util.date.Month;

import kotlin.random.Random;

import serialization.EnumSerializers;

public final class a_2 implements Function0 {
    public final int a;

    public a_2(int kind) {
        this.a = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.a) {
            case 0:
                return LocalRetainedValuesStoreKt.b();
            case 1:
                return new ArrayListSerializer<>(GenerateCandidateDto.GenerateCandidateDtoSerializer.INSTANCE);
            case 2:
                return SnapshotIntStateKt.mutableIntStateOf(0);
            case 3:
                // Draws from 0 up to but not including 2147418112, then adds 65536, so results run
                // from 65536 to 2147483647 and never overflow. A draw of 0 gives 65536.
                return Random.Default.nextInt(2147418112) + 65536;
            // Any kind outside 0 to 3, including a negative one, falls through to the Month
            // serializer.
            default:
                return EnumSerializers.create("io.ktor.util.date.Month", Month.values());
        }
    }
}
