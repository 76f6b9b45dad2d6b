/*
 * Click action that opens the bead page for the current creation. It trims the creation id from
 * the UI state and records an analytics click, which differs between the new and manual flows. It
 * builds the page URL by combining the state's bead URL with that id through withCreationId. The
 * URL goes to onOpenUrl only when both the id and the built URL are usable.
 */
package com.renvozo.belrovio.business.creation.decompose;

import androidx.compose.runtime.State;

import com.renvozo.belrovio.R;
import com.renvozo.belrovio.business.creation.CreationAnalyticsKt;
import com.renvozo.belrovio.business.creation.CreationSource;
import com.renvozo.belrovio.foundation.web.WebUrlKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import app.toast.ToastHelper;

public final class RemoveBeadsAction implements Function0 {

    public final Function1 onOpenUrl;
    public final boolean isNewFlow;
    public final CreationSource source;
    public final State uiState;

    public RemoveBeadsAction(boolean isNewFlow, CreationSource source, Function1 onOpenUrl, State uiState) {
        this.isNewFlow = isNewFlow;
        this.source = source;
        this.onOpenUrl = onOpenUrl;
        this.uiState = uiState;

    }

    @Override
    public final Object invoke() {
        // The trimmed id is used for the analytics call, for building the URL and for the
        // emptiness check. A whitespace-only id therefore counts as empty.
        String creationId = kotlin.text.StringsKt.trim(((DecomposeUiState) this.uiState.getValue()).getCreationId()).toString();
        // Tracking happens before validation, so a click is recorded even when the toast is shown
        // instead. Both branches use the same fixed label string.
        if (this.isNewFlow) {
            CreationAnalyticsKt.trackAiSplitResultClick(this.source, creationId, "\u53bb\u62fc\u8c46");
        } else {
            CreationAnalyticsKt.trackDrawingHandResultClick(this.source, creationId, "\u53bb\u62fc\u8c46", ((DecomposeUiState) this.uiState.getValue()).isManualFromAi());
        }
        // withCreationId may return null, which the check below treats the same as an empty id.
        String withCreationId = WebUrlKt.withCreationId(((DecomposeUiState) this.uiState.getValue()).getBeadUrl(), creationId);
        // Either an empty trimmed id or a null URL shows the unavailable-URL toast, the same
        // message the edit action uses. In that case onOpenUrl is not called.
        if (creationId.length() == 0 || withCreationId == null) {
            ToastHelper.show(R.string.creation_work_url_unavailable);
        } else {
            this.onOpenUrl.invoke(withCreationId);
        }
        return Unit.INSTANCE;
    }
}
