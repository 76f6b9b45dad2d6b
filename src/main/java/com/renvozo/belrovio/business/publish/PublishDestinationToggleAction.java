package com.renvozo.belrovio.business.publish;

import androidx.compose.animation.core.Animatable;
import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;

/**
 * Runs dismissPatternPickerSheet like the show and hide actions. Its constructor takes the
 * callbacks first and the animation last, the reverse of those classes, so callers must not reuse
 * their argument order.
 */
public final class PublishDestinationToggleAction implements kotlin.jvm.functions.Function0 {

    public final kotlin.jvm.functions.Function0 onFinished;

    public final kotlin.jvm.functions.Function0 onCancel;

    public final CoroutineScope scope;

    public final MutableState visibleState;

    public final Animatable offsetAnimation;


    public PublishDestinationToggleAction(
    kotlin.jvm.functions.Function0 onFinished,
    kotlin.jvm.functions.Function0 onCancel,
    CoroutineScope scope,
    MutableState visibleState,
    Animatable offsetAnimation
) {
        super();
        this.onFinished = onFinished;
        this.onCancel = onCancel;
        this.scope = scope;
        this.visibleState = visibleState;
        this.offsetAnimation = offsetAnimation;
    }

    @Override
    public Object invoke() {
        Animatable offsetAnimation = this.offsetAnimation;
        MutableState visibleState = this.visibleState;
        CoroutineScope scope = this.scope;
        kotlin.jvm.functions.Function0 onFinished = this.onFinished;
        PublishDestinationKt.dismissPatternPickerSheet(offsetAnimation, visibleState, scope, onFinished);
        return Unit.INSTANCE;
    }
}
