/*
 * A no-argument action split by kind. Kind 0 tells the membership coordinator that a subscription
 * dialog was closed; any other kind tries to open a store page where the user can rate the app.
 * The rating path tries two store packages through RatingLauncher, then a comment deep link in a
 * third store if its version is high enough, then a generic market URL, and stops at the first
 * that opens. A toast reports when none opens or no FragmentActivity is available.
 */
package com.renvozo.belrovio.business.main.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.renvozo.belrovio.R
import store.RatingLauncher
import app.toast.ToastHelper

class RateAppAction(
    val target: Any?,
    val context: Context,
    val kind: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> {
                val coordinator = target as AppMembershipCoordinator
                val activity = context as FragmentActivity
                coordinator.handleSubscriptionDialogClosed(activity)
            }
            else -> {
                val activity = target as Activity?
                val fragmentActivity = activity as? FragmentActivity
                if (fragmentActivity != null) {
                    val packageName = context.packageName
                    val opened: Boolean
                    if (!RatingLauncher.launchRating(fragmentActivity, packageName, "com.heytap.market")
                        && !RatingLauncher.launchRating(fragmentActivity, packageName, "com.oppo.market")
                    ) {
                        // This stays -1 when the package is not installed, which fails the version
                        // check below.
                        var versionCode = -1L
                        try {
                            versionCode = fragmentActivity.packageManager.getPackageInfo("com.bbk.appstore", PackageManager.GET_META_DATA).longVersionCode
                        } catch (e: PackageManager.NameNotFoundException) {
                        }
                        // The vivo store only accepts the comment deep link from version 5020 on.
                        val openedInVivoStore = if (versionCode < 5020L) {
                            false
                        } else {
                            val intent = Intent(
                                "android.intent.action.VIEW",
                                Uri.parse("market://details?id=" + packageName + "&th_name=need_comment"),
                            ).setPackage("com.bbk.appstore")
                            RatingLauncher.launchIntent(fragmentActivity, intent)
                        }
                        // The generic market intent sets no package, so any app that handles
                        // market links may take it.
                        opened = openedInVivoStore || RatingLauncher.launchIntent(
                            fragmentActivity,
                            Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)),
                        )
                    } else {
                        opened = true
                    }
                    if (!opened) {
                        ToastHelper.show(R.string.profile_feature_unavailable)
                    }
                } else {
                    ToastHelper.show(R.string.profile_feature_unavailable)
                }
            }
        }
    }
}
