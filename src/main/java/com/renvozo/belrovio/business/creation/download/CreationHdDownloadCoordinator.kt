package com.renvozo.belrovio.business.creation.download

import android.content.Context
import android.os.Build
import androidx.fragment.app.FragmentActivity
import app.candidate.GenerationPatternData
import com.renvozo.belrovio.business.creation.decompose.BlueprintAigcMetadata
import com.renvozo.belrovio.business.creation.decompose.BlueprintImageSaver
import com.renvozo.belrovio.business.creation.decompose.FileAndName
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import com.renvozo.belrovio.business.dalrito.repository.DalriToRepository
import com.renvozo.belrovio.foundation.permission.PermissionResult
import com.renvozo.belrovio.foundation.result.AppResult
import com.renvozo.belrovio.foundation.service.subscription.AuthorizeResultHandler
import com.renvozo.belrovio.foundation.service.subscription.GrantStatus
import com.renvozo.belrovio.foundation.service.subscription.SubscriptionAnalyticsContext
import com.renvozo.belrovio.foundation.service.subscription.SubscriptionManager
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.PugLogger

/**
 * Saves the HD blueprint of a creation or of a generation item to the gallery: loads its pattern
 * data and brand palette, asks for membership (a non-member gets the pay window unless downloads
 * remain), asks for the storage permission below API 29, draws the sheet and saves it.
 */
internal object CreationHdDownloadCoordinator {
    private const val TAG = "CreationHdDownload"

    /** Loads the brand palettes ahead of a download; a failure is retried by the download itself. */
    suspend fun preloadDalriTo() {
        DalriToRepository.load()
    }

    suspend fun downloadCreation(
        activity: FragmentActivity?,
        context: Context,
        creationRepository: CreationRepository?,
        creationId: String,
        accountNickname: String?,
        membershipStrategy: SubscriptionAnalyticsContext,
        scope: CoroutineScope,
        requestStoragePermission: suspend () -> PermissionResult,
        onLoadingChange: suspend (Boolean) -> Unit,
    ): CreationHdDownloadOutcome = download(
        activity, context, accountNickname, membershipStrategy, scope, requestStoragePermission, onLoadingChange,
        dataId = creationId,
        // Type 2 is a creation id on the server, type 1 a generation item id.
        downloadType = 2,
        isAiGenerated = false,
        loadPatternData = { creationRepository?.loadCreationPatternData(creationId) },
        creationRepository = creationRepository,
    )

    suspend fun downloadItem(
        activity: FragmentActivity?,
        context: Context,
        creationRepository: CreationRepository?,
        itemId: String,
        accountNickname: String?,
        membershipStrategy: SubscriptionAnalyticsContext,
        scope: CoroutineScope,
        requestStoragePermission: suspend () -> PermissionResult,
        onLoadingChange: suspend (Boolean) -> Unit,
    ): CreationHdDownloadOutcome = download(
        activity, context, accountNickname, membershipStrategy, scope, requestStoragePermission, onLoadingChange,
        dataId = itemId,
        downloadType = 1,
        // A generation item is drawn by the AI, so its sheet carries the AIGC mark.
        isAiGenerated = true,
        loadPatternData = { creationRepository?.loadGenerationPatternData(itemId) },
        creationRepository = creationRepository,
    )

