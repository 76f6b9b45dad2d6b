package app.apm.upload;

/**
 * The APM keys and version of this app. The static fields are read from the manifest's APM_*
 * meta-data; each uploader session copies them into its own config.
 */
public final class ApmConfig extends UploadConfig {
    public static volatile String sAppKey;
    public static volatile String sRsaKey;
    public static volatile String sPassword;
    public static volatile String sChannel;
    public static volatile String sVersionName;
    public static volatile int sVersionCode;
    public static volatile int sApmVersion;

    public final String appKey;
    public final String rsaKey;
    public final String password;
    public String channel;
    public String versionName;
    public int versionCode;
    public int apmVersion;

    public ApmConfig(String appKey, String rsaKey, String password) {
        super(null, null, null);
        this.appKey = appKey;
        this.rsaKey = rsaKey;
        this.password = password;
    }
}
