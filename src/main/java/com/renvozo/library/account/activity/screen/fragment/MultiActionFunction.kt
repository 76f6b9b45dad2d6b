/*
 * Bundles several zero-argument actions behind one Function0, choosing the body by kind and
 * casting up to three stored arguments to that body's types. The bodies cover quick-login
 * confirmation, a media permission re-check, a tracked reset confirmation, author navigation,
 * image sharing, proof removal from a draft and a skip report. Mismatched argument types fail with
 * ClassCastException on invoke. Every body returns Unit except kind 0, which returns whatever
 * onAgreeTipConfirmed returns.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import analytics.AnalyticsTracker
import androidx.compose.material3.jd
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import share.ShareRecognitionPreview
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.belrovio.business.album.AlbumAsset
import com.renvozo.belrovio.business.album.AlbumMediaStore
import com.renvozo.belrovio.business.album.isPermissionGranted
import com.renvozo.belrovio.business.main.CommunityAuthorProfile
import com.renvozo.belrovio.business.main.navigation.PostActionCoordinator
import com.renvozo.belrovio.business.main.navigation.SemanticsLambda
import com.renvozo.belrovio.business.profile.sidebar.CommunityQrImageActions
import com.renvozo.belrovio.business.profile.sidebar.JoinCommunityButton
import com.renvozo.belrovio.business.publish.DeclarationDraft
import com.renvozo.belrovio.business.share.ShareRecognitionAction
import com.renvozo.belrovio.business.share.ShareSkipAnalytics
import androidx.core.content.PermissionChecker
import app.toast.ToastHelper
import analytics.AnalyticsTracker

/**
 * Here kind is the second constructor parameter, and first, second and third are read only by the
 * branch that kind selects.
 */
class MultiActionFunction(
    @JvmField val first: Any?,
    @JvmField val kind: Int,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
) : Function0<Any?> {
    /**
     * This constructor discards mediaStore and fixes kind to 1, storing context, the permission
     * state and the reload counter in the order branch 1 reads them.
     */
    constructor(mediaStore: AlbumMediaStore, context: Context, onPermissionChanged: MutableState<Boolean>, reloadVersion: MutableIntState) :
            this(context, 1, onPermissionChanged, reloadVersion)

    override fun invoke(): Any? = when (kind) {
        0 -> QuickLoginFragment.onAgreeTipConfirmed(
            first as QuickLoginFragment,
            second as BaseAccountSdkActivity,
            third as MobileOperator,
        )
        1 -> {
            val context = first as Context
            val onPermissionChanged = second as MutableState<Boolean>
            val reloadVersion = third as MutableIntState
            // The collections cache is invalidated on every call, before the check and whether or
            // not the permission changed.
            AlbumMediaStore.CollectionsCacheHolder.invalidate()
            // API 33 and above check READ_MEDIA_IMAGES, and older releases check
            // READ_EXTERNAL_STORAGE.
            val hasFullLibraryPermission = if (Build.VERSION.SDK_INT >= 33) {
                PermissionChecker.checkSelfPermission(context, "android.permission.READ_MEDIA_IMAGES") ==
                    PackageManager.PERMISSION_GRANTED
            } else {
                PermissionChecker.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") ==
                    PackageManager.PERMISSION_GRANTED
            }
            // On API 34 and above partial access also counts: if only user-selected media is
            // granted, hasAccess is still true.
            val hasAccess = hasFullLibraryPermission ||
                Build.VERSION.SDK_INT >= 34 && PermissionChecker.checkSelfPermission(
                    context,
                    "android.permission.READ_MEDIA_VISUAL_USER_SELECTED",
                ) == PackageManager.PERMISSION_GRANTED
            // The state and the counter change only when the result differs from what
            // isPermissionGranted reports for the current state. Repeat calls with unchanged
            // permission leave both untouched.
            if (hasAccess != isPermissionGranted(onPermissionChanged)) {
                onPermissionChanged.value = hasAccess
                reloadVersion.intValue += 1
            }
            Unit
        }
        2 -> {
            val onConfirm = first as Function1<Any?, Any?>
            val onReset = second as Function0<Unit>
            val showResetDialog = third as MutableState<Boolean>
            // The click is tracked before onConfirm runs, so it is logged even if that callback
            // throws.
            AnalyticsTracker.track(
                "BeanWarehouseAnalytics",
                "bean_house_reset_pop_click",
                mapOf("button_name" to "\u786e\u8ba4\u91cd\u7f6e"),
            )
            // onReset and showResetDialog are not used here directly; both are handed to jd, and
            // its result is passed to onConfirm.
            onConfirm.invoke(jd(2, onReset, showResetDialog))
            Unit
        }
        // The same author id from second builds both the destination and the SemanticsLambda, and
        // third is passed through as the last navigate argument.
        3 -> {
            (first as PostActionCoordinator).navigator.navigate(
                CommunityAuthorProfile(second as String),
                false,
                SemanticsLambda(second as String, 0),
                third as Function0<Unit>,
            )
            Unit
        }
        4 -> {
            val context = first as Context
            val imageUri = second as Uri
            val shareFailedMessage = third as String
            val button = JoinCommunityButton.SHARE_WECHAT
            AnalyticsTracker.track("SidebarAnalytics", "join_page_button_click",
                    mapOf("button_name" to button.value))
            // The share targets a fixed package name. Only a failed Result shows the toast; a
            // success does nothing further.
            val shared = CommunityQrImageActions.shareImage(context, imageUri, "com.tencent.mm")
            if (shared.isFailure) {
                ToastHelper.show(shareFailedMessage)
            }
            Unit
        }
        5 -> {
            // The draft is not changed in place: the callback gets a copy with the filtered proof
            // list, and if no proof matches, the copy keeps the same proofs.
            val onDeleteUploadedProof = first as Function1<DeclarationDraft, Unit>
            val draft = second as DeclarationDraft
            val asset = third as AlbumAsset
            // Drop every proof that points at the same media store entry as the removed asset
            onDeleteUploadedProof.invoke(
                draft.copy(authorizationProofs = draft.authorizationProofs.filterNot { it.mediaStoreId == asset.mediaStoreId }),
            )
            Unit
        }
        else -> {
            val preview = first as ShareRecognitionPreview
            val action = second as ShareRecognitionAction
            val onDone = third as Function0<Unit>
            // The skip is reported before onDone runs.
            ShareSkipAnalytics.reportAction(preview, action)
            onDone.invoke()
            Unit
        }
    }
}
