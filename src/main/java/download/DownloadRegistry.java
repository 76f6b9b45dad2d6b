package download;

/**
 * Guards the registry of download records that breakpoint resume reads.
 */
public final class DownloadRegistry {
    public static final Object lock = new Object();
}
