/*
 * A zero-argument callback where an id fixed at construction selects one of nine actions on a
 * single captured object, cast to suit each case. Ids 0 to 3 return the results of static helpers
 * on a text field node, a selection state, a State and a Url. Id 5 and the default wrap the
 * captured repository or provider in a new object. Ids 4 and 7 act only for effect and return
 * Unit: one invokes a function with a new value, the other sets a MutableState to true.
 */
package androidx.compose.foundation.text.input.internal;

import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState;
import androidx.compose.material3.internal.TextFieldImplKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import app.account.AccountService;

import com.renvozo.belrovio.business.creation.GenerationHistoryViewModel;
import com.renvozo.belrovio.business.creation.repository.CreationRepository;

import io.ktor.http.Url;

import kotlin.Unit;

import provider.ValueProvider;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

public final class t1_2 implements Function0 {

    public final int a;
    public final Object b;

    /**
     * The id comes second here. The object's type must match the id's case, or the cast throws
     * ClassCastException.
     */
    public t1_2(Object instance, int id) {
        this.a = id;
        this.b = instance;
    }

    @Override
    public final Object invoke() {
        switch (this.a) {
            case 0:
                return TextFieldDecoratorModifierNode.p((TextFieldDecoratorModifierNode) this.b);
            case 1:
                return TextFieldSelectionState.k((TextFieldSelectionState) this.b);
            case 2:
                return TextFieldImplKt.k((State) this.b);
            case 3:
                return Url.d((Url) this.b);
            case 4:
                ((Function1) this.b).invoke(new androidx.lifecycle.viewmodel.compose.a_2(2));
                return Unit.INSTANCE;
            case 5:
                return new GenerationHistoryViewModel((CreationRepository) this.b);
            case 6:
                String userId = ((AccountService) this.b).getUserId();
                // Returns the id only when logged in and kotlin.text.StringsKt.isBlank(userId) is false,
                // otherwise null; getUserId runs before the login check.
                return (((AccountService) this.b).isLoggedIn() && !kotlin.text.StringsKt.isBlank(userId)) ? userId : null;
            case 7:
                ((MutableState) this.b).setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            default:
                return new ValueProvider.Wrapper((ValueProvider) this.b);
        }
    }
}
