/*
 * Zero-argument callback with two unrelated behaviours chosen by an integer mode. Its three
 * arguments are stored in untyped fields that invoke casts back according to that mode. Mode 0
 * turns a report target into a community report key and pops the back stack to it. The other mode
 * checks the visible search query and, if it is not blank, hides the keyboard and starts an input
 * search.
 */
package com.renvozo.belrovio.business.main.navigation;

import androidx.compose.runtime.State;
import androidx.compose.ui.platform.SoftwareKeyboardController;

import com.renvozo.belrovio.business.main.CommunityReport;
import com.renvozo.belrovio.business.search.SearchType;
import com.renvozo.belrovio.business.search.SearchUiState;
import com.renvozo.belrovio.business.search.SearchViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import report.ReportTarget;

// Mode 0 pops back to a reported community entry; any other mode submits the search input.
public final class NavigationAction implements Function0 {
    public final Object hostOrKeyboardController;
    public final int mode;
    public final Object callbackOrSearchState;
    public final Object eventOrViewModel;

    /**
     * The second and third arguments go to eventOrViewModel and callbackOrSearchState, in that
     * order, which differs from the order the fields are declared in.
     */
    public NavigationAction(Object obj, int i, Object obj2, Object obj3) {
        this.mode = i;
        this.hostOrKeyboardController = obj;
        this.eventOrViewModel = obj2;
        this.callbackOrSearchState = obj3;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                PostActionCoordinator postActionCoordinator = (PostActionCoordinator) this.hostOrKeyboardController;
                ReportTarget event = (ReportTarget) this.eventOrViewModel;
                Function0 onReported = (Function0) this.callbackOrSearchState;
                BackStackNavigator backStackNavigator = postActionCoordinator.navigator;
                CommunityReport targetId = new CommunityReport(event.targetId, event.displayName);
                // popUpTo is called with false as its second argument, and onReported runs only
                // when it returns true, so an absent entry leaves the callback uncalled.
                if (backStackNavigator.popUpTo(targetId, false)) {
                    onReported.invoke();
                }
                return Unit.INSTANCE;
            default:
                SoftwareKeyboardController softwareKeyboardController = (SoftwareKeyboardController) this.hostOrKeyboardController;
                SearchViewModel searchViewModel = (SearchViewModel) this.eventOrViewModel;
                // An empty result from StringsKt.trim on the shown query does nothing: the keyboard stays up
                // and no search is sent.
                if (kotlin.text.StringsKt.trim(((SearchUiState) ((State) this.callbackOrSearchState).getValue()).query).toString().length() > 0) {
                    if (softwareKeyboardController != null) {
                        softwareKeyboardController.hide();
                    }
                    // The query sent is read untrimmed from the view model's own state, not from
                    // the State object used for the check above.
                    searchViewModel.search(((SearchUiState) searchViewModel.state.getValue()).query, SearchType.INPUT);
                }
                return Unit.INSTANCE;
        }
    }
}
