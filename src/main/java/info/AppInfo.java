package info;

/**
 * The pay SDK's caller: the tag of the payment in progress (it marks the pay events) and the theme
 * of the cashier dialog (0: the default theme).
 */
public final class AppInfo {
    private static final AppInfo INSTANCE = new AppInfo();

    public volatile String tag = "";
    /** The app's distribution channel that pay requests carry; empty when none is set. */
    public volatile String channelId = "";
    public int theme;

    public static AppInfo getInstance() {
        return INSTANCE;
    }
}
