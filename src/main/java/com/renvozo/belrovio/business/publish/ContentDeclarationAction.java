/*
 * Turns a one-argument selection callback into a no-argument action by binding a content
 * declaration type when the action is built. Each invoke passes that same type to onSelected and
 * returns Kotlin's Unit.
 */
package com.renvozo.belrovio.business.publish;

import com.renvozo.belrovio.business.publish.model.ContentDeclarationType;

import kotlin.Unit;

public final class ContentDeclarationAction implements kotlin.jvm.functions.Function0 {

    public final kotlin.jvm.functions.Function1 onSelected;

    public final ContentDeclarationType contentType;


    public ContentDeclarationAction(
    ContentDeclarationType contentType,
    kotlin.jvm.functions.Function1 onSelected
) {
        super();
        this.onSelected = onSelected;
        this.contentType = contentType;
    }

    @Override
    public Object invoke() {
        kotlin.jvm.functions.Function1 it = this.onSelected;
        ContentDeclarationType contentType = this.contentType;
        // The constructor does not check onSelected, so a null callback fails here with
        // NullPointerException on the first invoke rather than at construction.
        it.invoke(contentType);
        return Unit.INSTANCE;
    }
}
