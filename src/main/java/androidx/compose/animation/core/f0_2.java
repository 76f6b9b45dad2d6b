package androidx.compose.animation.core;

import androidx.compose.foundation.MagnifierNode;
import androidx.compose.foundation.contextmenu.ContextMenuState;
import androidx.compose.foundation.text.CommonContextMenuAreaKt;
import androidx.compose.foundation.text.input.internal.TextFieldDecoratorModifierNode;

import com.renvozo.library.account.activity.login.AccountSdkLoginBaseActivity;
import com.renvozo.library.account.activity.login.fragment.AccountSdkSmsInputFragment;

import io.ktor.client.engine.okhttp.OkHttpEngine;
import io.ktor.http.Url;

import java.util.List;

import kotlinx.coroutines.s0_2;

import dispatch.ContentDispatchKind;
import dispatch.ContentDispatchResult;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

/** Zero-argument function whose body is chosen by {@link #a}. */
public final class f0_2 implements Function0 {
    public final int a;
    public final Object b;

    /**
     * kind selects the branch in invoke; target must have the type that branch casts to, or invoke
     * throws ClassCastException.
     */
    public f0_2(Object target, int kind) {
        this.a = kind;
        this.b = target;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 to 8 have their own branches; any other value falls through to the last one,
        // which treats target as an OkHttpEngine.
        int i = a;
        Object target = this.b;
        if (i == 0) return Transition.c((Transition) target);
        if (i == 1) return MagnifierNode.a((MagnifierNode) target);
        if (i == 2) return CommonContextMenuAreaKt.h((ContextMenuState) target);
        if (i == 3) return TextFieldDecoratorModifierNode.m((TextFieldDecoratorModifierNode) target);
        if (i == 4) return Url.e((Url) target);
        if (i == 5) return AccountSdkLoginBaseActivity.createLoginViewModel((AccountSdkLoginBaseActivity) target);
        if (i == 6) return AccountSdkSmsInputFragment.createMViewModel((AccountSdkSmsInputFragment) target);
        // Kind 7 calls the function with true and returns Unit whatever it returned.
        if (i == 7) {
            ((Function1) target).invoke(Boolean.TRUE);
            return kotlin.Unit.INSTANCE;
        }
        // Kind 8 yields the list size as a boxed Integer.
        if (i == 8) return Integer.valueOf(((List) target).size());
        ((OkHttpEngine) target).d.getClass();
        // The getClass call above makes a null d field fail with NullPointerException before the
        // result is returned.
        ContentDispatchKind dispatcher = s0_2.a;
        return ContentDispatchResult.INSTANCE;
    }
}