    private suspend fun download(
        activity: FragmentActivity?,
        context: Context,
        accountNickname: String?,
        membershipStrategy: SubscriptionAnalyticsContext,
        scope: CoroutineScope,
        requestStoragePermission: suspend () -> PermissionResult,
        onLoadingChange: suspend (Boolean) -> Unit,
        dataId: String,
        downloadType: Int,
        isAiGenerated: Boolean,
        loadPatternData: suspend () -> AppResult<GenerationPatternData>?,
        creationRepository: CreationRepository?,
    ): CreationHdDownloadOutcome {
        // Without an activity the pay window can't be shown.
        if (activity == null) return CreationHdDownloadOutcome.AuthorizationUnavailable
        if (creationRepository == null) return CreationHdDownloadOutcome.Failed
        var preparedFile: FileAndName? = null
        try {
            onLoadingChange(true)
            val patternData = (loadPatternData() as? AppResult.Success)?.value
                ?: return CreationHdDownloadOutcome.Failed
            val brand = (DalriToRepository.load() as? AppResult.Success)?.value?.brands
                ?.firstOrNull { it.brandType == patternData.brandType }
                ?: return CreationHdDownloadOutcome.BrandConfigUnavailable
            onLoadingChange(false)
            when (authorize(activity, membershipStrategy, patternData.remainingDownloadCount > 0, scope)) {
                GrantStatus.Granted -> Unit
                GrantStatus.Cancelled -> return CreationHdDownloadOutcome.NotAuthorized
                else -> return CreationHdDownloadOutcome.AuthorizationUnavailable
            }
            // From API 29 on the gallery takes new images without the write permission.
            if (Build.VERSION.SDK_INT < 29) {
                when (requestStoragePermission()) {
                    PermissionResult.Granted -> Unit
                    is PermissionResult.Denied -> return CreationHdDownloadOutcome.StoragePermissionDenied
                    is PermissionResult.Unavailable -> return CreationHdDownloadOutcome.StoragePermissionUnavailable
                }
            }
            onLoadingChange(true)
            val blueprint = BlueprintImageSaver.buildBlueprint(
                patternData = patternData,
                palette = brand.colors,
                brandName = brand.name,
                title = patternData.title,
                nickname = accountNickname.orEmpty(),
            ) ?: return CreationHdDownloadOutcome.RenderUnavailable
            val prepared = BlueprintImageSaver.prepareBlueprintDownload(
                context = context,
                blueprint = blueprint,
                schemeId = dataId,
                isEncode = true,
            ).getOrNull() ?: return CreationHdDownloadOutcome.RenderUnavailable
            preparedFile = prepared
            val marked = if (isAiGenerated) {
                BlueprintAigcMetadata.writeToCopy(prepared.file)?.let { FileAndName(it, prepared.imageName) }
                    ?: return CreationHdDownloadOutcome.RenderUnavailable
            } else {
                prepared
            }
            val saved = BlueprintImageSaver.downloadBlueprint(context, marked)
            if (marked !== prepared) marked.file.delete()
            if (saved.isFailure) return CreationHdDownloadOutcome.Failed
            // The count is the server's; a failed report does not undo the saved image.
            creationRepository.reportImageDownload(dataId, downloadType)
            return CreationHdDownloadOutcome.Saved
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (throwable: Throwable) {
            PugLogger.error(TAG, "[download] 高清图纸下载失败 dataId=$dataId", throwable)
            return CreationHdDownloadOutcome.Failed
        } finally {
            preparedFile?.file?.delete()
            onLoadingChange(false)
        }
    }

    /** Reads the membership and, for a non-member, shows the pay window; the first result wins. */
    private suspend fun authorize(
        activity: FragmentActivity,
        membershipStrategy: SubscriptionAnalyticsContext,
        allowDirectDownload: Boolean,
        scope: CoroutineScope,
    ): GrantStatus = suspendCancellableCoroutine { continuation ->
        val delivered = Ref.BooleanRef()
        val onResult: (GrantStatus) -> Unit = { status ->
            if (continuation.isActive) continuation.resume(status)
        }
        continuation.invokeOnCancellation {
            SubscriptionManager.invokeOnceResult(delivered, onResult, GrantStatus.Cancelled)
        }
        SubscriptionManager.refreshMembership(
            AuthorizeResultHandler(
                allowDirectDownload = allowDirectDownload,
                onAuthorized = { showPayWindow -> scope.launch(Dispatchers.Main.immediate) { showPayWindow() } },
                authorizedFlag = delivered,
                onDenied = onResult,
                activity = activity,
                analyticsContext = membershipStrategy,
            )
        )
    }
}
