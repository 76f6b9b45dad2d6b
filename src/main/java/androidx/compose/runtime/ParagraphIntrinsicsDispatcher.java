/*
 * Routes a four-argument call by selector, either to MovableContentKt.m with the captured
 * MovableContent or to AndroidParagraphIntrinsics.a with the captured intrinsics, which receives
 * the four font arguments.
 */
package androidx.compose.runtime;

import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontStyle;
import androidx.compose.ui.text.font.FontSynthesis;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.platform.AndroidParagraphIntrinsics;

import kotlin.jvm.functions.Function4;

public final class ParagraphIntrinsicsDispatcher implements Function4 {
	public final int selector;
	public final Object captured;

	public ParagraphIntrinsicsDispatcher(Object arg0, int selector) {
		this.selector = selector;
		this.captured = arg0;
	}

	@Override
	public final Object invoke(Object arg0, Object arg1, Object arg2, Object arg3) {
		switch (this.selector) {
			case 0:
				// arg0 and arg1 pass through uncast, so only the composer and flags are
				// type-checked here.
				return MovableContentKt.m((MovableContent) this.captured, arg0, arg1, (Composer) arg2, (Integer) arg3);
			default:
				return AndroidParagraphIntrinsics.a((AndroidParagraphIntrinsics) this.captured, (FontFamily) arg0, (FontWeight) arg1, (FontStyle) arg2, (FontSynthesis) arg3);
		}
	}
}
