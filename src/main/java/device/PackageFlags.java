/*
 * Builds PackageInfoFlags of zero, asking for no extra package details.
 */
package device;

import android.content.pm.PackageManager;

public final class PackageFlags {
    public static PackageManager.PackageInfoFlags defaultFlags() {
        return PackageManager.PackageInfoFlags.of(0L);
    }
}
