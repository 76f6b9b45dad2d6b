/*
 * Applies the outcome of one share request to Compose state, but only if that request is still the
 * latest. On a match it clears the job and in-flight states, then checks whether
 * interop.Results.failureOf finds a Throwable in the result. If it does not, the unwrapped
 * ProfileShareContent is stored and the success flag is set. If it does, the stored content is
 * cleared and the profile_share_failed toast is shown.
 */
package com.renvozo.belrovio.business.profile.self;

import androidx.compose.runtime.MutableState;

import com.renvozo.belrovio.R;

import kotlin.Unit;

import share.ProfileShareContent;
import app.toast.ToastHelper;

public final class ShareResultCallback implements kotlin.jvm.functions.Function1 {
    /**
     * requestId is fixed per callback and compared against the shared latestRequestId, which other
     * code advances when it starts a newer request.
     */
    public final int requestId;
    public final MutableState latestRequestId;
    public final MutableState shareJob;
    public final MutableState shareInFlight;
    public final MutableState resultState;
    public final MutableState shareSucceeded;

    public ShareResultCallback(int requestId, MutableState latestRequestId, MutableState shareJob,
            MutableState shareInFlight, MutableState resultState, MutableState shareSucceeded) {
        this.requestId = requestId;
        this.latestRequestId = latestRequestId;
        this.shareJob = shareJob;
        this.shareInFlight = shareInFlight;
        this.resultState = resultState;
        this.shareSucceeded = shareSucceeded;
    }

    @Override
    public final Object invoke(Object obj) {
                // Results of superseded requests are ignored.
        if (this.requestId == ((Number) this.latestRequestId.getValue()).intValue()) {
            // The job and busy flag are reset before the result is inspected, so they clear on
            // both success and failure.
            this.shareJob.setValue(null);
            this.shareInFlight.setValue(Boolean.FALSE);
            Throwable th = interop.Results.failureOf(obj);
            if (th == null) {
                this.resultState.setValue((ProfileShareContent) interop.Results.valueOf(obj));
                this.shareSucceeded.setValue(Boolean.TRUE);
            } else {
                // A failed result leaves shareSucceeded unchanged, so a TRUE value from an earlier
                // success is not reset here.
                this.resultState.setValue(null);
                ToastHelper.show(R.string.profile_share_failed);
            }
        }
        return Unit.INSTANCE;
    }
}
