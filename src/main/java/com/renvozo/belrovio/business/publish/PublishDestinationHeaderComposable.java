/*
 * Replays PublishDestination under the Composer passed to invoke. The strings, the two
 * repositories, the account service, the publish callback and the modifier are captured at
 * construction and passed on in that order.
 */
package com.renvozo.belrovio.business.publish;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import app.account.AccountService;
import com.renvozo.belrovio.business.creation.repository.CreationRepository;
import com.renvozo.belrovio.business.publish.repository.PublishRepository;

import kotlin.Unit;

/**
 * Restart lambda for PublishDestination. The four String arguments are captured in call
 * order. Because they share a type, reordering them would compile and silently swap title,
 * subtitle, label and hint.
 */
public final class PublishDestinationHeaderComposable implements kotlin.jvm.functions.Function2 {

    public final String title;

    public final String subtitle;

    public final String label;

    public final String hint;

    public final CreationRepository creationRepository;

    public final PublishRepository publishRepository;

    public final AccountService progressTracker;

    public final kotlin.jvm.functions.Function0 onPublish;

    /**
     * Passed as the ninth argument, just before the Composer. This lambda stores only one flag
     * word, so the modifier is always passed as captured.
     */
    public final Modifier modifier;

    /**
     * The $changed word of the replayed call. invoke ORs in 1, the bit Compose reads as forcing
     * the call to run, then passes the word through updateChangedFlags.
     */
    public final int changedFlags;


    public PublishDestinationHeaderComposable(
    String title,
    String subtitle,
    String label,
    String hint,
    CreationRepository creationRepository,
    PublishRepository publishRepository,
    AccountService progressTracker,
    kotlin.jvm.functions.Function0 onPublish,
    Modifier modifier,
    int changedFlags
) {
        super();
        this.title = title;
        this.subtitle = subtitle;
        this.label = label;
        this.hint = hint;
        this.creationRepository = creationRepository;
        this.publishRepository = publishRepository;
        this.progressTracker = progressTracker;
        this.onPublish = onPublish;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
    }

    @Override
    public Object invoke(Object p0, Object p1) {
        Composer $composer = (Composer) p0;
        // The second argument must be a non-null Integer. Otherwise the cast or the unboxing
        // throws before PublishDestination is reached.
        int it = (Integer) p1;
        PublishDestinationKt.PublishDestination(
          this.title, 
          this.subtitle, 
          this.label, 
          this.hint, 
          this.creationRepository,
          this.publishRepository,
          this.progressTracker,
          this.onPublish, 
          this.modifier, 
          $composer,
          RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)
        );
        return Unit.INSTANCE;
    }
}
