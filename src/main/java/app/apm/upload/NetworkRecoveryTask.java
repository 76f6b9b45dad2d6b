/*
 * Switches the shared network callback from a worker thread: disconnected true unregisters it, and
 * false registers it against the stored Application.
 */
package app.apm.upload;

public final class NetworkRecoveryTask implements Runnable {

    public final boolean disconnected;

    public NetworkRecoveryTask(boolean disconnected) {
        this.disconnected = disconnected;
    }

    @Override
    public final void run() {
        NetworkMonitor.updateNetworkCallback(BaseApmUploader.application, !disconnected);
    }

}
