/*
 * A zero-argument callback with two modes selected by the constructor used. Kind 0 launches
 * payment on the owner activity. Kind 1 reads the decompose UI state and opens the feed only when
 * nothing is running. The same four Object fields hold differently typed values per mode, and
 * invoke casts them back according to kind.
 */
package com.renvozo.library.mtsubxml.ui;

import androidx.compose.runtime.State;

import api.model.ProductListData;
import com.renvozo.library.talnenix.core.config.TalneNixConstants;
import com.renvozo.belrovio.business.creation.CreationSource;
import com.renvozo.belrovio.business.creation.decompose.DecomposeFlowScreenKt;
import com.renvozo.belrovio.business.creation.decompose.DecomposeUiState;
import com.renvozo.belrovio.business.creation.decompose.DecomposeViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

public final class DecomposeLambda implements Function0 {

    /**
     * The kind is 0 from the payment constructor and 1 from the decompose constructor. Invoke's
     * casts rely on this pairing.
     */
    public final int kind;
    /**
     * For kind 0 this holds the owning payment activity. For kind 1 it holds the Compose State of
     * the decompose UI.
     */
    public final Object state;
    /**
     * This holds the product for kind 0 and the creation source for kind 1.
     */
    public final Object source;
    /**
     * This holds the fragment activity for kind 0 and a zero-argument function for kind 1.
     */
    public final Object host;
    /**
     * This holds the pay platform for kind 0 and the decompose view model for kind 1.
     */
    public final Object platform;
    public final Function1 onComplete;

    public DecomposeLambda(TalnenixPaymentActivity owner,
                           ProductListData.ListData product,
                           androidx.fragment.app.FragmentActivity fragmentManager,
                           TalneNixConstants.OwnPayPlatform payPlatform,
                           Function1 onComplete) {
        kind = 0;
        this.state = owner;
        this.source = product;
        this.host = fragmentManager;
        this.platform = payPlatform;
        this.onComplete = onComplete;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                TalnenixPaymentActivity owner = (TalnenixPaymentActivity) state;
                ProductListData.ListData product = (ProductListData.ListData) source;
                // Payment is launched with the captured product and completion function, and a
                // fixed false as the last argument.
                owner.launchPayment((androidx.fragment.app.FragmentActivity) host,
                        (TalneNixConstants.OwnPayPlatform) platform,
                        product, onComplete, false);
                return Unit.INSTANCE;
            }
            default: {
                State uiState = (State) state;
                CreationSource source = (CreationSource) this.source;
                Function0 host = (Function0) this.host;
                DecomposeViewModel viewModel = (DecomposeViewModel) platform;
                // The state is read when the callback runs. Both flags must be false, so a tap
                // while processing or auto-aligning is dropped.
                if (!((DecomposeUiState) uiState.getValue()).isProcessing
                        && !((DecomposeUiState) uiState.getValue()).isAutoAligning) {
                    DecomposeFlowScreenKt.dispatchFeedOpen(
                            onComplete, source, host, viewModel, uiState);
                }
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * This constructor builds the kind 1 mode, which guards dispatchFeedOpen with the current UI
     * state.
     */
    public DecomposeLambda(Function1 onComplete, CreationSource source, Function0 host, DecomposeViewModel platform, State state) {
        this.kind = 1;
        this.state = state;
        this.onComplete = onComplete;
        this.source = source;
        this.host = host;
        this.platform = platform;
    }
}
