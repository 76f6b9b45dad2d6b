package com.renvozo.belrovio.business.dalrito.data;

import kotlinx.serialization.internal.ArrayListSerializer;
import kotlin.jvm.functions.Function0;

import kotlin.Unit;

/**
 * Two-way supplier keyed by kind. Kind 0 yields a list serializer built on the ConfigSpecDto serializer,
 * kind 1 yields Unit. Every other value fell through to a new {@code io.ktor.client.plugins.cache.storage.g_2},
 * an R8 class that no file or library holds; nothing builds it.
 */
public final class ConfigDataSupplier implements Function0 {
    // Selects which value this supplier produces.
    public final int kind;

    public ConfigDataSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Each call builds a new object, so callers do not share one serializer.
        switch (this.kind) {
            case 0: {
                return new ArrayListSerializer<ConfigSpecDto>(ConfigSpecDto.Companion.serializer());
            }
            case 1: {
                return Unit.INSTANCE;
            }
        }
        throw new kotlin.NoWhenBranchMatchedException();
    }
}
