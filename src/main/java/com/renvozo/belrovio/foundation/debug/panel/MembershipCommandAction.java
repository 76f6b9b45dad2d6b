/*
 * Zero-argument click callback that turns one fixed membership choice into its command string at
 * click time and passes that string on.
 */
package com.renvozo.belrovio.foundation.debug.panel;

import kotlin.Unit;

/**
 * 会员指令按钮点击回调
 *
 * <p>把会员类型对应的指令值交给 onCommand
 */
public final class MembershipCommandAction implements kotlin.jvm.functions.Function0 {
    /**
     * 指令回调（接收指令值字符串）
     */
    public final kotlin.jvm.functions.Function1 onCommand;
    /**
     * 要发送的会员类型
     */
    public final MembershipType membership;

    public MembershipCommandAction(kotlin.jvm.functions.Function1 onCommand, MembershipType membership) {
        this.onCommand = onCommand;
        this.membership = membership;
    }

    @Override
    public final Object invoke() {
        MembershipType membership = this.membership;
        // The value is read on each click rather than at construction, so onCommand receives
        // whatever getCommandValue returns at that moment.
        String commandValue = membership.getCommandValue();
        onCommand.invoke(commandValue);
        return Unit.INSTANCE;
    }
}
