/*
 * Dispatches on the kind index to one of eight actions over the two stored objects, casting each
 * object to the type its action needs. A kind paired with the wrong objects therefore fails with
 * ClassCastException when invoked. Actions done only for effect return Unit, and the others pass
 * back the result of the call they make. Any index outside 0 to 6, negative ones included, falls
 * to the default action.
 */
package androidx.activity.compose;

import androidx.compose.foundation.text.Handle;
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState;
import androidx.compose.material3.SearchBarDefaults;
import androidx.compose.material3.SearchBarState;

import com.renvozo.library.account.activity.login.AccountSdkLoginActivity;
import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.mtsubxml.api.ApiCallback;
import com.renvozo.belrovio.business.clipboard.ClipboardRecognitionCoordinator;
import com.renvozo.belrovio.business.main.MainTab;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;

import app.logging.MtssLog;

import api.model.ErrorData;

// Supplies the result of one of several actions on the two stored targets, selected by the kind index.
public final class x implements Function0 {
    public final int a;
    public final Object b;
    public final Object c;

    public x(int kind, Object obj, Object obj2) {
        this.a = kind;
        this.b = obj;
        this.c = obj2;
    }

    @Override
    public final Object invoke() {
        switch (this.a) {
            case 0:
                ((ComposePredictiveBackHandler) this.b).d = (Function2) this.c;
                return Unit.INSTANCE;
            case 1:
                TextFieldSelectionState state = (TextFieldSelectionState) this.b;
                Handle handle = (Handle) this.c;
                return TextFieldSelectionState.f(state, handle);
            case 2:
                return SearchBarDefaults.a((SearchBarState) this.b, (CoroutineScope) this.c);
            case 3:
                return AccountSdkLoginActivity.startLoginAfterAgreeTip((AccountSdkLoginActivity) this.b, (MobileOperator) this.c);
            case 4:
                ErrorData error = (ErrorData) this.b;
                ApiCallback callback = (ApiCallback) this.c;
                // Logs the failure with the error's string form before forwarding the error to the
                // callback's onError.
                MtssLog.info("LanveBexApiHelper", "getUserContract->onSubRequestFailed:" + error);
                callback.onError(error);
                return Unit.INSTANCE;
            case 5:
                ClipboardRecognitionCoordinator coordinator = (ClipboardRecognitionCoordinator) this.b;
                String normalizedText = (String) this.c;
                coordinator.state.b.b(normalizedText);
                return Unit.INSTANCE;
            // This case and the default both call the stored function with the second object and
            // differ only in the cast: a MainTab here, a Function0 in the default.
            case 6:
                ((Function1) this.b).invoke((MainTab) this.c);
                return Unit.INSTANCE;
            default:
                ((Function1) this.b).invoke((Function0) this.c);
                return Unit.INSTANCE;
        }
    }
}
