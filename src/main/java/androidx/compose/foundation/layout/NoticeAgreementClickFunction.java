package androidx.compose.foundation.layout;

import androidx.compose.ui.text.AnnotatedString;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

/**
 * One-argument callback; kind fixes the types of b, c and the argument.
 */
public final class NoticeAgreementClickFunction implements kotlin.jvm.functions.Function1 {

    public final Object b;

    public final Object c;

    // Selects which lambda body invoke runs.
    public final int a;

    public NoticeAgreementClickFunction(int kind, Object first, Object second) {
        this.a = kind;
        this.b = first;
        this.c = second;
    }

    @Override
    public final Object invoke(Object obj) {
        // Any kind but 0 and 1 receives an Integer offset. Kinds 0 and 1 were the libraries' own
        // lambdas, which the real artifacts hold.
        switch (this.a) {
            case 0:
            case 1:
                throw new kotlin.NoWhenBranchMatchedException();
            default:
                AnnotatedString annotatedString = (AnnotatedString) this.b;
                Function0 action = (Function0) this.c;
                int intValue = ((Integer) obj).intValue();
                // The action runs only if firstOrNull returns non-null for the "notice_agreement"
                // annotations covering this single offset. Other offsets do nothing.
                if (kotlin.collections.CollectionsKt.firstOrNull(annotatedString.getStringAnnotations("notice_agreement", intValue, intValue)) != null) {
                    action.invoke();
                }
                return Unit.INSTANCE;
        }
    }
}
