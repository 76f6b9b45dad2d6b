/*
 * A zero-argument callback whose kind picks one of three actions on two captured objects. Each
 * object is cast to the type its case expects. Kind 0 returns a TransformedTextFieldState helper's
 * result for a state and a codepoint transformation. Kind 1 logs, then passes product list data to
 * an API callback's onSuccess. Any other kind may run a captured action.
 */
package androidx.compose.foundation.text.input.internal;

import androidx.compose.runtime.State;

import app.logging.MtssLog;

import api.model.ProductListsData;

import com.renvozo.library.mtsubxml.api.ApiCallback;
import com.renvozo.belrovio.business.report.CommunityReportUiState;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class m2_2 implements Function0 {
    public final Object b;
    public final Object c;
    public final int a;

    public m2_2(int kind, Object arg1, Object arg2) {
        this.a = kind;
        this.b = arg1;
        this.c = arg2;
    }

    @Override
    public final Object invoke() {
        switch (this.a) {
            case 0:
                return TransformedTextFieldState.a((TransformedTextFieldState) this.b, (CodepointTransformation) this.c);
            case 1:
                ApiCallback callback = (ApiCallback) this.b;
                ProductListsData data = (ProductListsData) this.c;
                MtssLog.info("LanveBexApiHelper", "getEntranceProductsGroup->onSubRequestSuccess");
                callback.onSuccess(data);
                return Unit.INSTANCE;
            default:
                Function0 action = (Function0) this.b;
                // The state's value is read at call time, not at construction, so a submission
                // that starts later still suppresses the action.
                if (!((CommunityReportUiState) ((State) this.c).getValue()).isSubmitting) {
                    action.invoke();
                }
                return Unit.INSTANCE;
        }
    }
}
