/*
 * One restart block class serves three unrelated composables, chosen by the constructor that built
 * it: variant 0 re-runs MelneLinScreen, variant 1 re-runs PostDetailPreviewContent, and variant 2
 * re-runs PickerMessage. The two Object fields change meaning with the variant, so invoke casts
 * them back to the types its branch expects. Each branch sets the force bit on changedFlags before
 * calling.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.renvozo.belrovio.business.community.detail.PostDetailScreenKt;
import com.renvozo.belrovio.business.community.detail.PostDetailUiState;
import com.renvozo.belrovio.business.publish.PublishDestinationKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class MultiVariantContentLambda implements Function2 {
    /**
     * Set only by the constructors, to 0, 1 or 2; invoke sends any value other than 0 or 1 to the
     * PickerMessage branch.
     */
    public final int variant;
    /**
     * Holds the view model, the PostDetailUiState or the brand title, depending on the variant.
     */
    public final Object firstArg;
    public final Function0 onAction;
    /**
     * Holds the Modifier in variants 0 and 1 and the owner id in variant 2.
     */
    public final Object secondArg;
    public final int changedFlags;

    /**
     * Variant 0: secondArg is the Modifier and firstArg is the view model. It makes the same call
     * as MelneLinEntryLambda.
     */
    public MultiVariantContentLambda(Function0 onAction, Modifier modifier,
                                     MelneLinViewModel vm, int changedFlags) {
        variant = 0;
        this.onAction = onAction;
        this.secondArg = modifier;
        this.firstArg = vm;
        this.changedFlags = changedFlags;
    }

    /**
     * Variant 1: firstArg is the PostDetailUiState and secondArg the Modifier, and they are
     * re-passed with onAction between them.
     */
    public MultiVariantContentLambda(PostDetailUiState uiState,
                                     Function0 onAction, Modifier modifier, int changedFlags) {
        variant = 1;
        this.firstArg = uiState;
        this.onAction = onAction;
        this.secondArg = modifier;
        this.changedFlags = changedFlags;
    }

    /**
     * Variant 2: the first constructor argument is stored in secondArg and the second in firstArg,
     * and invoke reads them back in that swapped pairing, so PickerMessage gets ownerId and then
     * brandTitle.
     */
    public MultiVariantContentLambda(String ownerId, String brandTitle, Function0 onAction, int changedFlags) {
        variant = 2;
        this.secondArg = ownerId;
        this.firstArg = brandTitle;
        this.onAction = onAction;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (variant) {
            case 0: {
                Modifier modifier = (Modifier) secondArg;
                MelneLinViewModel vm = (MelneLinViewModel) firstArg;
                Composer composer2 = (Composer) composer;
                ((Integer) changed).intValue();
                int flags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                MelneLinScreenKt.MelneLinScreen(onAction, modifier, vm, composer2, flags);
                return Unit.INSTANCE;
            }
            case 1: {
                PostDetailUiState uiState = (PostDetailUiState) firstArg;
                Modifier modifier = (Modifier) secondArg;
                Composer composer2 = (Composer) composer;
                ((Integer) changed).intValue();
                int flags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                PostDetailScreenKt.PostDetailPreviewContent(uiState, onAction, modifier, composer2, flags);
                return Unit.INSTANCE;
            }
            default: {
                String ownerId = (String) secondArg;
                String brandTitle = (String) firstArg;
                Composer composer2 = (Composer) composer;
                ((Integer) changed).intValue();
                int flags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                PublishDestinationKt.PickerMessage(ownerId, brandTitle, onAction, composer2, flags);
                return Unit.INSTANCE;
            }
        }
    }
}
