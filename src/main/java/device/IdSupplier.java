/*
 * Contract for a device id source, with a callback-based fetch.
 */
package device;

/**
 * 封装设备id的获取
 */
public interface IdSupplier {
    boolean isSupported();

    String getId();

    boolean isLimited();

    void fetch(Callback callback);
}
