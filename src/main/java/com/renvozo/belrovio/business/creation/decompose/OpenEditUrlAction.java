/*
 * Click action that opens the creation's edit page. It reads the work URL from the current UI
 * state and trims it. It records an analytics click, which differs between the new and manual
 * flows. Then it either shows a toast when the URL is empty or passes the URL to onOpenUrl.
 */
package com.renvozo.belrovio.business.creation.decompose;

import androidx.compose.runtime.State;

import com.renvozo.belrovio.R;
import com.renvozo.belrovio.business.creation.CreationAnalyticsKt;
import com.renvozo.belrovio.business.creation.CreationSource;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import app.toast.ToastHelper;

public final class OpenEditUrlAction implements Function0 {

    public final State uiState;
    /**
     * Receives the trimmed URL string as its only argument.
     */
    public final Function1 onOpenUrl;
    public final boolean isNewFlow;
    public final CreationSource source;

    public OpenEditUrlAction(boolean isNewFlow, CreationSource source, Function1 onOpenUrl, State uiState) {
        this.isNewFlow = isNewFlow;
        this.source = source;
        this.onOpenUrl = onOpenUrl;
        this.uiState = uiState;
    }

    @Override
    public final Object invoke() {
        // Trimming makes a URL made only of whitespace count as empty below. For example, "  "
        // becomes "" and leads to the toast.
        String workUrl = kotlin.text.StringsKt.trim(((DecomposeUiState) this.uiState.getValue()).getWorkUrl()).toString();
        // The click is tracked before the URL check, so it is recorded even when nothing opens.
        // Both branches send the same fixed label string.
        if (this.isNewFlow) {
            CreationAnalyticsKt.trackAiSplitResultClick(this.source, ((DecomposeUiState) this.uiState.getValue()).getCreationId(), "\u7f16\u8f91\u56fe\u7eb8");
        } else {
            CreationAnalyticsKt.trackDrawingHandResultClick(this.source, ((DecomposeUiState) this.uiState.getValue()).getCreationId(), "\u7f16\u8f91\u56fe\u7eb8", ((DecomposeUiState) this.uiState.getValue()).isManualFromAi());
        }
        // An empty trimmed URL shows the unavailable-URL toast and never calls onOpenUrl.
        if (workUrl.length() == 0) {
            ToastHelper.show(R.string.creation_work_url_unavailable);
        } else {
            this.onOpenUrl.invoke(workUrl);
        }
        return Unit.INSTANCE;
    }
}
