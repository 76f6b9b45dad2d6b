/*
 * Casts its single argument to Long and returns what onFrameNanos in the post detail screen yields
 * for it.
 */
package com.renvozo.belrovio.business.community.detail;

import kotlin.jvm.functions.Function1;

public final class LongFormatter implements Function1 {
    @Override
    public final Object invoke(final Object o) {
        return PostDetailScreenKt$PostDetailScreen$2$1.onFrameNanos((Long) o);
    }
}
