/*
 * Stores a title, category, count, brush, color, content slot and modifier, and repeats a
 * MessageCategoryButton call with them in constructor order each time it is invoked with a
 * Composer.
 */
package com.renvozo.belrovio.business.profile.sidebar;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Brush;

import com.renvozo.belrovio.business.sidebar.model.NotificationCategory;

import kotlin.jvm.functions.Function2;

public final class NotificationBrushRecomposeLambda implements Function2 {
    public final String title;
    public final NotificationCategory category;
    public final int count;
    public final Brush brush;
    public final long color;
    /**
     * A composable slot of the Function2 type, forwarded to MessageCategoryButton as given and
     * never invoked here.
     */
    public final Function2 content;
    public final Modifier modifier;
    public final int changedFlags;

    public NotificationBrushRecomposeLambda(String str, NotificationCategory notificationCategory, int i, Brush brush, long j, Function2 twoArgFunction, Modifier modifier, int i2) {
        this.title = str;
        this.category = notificationCategory;
        this.count = i;
        this.brush = brush;
        this.color = j;
        this.content = twoArgFunction;
        this.modifier = modifier;
        this.changedFlags = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // The Composer goes after all the stored values and before the flags. The flags gain their
        // lowest bit before updateChangedFlags, so a saved 0 is handed in as 1.
        SidebarScreensKt.MessageCategoryButton(this.title, this.category, this.count, this.brush, this.color, this.content, this.modifier, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return kotlin.Unit.INSTANCE;
    }
}
