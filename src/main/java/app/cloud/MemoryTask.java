/*
 * Runnable that runs one of two static actions, chosen by a kind fixed at construction: kind 0
 * runs the cloud init task, and any other value uploads old memory data.
 */
package app.cloud;

import com.renvozo.library.appcia.control.MTCloudControl;
import com.renvozo.library.appcia.memory.core.MtMemoryProcessor;

public final class MemoryTask implements Runnable {
    public final int kind;

    public MemoryTask(int i) {
        this.kind = i;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MTCloudControl.runInitTask();
                return;
            default:
                MtMemoryProcessor.uploadOldData();
                return;
        }
    }
}
