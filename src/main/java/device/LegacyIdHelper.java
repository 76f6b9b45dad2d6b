/*
 * Deprecated WebLoadState implementation with only a no-argument constructor.
 */
package device;

import java.util.ArrayList;

@Deprecated
public final class LegacyIdHelper implements WebLoadState {

    public LegacyIdHelper() {
        new ArrayList<>();
        new ArrayList<>();
    }
}
