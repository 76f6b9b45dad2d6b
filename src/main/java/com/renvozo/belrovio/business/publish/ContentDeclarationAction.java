package com.renvozo.belrovio.business.publish;

import com.renvozo.belrovio.business.publish.model.ContentDeclarationType;

import kotlin.Unit;

/**
 * Click action that passes its fixed contentType to onSelected. Each instance is bound to one type
 * when it is constructed.
 */
public final class ContentDeclarationAction implements ud.a_2 {

    public final ud.l onSelected;

    public final ContentDeclarationType contentType;


    public ContentDeclarationAction(
    ContentDeclarationType contentType,
    ud.l onSelected
) {
        super();
        this.onSelected = onSelected;
        this.contentType = contentType;
    }

    @Override
    public Object invoke() {
        ud.l it = this.onSelected;
        ContentDeclarationType contentType = this.contentType;
        it.invoke(contentType);
        return Unit.INSTANCE;
    }
}
