/*
 * Binds the four inputs that dismissPatternPickerSheet needs into a Function0, so code that
 * expects a plain no-argument callback can start it.
 */
package com.renvozo.belrovio.business.publish;

import androidx.compose.animation.core.Animatable;
import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;

/**
 * No-argument action that runs dismissPatternPickerSheet with the captured animation, visibility
 * state and coroutine scope. onFinished is handed on to dismissPatternPickerSheet rather than
 * called here.
 */
public final class PublishDestinationHideAction implements kotlin.jvm.functions.Function0 {

    public final kotlin.jvm.functions.Function0 onFinished;

    public final CoroutineScope scope;

    public final MutableState visibleState;

    public final Animatable offsetAnimation;


    /**
     * The constructor takes offsetAnimation first and onFinished last, the order
     * dismissPatternPickerSheet expects, although the fields are declared in the reverse order.
     */
    public PublishDestinationHideAction(
    Animatable offsetAnimation,
    MutableState visibleState,
    CoroutineScope scope,
    kotlin.jvm.functions.Function0 onFinished
) {
        super();
        this.onFinished = onFinished;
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
        // Unit.INSTANCE is returned because Function0.invoke must return an Object and Kotlin
        // callers expect Unit.
        return Unit.INSTANCE;
    }
}
