/*
 * Builds a permission-guide URL from a host plus a security program's type, short package name and
 * optional version code.
 */
package com.renvozo.library.account.camera.library;

import androidx.annotation.Keep;

@Keep
public class MTCameraCompat {

    public static String getPermissionGuideUrl(String host, MTCamera.SecurityProgram program) {
        StringBuilder sb = new StringBuilder();
        sb.append("https://api.vendor.example/");
        sb.append(host);
        sb.append("/setting/");
        sb.append(program.getType());
        sb.append("/");
        sb.append(program.getShortPackageName());
        // A zero version code adds no suffix, while version 7 appends "#7".
        if (program.getVersionCode() != 0) {
            sb.append("#");
            sb.append(program.getVersionCode());
        }
        return sb.toString();
    }
}
