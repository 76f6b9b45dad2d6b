package com.renvozo.belrovio.business.album;

import kotlin.Unit;
import functions.OneArgFunction;
import functions.ZeroArgAction;

import com.renvozo.belrovio.business.creation.CreationSwitchAction;

/**
 * One class serves two callbacks, chosen by mode. Mode 0 reports a cancelled picker; any other
 * value sends CreationSwitchAction(0) to the same callback.
 */
public final class AlbumNavigationCallback implements ZeroArgAction {
    public final int mode;
    public final OneArgFunction callback;

    public AlbumNavigationCallback(OneArgFunction oneArgFunction, int mode) {
        this.mode = mode;
        this.callback = oneArgFunction;
    }

    @Override
    public final Object invoke() {
        int i = this.mode;
        OneArgFunction oneArgFunction = this.callback;
        // Only 0 is special; 1 and -1, for example, both switch.
        switch (i) {
            case 0:
                oneArgFunction.invoke(AlbumPickerResult.Cancelled.INSTANCE);
                return Unit.INSTANCE;
            default:
                CreationSwitchAction action = new CreationSwitchAction(0);
                oneArgFunction.invoke(action);
                return Unit.INSTANCE;
        }
    }
}
