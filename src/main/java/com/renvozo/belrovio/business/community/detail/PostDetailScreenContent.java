/*
 * Restart callback that redraws the whole PostDetailScreen from the view model factory, image id,
 * refresh request, text and flag values, callbacks and modifier it captured. Compose passes a
 * composer and an int, and the int is discarded. The screen takes two changed masks; only the
 * first gets its lowest bit set to force the redraw, and the second goes through
 * updateChangedFlags without the extra bit.
 */
package com.renvozo.belrovio.business.community.detail;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.lifecycle.ViewModelProvider;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import posts.PostDetailRefreshRequest;

public final class PostDetailScreenContent implements Function2 {
    /**
     * View model factory passed through as the screen's first argument.
     */
    public final ViewModelProvider.Factory id;
    public final String imageResId;
    public final PostDetailRefreshRequest postArguments;
    /**
     * onRetry and label are plain booleans here, not callbacks, and are forwarded as they are.
     */
    public final boolean onRetry;
    public final String text;
    public final boolean label;
    public final Function0 minValue;
    public final Function2 list;
    public final Function1 isSelected;
    public final Function1 onExpand;
    public final Function1 onToggle;
    public final Function2 onPreviewError;
    public final Function2 onPreviewStart;
    public final Function2 onPostDelete;
    public final Function2 onItemEvent;
    public final Function2 isExpanded;
    public final Function2 onAction;
    public final Function0 onFinish;
    public final Modifier index;
    public final int changed;
    public final int changed1;

    /**
     * Constructor order is the screen's parameter order followed by both masks; with this many
     * Function2 parameters of the same type, a swap compiles but wires the wrong callback.
     */
    public PostDetailScreenContent(ViewModelProvider.Factory id, String imageResId, PostDetailRefreshRequest postArguments,
            boolean onRetry, String text, boolean label, Function0 minValue, Function2 list, Function1 isSelected,
            Function1 onExpand, Function1 onToggle, Function2 onPreviewError, Function2 onPreviewStart,
            Function2 onPostDelete, Function2 onItemEvent, Function2 isExpanded, Function2 onAction, Function0 onFinish,
            Modifier index, int changed, int changed1) {
        this.id = id;
        this.imageResId = imageResId;
        this.postArguments = postArguments;
        this.onRetry = onRetry;
        this.text = text;
        this.label = label;
        this.minValue = minValue;
        this.list = list;
        this.isSelected = isSelected;
        this.onExpand = onExpand;
        this.onToggle = onToggle;
        this.onPreviewError = onPreviewError;
        this.onPreviewStart = onPreviewStart;
        this.onPostDelete = onPostDelete;
        this.onItemEvent = onItemEvent;
        this.isExpanded = isExpanded;
        this.onAction = onAction;
        this.onFinish = onFinish;
        this.index = index;
        this.changed = changed;
        this.changed1 = changed1;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        final Composer composer = (Composer) object;
        ((Integer) object2).intValue();
        // changed gets the force bit ORed in, while changed1 is only passed through
        // updateChangedFlags with no extra bit.
        PostDetailScreenKt.PostDetailScreen(this.id, this.imageResId, this.postArguments, this.onRetry, this.text, this.label, this.minValue, this.list, this.isSelected, this.onExpand, this.onToggle, this.onPreviewError, this.onPreviewStart, this.onPostDelete, this.onItemEvent, this.isExpanded, this.onAction, this.onFinish, this.index, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 0x1), RecomposeScopeImplKt.updateChangedFlags(this.changed1));
        return Unit.INSTANCE;
    }
}
