package com.renvozo.belrovio.business.main.navigation;

import android.app.Activity;


import com.renvozo.library.appcia.crash.upload.UploadActionTask;
import com.renvozo.belrovio.business.creation.CreationSource;
import com.renvozo.belrovio.business.creation.navigation.CreationSourceState;
import com.renvozo.belrovio.foundation.service.model.AppLoginTrigger;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * The meaning of primary, secondary and tertiary depends on kind. Each branch casts them to
 * different types, so callers must pass the triple that matches the kind they choose. Kind 0
 * opened the drawer through the compiler's coroutine class of the first host
 * ({@code AppRootNavigationHostKt$AppRootNavigationHost$1$3$1$1}), which no file holds; nothing in
 * the build builds it.
 */
public final class LoginTriggerAction implements Function0 {
    public final int kind;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;

    public LoginTriggerAction(Object primary, int kind, Object secondary, Object tertiary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                throw new kotlin.NoWhenBranchMatchedException();
            case 1:
                {
                    BackStackNavigator backStackNavigator = (BackStackNavigator) this.primary;
                    NavigationState navigationState = (NavigationState) this.secondary;
                    Activity activity = (Activity) this.tertiary;
                    UploadActionTask uploadActionTask = new UploadActionTask(2, navigationState, activity);
                    backStackNavigator.getRunBackAction().invoke(uploadActionTask);
                    return Unit.INSTANCE;
                }
            default:
                {
                    CreationSourceState creationSourceState = (CreationSourceState) this.primary;
                    AppCreationCoordinator appCreationCoordinator = (AppCreationCoordinator) this.secondary;
                    Function0 onStarted = (Function0) this.tertiary;
                    // The source is set before the login check, so it stays CREATION_HOME even if
                    // login is refused and the canvas never opens.
                    creationSourceState.setSource(CreationSource.CREATION_HOME);
                    OpenBlankCanvasAction openBlankCanvasAction = new OpenBlankCanvasAction(appCreationCoordinator, onStarted);
                    // OpenBlankCanvasAction is handed to requireLogin, so loginGuard decides
                    // whether and when the canvas opens.
                    appCreationCoordinator.getLoginGuard$belrovio().requireLogin(AppLoginTrigger.CREATION, openBlankCanvasAction);
                    return Unit.INSTANCE;
                }
        }
    }
}
