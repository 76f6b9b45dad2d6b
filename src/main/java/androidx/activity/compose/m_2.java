/*
 * Builds each value anew on every call, so kind 4 gives a new list serializer each time. Kind 0
 * and any unknown index both yield Unit.
 */
package androidx.activity.compose;

import androidx.compose.foundation.contextmenu.ContextMenuAreaKt;

import app.AppContextHolder;

import coil3.RealImageLoaderKt;

import com.renvozo.library.mtsubxml.widget.ToastUtils;
import com.renvozo.belrovio.business.community.data.PatternUnlockUserDto;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import kotlinx.serialization.internal.ArrayListSerializer;

import util.DisplayUtils;

// Supplies one of several values, selected by the kind index.
public final class m_2 implements Function0 {
    public final int a;

    public m_2(int kind) {
        this.a = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.a) {
            case 0:
                return Unit.INSTANCE;
            case 1:
                return ContextMenuAreaKt.a();
            case 2:
                return RealImageLoaderKt.b();
            case 3:
                // Scales the lazily held integer by 0.42 in float arithmetic, truncates toward
                // zero and subtracts the status bar height. For example, 1000 gives 420, and a
                // 60-pixel bar leaves 360, returned boxed as an Integer.
                return (int) (((Number) ToastUtils.lazyValue.getValue()).intValue() * 0.42F)
                        - DisplayUtils.getStatusBarHeight(AppContextHolder.context);
            case 4:
                return new ArrayListSerializer<>(PatternUnlockUserDto.Serializer.INSTANCE);
            default:
                return Unit.INSTANCE;
        }
    }
}
