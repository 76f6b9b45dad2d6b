package androidx.compose.runtime;

import androidx.compose.runtime.retain.ManagedRetainedValuesStoreKt;
import androidx.compose.runtime.tooling.CompositionErrorContextKt;

import com.renvozo.belrovio.business.creation.data.GenerationDto;

import kotlin.Unit;

import kotlinx.serialization.internal.ArrayListSerializer;

import kotlin.jvm.functions.Function0;

/**
 * Selector 3 makes a new list serializer on each call. Selector 4 returns Unit, and any value from 5 up
 * gives a new float state at 0.0.
 */
public final class ZeroArgDispatcher implements Function0 {
	public final int selector;

	public ZeroArgDispatcher(int selector) {
		this.selector = selector;
	}

	@Override
	public final Object invoke() {
		switch (this.selector) {
			case 0:
				return HostDefaultProviderKt.a();
			case 1:
				return ManagedRetainedValuesStoreKt.a();
			case 2:
				return CompositionErrorContextKt.a();
			case 3:
				return new ArrayListSerializer<>(GenerationDto.GenerationDtoSerializer.INSTANCE);
			case 4:
				return Unit.INSTANCE;
			default:
				return PrimitiveSnapshotStateKt.mutableFloatStateOf(0.0F);
		}
	}
}
