/*
 * Upload engine that can also receive a PuffBean through onBeanReady.
 */
package app.upload2;

import com.renvozo.puff.PuffBean;

public interface UploadBeanListener extends UploadEngine {
    void onBeanReady(PuffBean puffBean);
}
