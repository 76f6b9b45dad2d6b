/*
 * One restart lambda is shared by two composables, and caseIndex picks which one runs. Case 0
 * reruns communityPostShareFeedback with a string and a callback; any other value reruns
 * OfficialNotificationCard with a notification and its kind. The two Object fields are cast to the
 * types the running branch needs, so the index must be paired with matching arguments or the cast
 * in invoke fails.
 */
package com.renvozo.belrovio.business.community.detail;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.renvozo.belrovio.business.profile.sidebar.OfficialNotificationKind;
import com.renvozo.belrovio.business.profile.sidebar.OfficialNotificationListScreenKt;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import dravozo.UserNotification;

public final class PostDetailTitleOrNotificationRecomposer implements Function2 {
    public final int caseIndex;
    public final Object first;
    public final Object second;
    public final int changedFlags;

    /**
     * The first int is the flags word and the second is the case index, which is the reverse of
     * the field order.
     */
    public PostDetailTitleOrNotificationRecomposer(int i2, int i10, Object obj, Object obj2) {
        this.caseIndex = i10;
        this.first = obj;
        this.second = obj2;
        this.changedFlags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        switch (caseIndex) {
            case 0:
                Composer composer = (Composer) obj;
                ((Number) obj2).intValue();
                PostDetailScreenKt.communityPostShareFeedback((String) first, (Function0) second, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return unit;
            default:
                Composer composer2 = (Composer) obj;
                ((Number) obj2).intValue();
                OfficialNotificationListScreenKt.OfficialNotificationCard((UserNotification) first, (OfficialNotificationKind) second, composer2, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return unit;
        }
    }
}
