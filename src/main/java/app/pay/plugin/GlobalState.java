/*
 * Keeps a process-wide initialized flag and a SdkModule agent in plain static fields.
 */
package app.pay.plugin;

/**
 * 全局状态
 */
public final class GlobalState {

    public static boolean initialized = false;
    public static SdkModule agent = null;
}
