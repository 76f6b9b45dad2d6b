/*
 * Completes an image save started from the post detail screen. It takes the kotlin.Result of the
 * save and drops it when the generation captured at the start no longer matches the shared
 * generation state. Otherwise it clears the downloading flag, resets the preview session on
 * success, and sets a localized success or failure message.
 */
package com.renvozo.belrovio.business.community.detail;

import android.content.res.Resources;

import androidx.compose.runtime.MutableState;

import kotlin.Result;
import kotlin.Unit;

public final class SaveImageResultHandler implements kotlin.jvm.functions.Function1 {
    /**
     * The generation number read when the download began, compared with the live generation state
     * when the result arrives.
     */
    public final int $generation;
    public final Resources $resources;
    public final MutableState $generation$delegate;
    public final MutableState $isDownloading$delegate;
    public final MutableState $sharedTitle;
    public final MutableState $sharedBody;
    public final MutableState $sharedTags;
    public final MutableState $sharedLikes;
    public final MutableState $card$delegate;
    public final MutableState $sharedRemixes;
    public final MutableState $messageVisible$delegate;
    public final MutableState $message$delegate;

    public SaveImageResultHandler(int generation, Resources resources, MutableState generationState, MutableState downloadingState, MutableState sharedTitle, MutableState sharedBody, MutableState sharedTags, MutableState sharedLikes, MutableState cardState, MutableState sharedRemixes, MutableState messageVisible, MutableState message) {
        $generation = generation;
        $resources = resources;
        $generation$delegate = generationState;
        $isDownloading$delegate = downloadingState;
        $sharedTitle = sharedTitle;
        $sharedBody = sharedBody;
        $sharedTags = sharedTags;
        $sharedLikes = sharedLikes;
        $card$delegate = cardState;
        $sharedRemixes = sharedRemixes;
        $messageVisible$delegate = messageVisible;
        $message$delegate = message;
    }

    @Override
    public final Object invoke(Object result) {
        final Result saveResult = (Result) result;
        // This is read before the stale check, but a stale result changes no state either way.
        final boolean isSaved = interop.Results.failureOf(saveResult) == null;
        // Ignore results that belong to an earlier download
        if ($generation != PostDetailScreenKt.currentGeneration($generation$delegate)) {
            // For example, a save started at generation 3 that finishes when the state reads 4
            // returns here, leaving isDownloading and the message untouched.
            return Unit.INSTANCE;
        }
        // Cleared on success and on failure, so a failed save does not leave the flag set.
        $isDownloading$delegate.setValue(false);
        // After a failure, resetPreviewSession is not called, so the states passed to it keep
        // their values.
        if (isSaved) {
            // Here isDownloading follows the remixes state, an order unlike this class's
            // constructor; every holder is a raw MutableState, so a swap would compile.
            PostDetailScreenKt.resetPreviewSession(
                    $generation$delegate,
                    $sharedTitle,
                    $sharedBody,
                    $sharedTags,
                    $sharedLikes,
                    $card$delegate,
                    $sharedRemixes,
                    $isDownloading$delegate,
                    $messageVisible$delegate
            );
        }
        // Set for both outcomes: a result whose failureOf is null picks detail_image_saved, and
        // any other result picks detail_image_save_failed.
        $message$delegate.setValue($resources.getString(isSaved
                ? com.renvozo.belrovio.R.string.detail_image_saved
                : com.renvozo.belrovio.R.string.detail_image_save_failed));
        return Unit.INSTANCE;
    }
}
