/*
 * A Runnable whose run only calls MtMightyService.b() and returns.
 */
package app.startup;

import com.renvozo.library.appcia.kit.MtMightyService;

public final class MightyStartTask implements Runnable {
    @Override
    public final void run() {
        MtMightyService.b();
    }
}
