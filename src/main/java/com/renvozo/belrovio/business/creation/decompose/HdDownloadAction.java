/*
 * Click action for the HD download button on the decompose result. It ignores the click while a
 * download is already marked as running or the UI state reports processing. Otherwise it records
 * an analytics click, which differs between the new flow and the manual flow. It then marks the
 * download as running and starts runHdDownload with the fragment, context, repository, completion
 * callback, coroutine scope and presentation state. The downloadingState flag is the guard the
 * repeated-click check reads.
 */
package com.renvozo.belrovio.business.creation.decompose;

import android.content.Context;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import com.renvozo.belrovio.business.creation.CreationAnalyticsKt;
import com.renvozo.belrovio.business.creation.CreationSource;
import com.renvozo.belrovio.business.creation.download.CreationHdDownloadPresentationState;
import com.renvozo.belrovio.business.creation.repository.CreationRepository;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class HdDownloadAction implements Function0 {

    public final State uiState;
    public final CreationRepository repository;
    public final Function0 onDownloaded;
    /**
     * Selects the analytics call: the AI split tracker when true, the drawing-hand tracker, which
     * also reports isManualFromAi, when false.
     */
    public final boolean isNewFlow;
    public final kotlinx.coroutines.CoroutineScope scope;
    public final CreationHdDownloadPresentationState presentationState;
    public final CreationSource source;
    /**
     * Holds a Boolean. A true value makes every further click return without tracking or starting
     * work.
     */
    public final MutableState downloadingState;
    public final androidx.fragment.app.FragmentActivity fragment;
    public final Context context;

    public HdDownloadAction(boolean isNewFlow, CreationSource source, kotlinx.coroutines.CoroutineScope scope, MutableState downloadingState, State uiState, androidx.fragment.app.FragmentActivity fragment, Context context, CreationRepository repository, Function0 onDownloaded, CreationHdDownloadPresentationState presentationState) {
        this.isNewFlow = isNewFlow;
        this.source = source;
        this.scope = scope;
        this.downloadingState = downloadingState;
        this.uiState = uiState;
        this.fragment = fragment;
        this.context = context;
        this.repository = repository;
        this.onDownloaded = onDownloaded;
        this.presentationState = presentationState;
    }

    @Override
    public final Object invoke() {
        MutableState mutableState = this.downloadingState;
        // Ignored while a download is running or the result is still processing.
        if (!((Boolean) mutableState.getValue()).booleanValue() && !((DecomposeUiState) this.uiState.getValue()).isProcessing()) {
            // Both analytics branches report the same fixed label string and the creation id read
            // from the current UI state.
            if (this.isNewFlow) {
                CreationAnalyticsKt.trackAiSplitResultClick(this.source, ((DecomposeUiState) this.uiState.getValue()).getCreationId(), "\u4e0b\u8f7d\u9ad8\u6e05\u56fe\u7eb8");
            } else {
                CreationAnalyticsKt.trackDrawingHandResultClick(this.source, ((DecomposeUiState) this.uiState.getValue()).getCreationId(), "\u4e0b\u8f7d\u9ad8\u6e05\u56fe\u7eb8", ((DecomposeUiState) this.uiState.getValue()).isManualFromAi());
            }
            // The flag is set to true before runHdDownload is called, so a second click arriving
            // after this point sees true and returns early.
            mutableState.setValue(Boolean.TRUE);
            // The started work (runHdDownload, launched in scope) receives the same
            // downloadingState and uiState objects, not snapshots of their current values.
            DecomposeHdDownloadKt.runHdDownload(this.fragment, this.context, this.repository, this.onDownloaded, this.isNewFlow, this.scope, this.presentationState, this.uiState, mutableState);
        }
        return Unit.INSTANCE;
    }
}
