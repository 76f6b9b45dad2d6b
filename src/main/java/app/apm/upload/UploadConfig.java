package app.apm.upload;

/**
 * Per-upload fields are instance state. The static volatile fields are process-wide settings
 * written by BaseApmUploader.init and shared by all instances.
 */
public class UploadConfig {

    public final String filePath;

    public final String fileName;

    public final String content;

    public String requestUrl;

    public int retryCount = 0;

    public int maxRetry = 0;

    public String traceTag = null;

    public static volatile String channel;

    public static volatile int platform;
    public static volatile String productId;
    public static volatile String appKey;
    public static volatile String appSecret;
    public static volatile String customHeader;
    public static volatile int sdkVersion;

    public UploadConfig(String filePath, String fileName, String content) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.content = content;
    }

}
