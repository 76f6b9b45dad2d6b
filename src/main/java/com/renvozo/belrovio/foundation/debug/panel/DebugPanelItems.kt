/*
 * Builds the root list of debug panel items. Each call reads current values from the environment
 * holder, analytics, build info, the account and shared preferences. Each item pairs a title and
 * an optional subtitle with a style. A Group holds a child list and a navigation title for a
 * nested page. An Action runs a lambda on tap. A Switch takes a starting value and a callback that
 * gets the new state. DebugItemClickHandler calls buildItems again after an Action on the root
 * page, so subtitles such as the current environment and region pick up the change.
 */
package com.renvozo.belrovio.foundation.debug.panel

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.ClipboardBypassFlagFunction
import androidx.compose.foundation.PreferenceSetter
import androidx.compose.foundation.text.input.internal.CreationGuidesFlagLambda
import com.renvozo.library.analytics.Teemo
import com.renvozo.library.eva.Eva
import com.renvozo.library.mtsubxml.api.VipApiTask
import com.renvozo.belrovio.R
import com.renvozo.belrovio.foundation.application.CoreApplication
import com.renvozo.belrovio.foundation.debug.AppUpdateDebugPreviewMode
import com.renvozo.belrovio.foundation.debug.floating.FloatingBallState
import com.renvozo.belrovio.foundation.environment.Env
import env.AppEnvHolder
import logging.PugLogger
import account.AccountManager
import kv.toSpKv

/**
 * Holds no state of its own: every buildItems call creates new item objects and lambdas that
 * capture the given context.
 */
internal object DebugPanelItems {

    /**
     * Builds one entry of the update-preview sub-page. The label is chosen by a when over the two
     * modes, and a tap runs an empty Action.
     */
    private fun createAppUpdatePreviewItem(
        context: Context,
        mode: AppUpdateDebugPreviewMode,
    ): DebuggerItem {
        val labelRes = when (mode) {
            AppUpdateDebugPreviewMode.OPTIONAL -> R.string.debug_app_update_optional_next_launch
            AppUpdateDebugPreviewMode.FORCED -> R.string.debug_app_update_forced_next_launch
        }
        return DebuggerItem(
            title = context.getString(labelRes),
            style = DebuggerStyle.Action { },
        )
    }

