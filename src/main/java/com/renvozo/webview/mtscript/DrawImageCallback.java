/*
 * Receives the draw-image parameters, casts them to the script's Model, and runs a
 * DispatchRunnable built from this callback and that model through KotlinKtx.executeRunnable.
 */
package com.renvozo.webview.mtscript;

import com.renvozo.library.account.util.DispatchRunnable;
import com.renvozo.webview.utils.KotlinKtx;
import com.renvozo.webview.utils.UnProguard;

public final class DrawImageCallback extends BaseCommandScript.JsonParamCallback {

    /**
     * Public so that code holding only the callback can still reach the script it was created for.
     */
    public final MTCommandDrawImageScript script;

    public DrawImageCallback(MTCommandDrawImageScript script) {
        // The qualified super call ties this inner callback to the given script, and the Model
        // class passed here must match the cast in onReceiveValue.
        script.super(MTCommandDrawImageScript.Model.class);
        this.script = script;
    }

    @Override
    public final void onReceiveValue(UnProguard data) {
        final MTCommandDrawImageScript.Model model = (MTCommandDrawImageScript.Model) data;

        KotlinKtx.executeRunnable(new DispatchRunnable(2,this,model));
    }
}
