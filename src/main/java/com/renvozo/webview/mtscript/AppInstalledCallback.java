/*
 * Answers the checkAppInstalled command. For each package name in the model, it asks the package
 * manager from AppContextHolder.instance whether the package exists and collects 1 or 0 in list
 * order. It then posts the list back to the page as a javascript MTJs.postMessage call built
 * around the script's handler code.
 */
package com.renvozo.webview.mtscript;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.AppContextHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AppInstalledCallback
        extends BaseCommandScript.JsonParamCallback<MTCommandCheckAppInstalledScript.Model> {

    public final MTCommandCheckAppInstalledScript script;

    public AppInstalledCallback(MTCommandCheckAppInstalledScript script) {
        // JsonParamCallback is an inner class of BaseCommandScript, so script.super binds this
        // callback to that script as its enclosing instance.
        script.super(MTCommandCheckAppInstalledScript.Model.class);
        this.script = script;
    }

    @Override
    public final void onReceiveValue(MTCommandCheckAppInstalledScript.Model model) {
        List<String> packages = model.packages;
        // A null or empty package list posts nothing back to the page.
        if (packages != null && packages.size() > 0) {
            List<String> pkgList = model.packages;
            ArrayList<Integer> results = new ArrayList<>();
            for (String pkg : pkgList) {
                int installed = 0;
                PackageInfo info = null;
                try {
                    info = AppContextHolder.instance.getPackageManager().getPackageInfo(pkg, 0);
                } catch (PackageManager.NameNotFoundException ignored) {
                }
                if (info != null) {
                    installed = 1;
                }
                results.add(installed);
            }

            BaseCommandScript script = this.script;
            StringBuilder builder = new StringBuilder();
            builder.append("javascript:MTJs.postMessage({handler:");
            builder.append(script.getHandlerCode());
            builder.append(",result:{platform:'android',apps:");
            // Arrays.toString yields a bracketed list, so packages [a, b] with only a installed
            // give apps:[1, 0].
            builder.append(Arrays.toString(results.toArray()));
            builder.append("}});");
            script.doJsPostMessage(builder.toString());
        }

    }
}
