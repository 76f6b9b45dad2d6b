/*
 * Zero-argument callback shared by two unrelated actions, chosen by an integer mode. One records
 * the creation source and navigates to the generation screen; the other opens a policy document
 * through the publish helper. The three untyped fields are cast only inside invoke, so the objects
 * given to the constructor must match the mode or the cast fails when the callback runs.
 */
package com.renvozo.belrovio.business.main.navigation;

import android.content.Context;

import androidx.compose.ui.focus.FocusManager;
import androidx.compose.ui.platform.SoftwareKeyboardController;

import com.renvozo.belrovio.business.creation.CreationSource;
import com.renvozo.belrovio.business.creation.navigation.CreationSourceState;
import com.renvozo.belrovio.business.main.CreationGeneration;
import com.renvozo.belrovio.business.publish.PublishDestinationKt;
import com.renvozo.belrovio.foundation.policy.PolicyDocument;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Mode 0 opens creation from the home source; any other mode opens the content declaration policy.
public final class CreationHomeAction implements Function0 {
    public final Object creationNavigationOrFocus;
    public final int mode;
    public final Object navigationOrKeyboard;
    public final Object callbackOrContext;

    /**
     * Arguments land in fields by position, not by type. For mode 0 pass the source state, the
     * navigation controller and the completion callback; for any other mode pass the focus
     * manager, the keyboard controller and the context.
     */
    public CreationHomeAction(Object obj, int i, Object obj2, Object obj3) {
        this.mode = i;
        this.creationNavigationOrFocus = obj;
        this.navigationOrKeyboard = obj2;
        this.callbackOrContext = obj3;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                CreationSourceState creationNavigation = (CreationSourceState) this.creationNavigationOrFocus;
                NavigationController navigation = (NavigationController) this.navigationOrKeyboard;
                Function0 onCreate = (Function0) this.callbackOrContext;
                // The source is set before navigating, so it stays CREATION_HOME even when
                // navigate returns false and onCreate is not called.
                creationNavigation.setSource(CreationSource.CREATION_HOME);
                if (navigation.navigate(CreationGeneration.INSTANCE)) {
                    onCreate.invoke();
                }
                return Unit.INSTANCE;
            default:
                PublishDestinationKt.openPolicyDocument((FocusManager) this.creationNavigationOrFocus, (SoftwareKeyboardController) this.navigationOrKeyboard,
                        (Context) this.callbackOrContext, PolicyDocument.NOTE_CONTENT_DECLARATION);
                return Unit.INSTANCE;
        }
    }
}
