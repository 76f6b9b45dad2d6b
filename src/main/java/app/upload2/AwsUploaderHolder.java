/*
 * Records the uploader factory class once. It uses double-checked locking on a volatile flag, so
 * when callers race only one of them assigns uploaderClass.
 */
package app.upload2;

import com.renvozo.puff.uploader.wrapper.AwsUploaderFactoryImpl;

public final class AwsUploaderHolder {
    public static Class uploaderClass = null;
    public static volatile boolean initialized = false;

    public static void initUploader() throws Exception {
        if (!initialized) {
            synchronized (AwsUploaderHolder.class) {
                if (!initialized) {
                    initialized = true;
                    uploaderClass = AwsUploaderFactoryImpl.class;
                }
            }
        }
    }
}
