/*
 * One Function0 class serves two click handlers, and the constructor that ran sets caseIndex to
 * pick which one: 0 for following a post's author, 1 for saving a split-result creation. The three
 * Object fields hold different types in each case and are cast back in invoke, so their meaning
 * depends on the constructor. The follow case only hands a deferred toggle to a login gate. The
 * save case trims the creation id, logs an AI or manual split click, then either opens the saved
 * page or shows an unavailable toast.
 */
package com.renvozo.belrovio.business.community.detail;

import androidx.compose.runtime.State;

import com.renvozo.belrovio.R;
import com.renvozo.belrovio.business.creation.CreationAnalyticsKt;
import com.renvozo.belrovio.business.creation.CreationSavedSourcePage;
import com.renvozo.belrovio.business.creation.CreationSource;
import com.renvozo.belrovio.business.creation.decompose.DecomposeUiState;

import community.model.PostDetail;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import app.toast.ToastHelper;

public final class FollowOrSaveAction implements Function0 {
    /**
     * 0 selects the follow branch, and any other value falls through to the save branch in invoke.
     */
    public final int caseIndex;
    public final Object firstArg;
    /**
     * In the save case, true marks an AI split result and false a manual one; this picks both the
     * analytics call and the source page.
     */
    public final boolean flag;
    public final Object secondArg;
    public final Object thirdArg;

    // 保存按钮点击处理
    public FollowOrSaveAction(boolean z, CreationSource creationSource, Function2 onOpenSaved, State state) {
        caseIndex = 1;
        this.flag = z;
        this.firstArg = creationSource;
        this.secondArg = onOpenSaved;
        this.thirdArg = state;
    }

    // 关注按钮点击处理
    public FollowOrSaveAction(Function1 onRequireFollowLogin, PostDetail postDetail, boolean z, PostDetailViewModel postDetailViewModel) {
        caseIndex = 0;
        this.firstArg = onRequireFollowLogin;
        this.secondArg = postDetail;
        this.flag = z;
        this.thirdArg = postDetailViewModel;
    }

    @Override
    public final Object invoke() {
        switch (caseIndex) {
            case 0:
                Function1 onRequireFollowLogin = (Function1) this.firstArg;
                PostDetail postDetail = (PostDetail) this.secondArg;
                PostDetailViewModel postDetailViewModel = (PostDetailViewModel) this.thirdArg;
                // The follow toggle does not run here. It is wrapped and passed to
                // onRequireFollowLogin, which decides when it runs.
                onRequireFollowLogin.invoke((Function0<Unit>) () -> {
                    postDetailViewModel.toggleFollow();
                    return Unit.INSTANCE;
                });
                return Unit.INSTANCE;
            default:
                CreationSource creationSource = (CreationSource) this.firstArg;
                Function2 onOpenSaved = (Function2) this.secondArg;
                State state = (State) this.thirdArg;
                // The id is trimmed so that one made only of whitespace counts as empty in the
                // check below.
                String creationId = kotlin.text.StringsKt.trim(((DecomposeUiState) state.getValue()).getCreationId()).toString();
                boolean z = this.flag;
                if (z) {
                    CreationAnalyticsKt.trackAiSplitResultClick(creationSource, creationId, "保存");
                } else {
                    CreationAnalyticsKt.trackDrawingHandResultClick(creationSource, creationId, "保存", ((DecomposeUiState) state.getValue()).isManualFromAi());
                }
                // An empty trimmed id still gets its analytics event above, but it only produces
                // the unavailable toast and opens nothing.
                if (creationId.length() == 0) {
                    ToastHelper.show(R.string.creation_saved_unavailable);
                } else {
                    onOpenSaved.invoke(creationId, z ? CreationSavedSourcePage.AI_SPLIT_RESULT : CreationSavedSourcePage.MANUAL_SPLIT_RESULT);
                }
                return Unit.INSTANCE;
        }
    }
}
