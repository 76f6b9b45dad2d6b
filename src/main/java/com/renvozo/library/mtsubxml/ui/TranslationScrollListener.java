/*
 * Sets every listed view's translationY to the scroll value it receives, so the views shift
 * together as the content scrolls.
 */
package com.renvozo.library.mtsubxml.ui;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import java.util.ArrayList;

/**
 * 滚动监听器，用于同步多个 View 的垂直位移。
 */
public final class TranslationScrollListener implements NestedScrollView.d_2 {

    public final ArrayList views;

    public TranslationScrollListener(ArrayList views) {
        this.views = views;
    }

    @Override
    public final void a(NestedScrollView nestedScrollView, int i) {
        float f = (float) i;
        // Negative values are clamped to 0. For example, -15 gives 0.0f, while 120 gives 120.0f.
        if (i < 0) {
            f = 0.0f;
        }
        ArrayList views = this.views;
        int size = views.size();
        for (int i2 = 0; i2 < size; i2++) {
            ((View) views.get(i2)).setTranslationY(f);
        }
    }
}
