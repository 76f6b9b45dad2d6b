/*
 * Handles a tap on the download-image share option of a post detail. It logs the share click and,
 * when a share card exists, marks a download as running and hands the card to the supplied
 * download function together with a SaveImageResultHandler. That handler gets the same
 * MutableState holders plus the generation number read at tap time, so a result that arrives after
 * the generation state has changed can be told apart from the current one.
 */
package com.renvozo.belrovio.business.community.detail;

import android.content.res.Resources;

import androidx.compose.runtime.MutableState;

import com.renvozo.belrovio.business.community.CommunityAnalytics;
import com.renvozo.belrovio.business.community.PostShareAction;
import com.renvozo.belrovio.business.share.CommunityShareCard;

import kotlin.Unit;

import community.model.PostDetail;

public final class DownloadImageAction implements kotlin.jvm.functions.Function0 {
    public final MutableState $card$delegate;
    public final kotlin.jvm.functions.Function2 $downloadImage;
    public final MutableState $generation$delegate;
    public final MutableState $isDownloading$delegate;
    public final MutableState $message$delegate;
    public final MutableState $messageVisible$delegate;
    public final PostDetail $post;
    public final MutableState $sharedBody;
    public final MutableState $sharedLikes;
    public final MutableState $sharedRemixes;
    public final MutableState $sharedTags;
    public final MutableState $sharedTitle;
    public final Resources $resources;

    public DownloadImageAction(Resources resources, MutableState shareCard, MutableState generation, MutableState isDownloading, MutableState sharedTitle, MutableState sharedBody, MutableState sharedTags, MutableState sharedLikes, MutableState sharedRemixes, MutableState messageVisible, MutableState message, PostDetail post, kotlin.jvm.functions.Function2 downloadImage) {
        $post = post;
        $downloadImage = downloadImage;
        $card$delegate = shareCard;
        $generation$delegate = generation;
        $isDownloading$delegate = isDownloading;
        $resources = resources;
        $sharedTitle = sharedTitle;
        $sharedBody = sharedBody;
        $sharedTags = sharedTags;
        $sharedLikes = sharedLikes;
        $sharedRemixes = sharedRemixes;
        $messageVisible$delegate = messageVisible;
        $message$delegate = message;
    }

    @Override
    public final Object invoke() {
        // The click is logged before the null-card check, so a tap with no card still counts as a
        // DOWNLOAD_IMAGE share click.
        CommunityAnalytics.INSTANCE.logPostShareClick(
                $post.getId(),
                $post.getAuthor().getUid(),
                PostShareAction.DOWNLOAD_IMAGE);
        final CommunityShareCard card = (CommunityShareCard) $card$delegate.getValue();
        // With no card, nothing else happens: isDownloading keeps its value and the download
        // function is not called.
        if (card == null) {
            return Unit.INSTANCE;
        }
        // Read before the download starts; the handler compares this number with the state's value
        // when the result comes back.
        final int generation = PostDetailScreenKt.currentGeneration($generation$delegate);
        $isDownloading$delegate.setValue(true);
        // Argument order must match SaveImageResultHandler's constructor, where the card state
        // sits between the likes and remixes states; every holder is a raw MutableState, so a swap
        // would still compile.
        final SaveImageResultHandler resultHandler = new SaveImageResultHandler(
                generation,
                $resources,
                $generation$delegate,
                $isDownloading$delegate,
                $sharedTitle,
                $sharedBody,
                $sharedTags,
                $sharedLikes,
                $card$delegate,
                $sharedRemixes,
                $messageVisible$delegate,
                $message$delegate);
        // The handler is the second argument; isDownloading is already true here, and the handler
        // sets it back to false when a current result arrives.
        $downloadImage.invoke(card, resultHandler);
        return Unit.INSTANCE;
    }
}
