/*
 * IdSupplier for when no id source is available. It reports unsupported and not limited, returns
 * an empty id, and its fetch fails the callback at once with TeemoException.
 */
package device;

import com.bradalin.base.TeemoException;

public final class UnsupportedIdSupplier implements IdSupplier {

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public String getId() {
        return "";
    }

    @Override
    public boolean isLimited() {
        return false;
    }

    @Override
    public void fetch(Callback callback) {
        callback.onFailure(new TeemoException("Unsupported"));
    }
}
