/*
 * Replays PublishDeclarationEditor on invoke. Compose supplies the Composer as the first argument,
 * and the captured values are passed on in the order they were received.
 */
package com.renvozo.belrovio.business.publish;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.renvozo.belrovio.business.publish.model.ContentDeclarationType;

import kotlin.Unit;

/**
 * Restart lambda for PublishDeclarationEditor. It captures the content type, the draft and the
 * five callbacks from the last call.
 */
public final class PublishDeclarationSectionComposable implements kotlin.jvm.functions.Function2 {

    public final ContentDeclarationType contentType;

    public final DeclarationDraft draft;

    public final kotlin.jvm.functions.Function1 onContentTypeChanged;

    public final kotlin.jvm.functions.Function0 onAdd;

    public final kotlin.jvm.functions.Function0 onRemove;

    public final kotlin.jvm.functions.Function0 onEdit;

    public final kotlin.jvm.functions.Function1 onValueChanged;

    /**
     * The $changed word from the call being replayed. It is stored as given and only adjusted when
     * invoke runs.
     */
    public final int changedFlags;


    public PublishDeclarationSectionComposable(
    ContentDeclarationType contentType,
    DeclarationDraft draft,
    kotlin.jvm.functions.Function1 onContentTypeChanged,
    kotlin.jvm.functions.Function0 onAdd,
    kotlin.jvm.functions.Function0 onRemove,
    kotlin.jvm.functions.Function0 onEdit,
    kotlin.jvm.functions.Function1 onValueChanged,
    int changedFlags
) {
        super();
        this.contentType = contentType;
        this.draft = draft;
        this.onContentTypeChanged = onContentTypeChanged;
        this.onAdd = onAdd;
        this.onRemove = onRemove;
        this.onEdit = onEdit;
        this.onValueChanged = onValueChanged;
        this.changedFlags = changedFlags;
    }

    @Override
    public Object invoke(Object p0, Object p1) {
        Composer $composer = (Composer) p0;
        // The cast and unboxing throw if the second argument is null or not an Integer, so the
        // editor is never reached in that case.
        int it = (Integer) p1;
        // Arguments are matched by position. onAdd, onRemove and onEdit are all Function0, and
        // onContentTypeChanged and onValueChanged are both Function1, so swapping two of the same
        // type would still compile but wire the wrong handler. Setting bit 0 with | 1 marks this
        // as a forced call that Compose runs instead of skipping, and the word then goes through
        // updateChangedFlags.
        PublishDeclarationSectionKt.PublishDeclarationEditor(
          this.contentType, 
          this.draft, 
          this.onContentTypeChanged, 
          this.onAdd, 
          this.onRemove, 
          this.onEdit, 
          this.onValueChanged, 
          $composer,
          RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)
        );
        return Unit.INSTANCE;
    }
}
