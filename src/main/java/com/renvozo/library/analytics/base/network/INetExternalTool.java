package com.renvozo.library.analytics.base.network;

/**
 * The app's own network monitor, asked instead of the system when the app hands one in.
 */
public interface INetExternalTool {
    boolean isNetConnected();

    String getNetWorkType();
}