    /**
     * 构建全部调试面板项。
     *
     * 展示：环境切换、基础信息、会话 / 区域、控制开关、更新预览。
     *
     * 注意：
     * - 国际化文本必须来自对应 `R.string.*`。
     * - 含用户数据（如 GID、渠道等）的字段不走 i18n，直接插值。
     *
     * @param context 用于读取 i18n 文本与偏好设置。
     * @return 根级别调试项列表。
     */
    fun buildItems(context: Context): List<DebuggerItem> = buildList {
        // The environment row opens a sub-page with one entry per Env. Its title and subtitle both
        // show the name of the current environment.
        add(
            DebuggerItem(
                title    = context.getString(R.string.debug_environment_current, AppEnvHolder.currentEnv.name),
                subtitle = AppEnvHolder.currentEnv.name,
                style    = DebuggerStyle.Group(
                    items           = listOf(
                        createEnvironmentItem(context, Env.PRE, "PRE"),
                        createEnvironmentItem(context, Env.BETA, "BETA"),
                        createEnvironmentItem(context, Env.RELEASE, "RELEASE")
                    ),
                    navigationTitle = context.getString(R.string.debug_switch_environment),
                ),
            ),
        )

        // This check reads selectedEnv, not currentEnv as the rows above do. The mock SDK entry is
        // left out whenever the selected environment is RELEASE.
        if (AppEnvHolder.selectedEnv != Env.RELEASE) {
            add(
                DebuggerItem(
                    title    = context.getString(R.string.debug_mock_sdk_title),
                    subtitle = context.getString(R.string.debug_mock_sdk_entry_subtitle),
                    style    = DebuggerStyle.Action(true) { context.startActivity(Intent(context, BraleVioSettingsActivity::class.java)) },
                ),
            )
        }

        // runCatching turns any throw from getGid into an empty subtitle, so one failing source
        // does not stop the whole list from being built.
        add(createTextItem(context, context.getString(R.string.debug_gid), runCatching { Teemo.getGid() }.getOrDefault("")))

        // Both a null channel and an exception fall back to "belrovio_android". Only the exception
        // path is logged.
        add(
            createTextItem(context, context.getString(R.string.debug_channel), try {
                Eva.getChannelConfig(CoreApplication.appContext).channel ?: "belrovio_android"
            } catch (e: Exception) {
                PugLogger.error("ChannelManager", "获取 Eva 渠道失败，使用默认渠道: belrovio_android")
                "belrovio_android"
            })
        )

        // The !! makes a null build number throw into the catch below, so a null value and a
        // failure both give an empty subtitle.
        add(createTextItem(context, context.getString(R.string.debug_build_number), try {
            Eva.getBuildInfo(CoreApplication.appContext).buildNumber!!
        } catch (e: Exception) {
            ""
        }))

        // A null access token is replaced by a localized placeholder, so the row always shows some
        // text.
        add(createTextItem(context, context.getString(R.string.debug_copy_access_token), AccountManager.getAccessToken() ?: context.getString(R.string.debug_missing_access_token)))

        // The user id is passed through as it is; createTextItem accepts a nullable subtitle.
        add(createTextItem(context, context.getString(R.string.debug_copy_user_id), AccountManager.getUserId()))

        add(
            DebuggerItem(
                title    = context.getString(R.string.debug_h5_door),
                subtitle = context.getString(R.string.debug_h5_door_subtitle),
                style    = DebuggerStyle.Action { context.startActivity(Intent(context, H5DebugActivity::class.java)) },
            ),
        )

        // The same system-default label is used as the subtitle fallback and is also passed into
        // the region action.
        val systemRegionLabel = context.getString(R.string.debug_system_default)
        // Any blank stored region falls back to the system-default label, so the subtitle never
        // shows an empty value.
        val regionName = "region_prefs".toSpKv().getString("sp_key_debug_region")
            .takeIf { it.isNotBlank() } ?: systemRegionLabel
        add(
            DebuggerItem(
                title    = context.getString(R.string.debug_region_override),
                subtitle = context.getString(R.string.debug_current_value, regionName),
                style    = DebuggerStyle.Action { VipApiTask(3, context, systemRegionLabel)() },
            ),
        )

        // The three switches below read their starting state from the debug_runtime_flags
        // preferences on each build, with false when a key is absent. Writing the new value is
        // left to each switch's callback object.
        add(
            DebuggerItem(
                title    = context.getString(R.string.debug_bypass_api_signature),
                subtitle = context.getString(R.string.debug_bypass_api_signature_subtitle),
                style    = DebuggerStyle.Switch(
                    defaultValue = context.applicationContext.getSharedPreferences("debug_runtime_flags", Context.MODE_PRIVATE).getBoolean("bypass_api_signature", false),
                ) { PreferenceSetter(context, 7)(it) },
            ),
        )

        add(
            DebuggerItem(
                title    = context.getString(R.string.debug_bypass_clipboard_share_restrictions),
                subtitle = context.getString(R.string.debug_bypass_clipboard_share_restrictions_subtitle),
                style    = DebuggerStyle.Switch(
                    defaultValue = context.applicationContext.getSharedPreferences("debug_runtime_flags", Context.MODE_PRIVATE)
                        .getBoolean("bypass_clipboard_share_restrictions", false),
                ) { ClipboardBypassFlagFunction(context, 6)(it) },
            ),
        )

        add(
            DebuggerItem(
                title = context.getString(R.string.debug_force_show_creation_guides),
                style = DebuggerStyle.Switch(
                    defaultValue = context.applicationContext.getSharedPreferences(
                        "debug_runtime_flags",
                        Context.MODE_PRIVATE,
                    ).getBoolean("force_show_creation_guides", false),
                ) { CreationGuidesFlagLambda(context, 6)(it) },
            ),
        )

        add(
            DebuggerItem(
                title    = context.getString(R.string.debug_post_detail_load_failure),
                subtitle = context.getString(R.string.debug_post_detail_load_failure_subtitle),
                // The next post page's view model takes it (o1_2 kind 4) and starts failed.
                style    = DebuggerStyle.Action {
                    // apply updates the in-memory preferences at once and writes them to disk in
                    // the background, so a page opened right after the tap already sees true.
                    context.applicationContext.getSharedPreferences("debug_runtime_flags", Context.MODE_PRIVATE)
                        .edit().putBoolean("next_post_detail_load_failure", true).apply()
                },
            ),
        )

        add(
            DebuggerItem(
                title    = context.getString(R.string.debug_hide_floating_ball),
                subtitle = context.getString(R.string.debug_hide_floating_ball_subtitle),
                // No activity gets the ball again until the process restarts.
                style    = DebuggerStyle.Action {
                    // The flag is set before the detach, so any attach attempt after this point
                    // sees it. The ball that exists now, if any, is then detached from the
                    // activity it holds.
                    FloatingBallState.suppressed = true
                    FloatingBallState.instance?.let { it.detachFromActivity(it.activity) }
                },
            ),
        )

        // Both preview entries have empty actions. On that sub-page a tap keeps the same list,
        // because only the root rebuilds.
        add(
            DebuggerItem(
                title    = context.getString(R.string.debug_app_update_preview),
                subtitle = context.getString(R.string.debug_app_update_preview_subtitle),
                style    = DebuggerStyle.Group(
                    items = listOf(
                        createAppUpdatePreviewItem(
                            context = context,
                            mode    = AppUpdateDebugPreviewMode.OPTIONAL,
                        ),
                        createAppUpdatePreviewItem(
                            context = context,
                            mode    = AppUpdateDebugPreviewMode.FORCED,
                        ),
                    ),
                    navigationTitle = context.getString(R.string.debug_app_update_preview),
                ),
            ),
        )

    }

    /**
     * Text rows get an empty Action, so tapping one does nothing beyond the click handler's list
     * refresh.
     */
    private fun createTextItem(context: Context, title: String, subtitle: String?): DebuggerItem = DebuggerItem(
        title = title,
        subtitle = subtitle,
        style = DebuggerStyle.Action { },
    )

    /**
     * Only the entry for the running environment gets a subtitle. SwitchEnvironmentAction receives
     * the same flag; for example, tapping BETA while on BETA passes true.
     */
    private fun createEnvironmentItem(context: Context, env: Env, name: String): DebuggerItem {
        val subtitle = when (AppEnvHolder.currentEnv == env) {
            true -> context.getString(R.string.debug_current_environment)
            false -> null
        }
        return DebuggerItem(
            title = name,
            subtitle = subtitle,
            style = DebuggerStyle.Action(SwitchEnvironmentAction(AppEnvHolder.currentEnv == env, context, name, env)),
        )
    }

}
