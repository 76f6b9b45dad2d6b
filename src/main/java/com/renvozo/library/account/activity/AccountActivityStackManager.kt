package com.renvozo.library.account.activity

import android.app.Activity
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginBaseActivity
import com.renvozo.library.account.activity.screen.AccountSdkAdLoginScreenActivity
import com.renvozo.library.account.activity.screen.AccountSdkFragmentTransactionActivity
import com.renvozo.library.account.activity.screen.fragment.OnFragmentTransaction
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.fragment.AccountSdkBaseFragment
import com.renvozo.library.account.util.AccountSdkLog
import java.util.HashMap
import java.util.LinkedList

internal object AccountActivityStackManager {

    /**
     * Activities per task id in push order; the last element is the top of that task.
     */
    private val stacks = HashMap<Int, LinkedList<BaseAccountLoginRegisterActivity>>()

    private const val TAG = "AccountActivityStack"

    @JvmStatic
    fun pop(activity: BaseAccountLoginRegisterActivity): Boolean {
        AccountSdkLog.w("$TAG-------- pop:$activity")
        var last: LinkedList<BaseAccountLoginRegisterActivity>?
        val taskId = activity.taskId
        // remove drops only the first match, so an activity pushed twice stays once.
        stacks[taskId].also {
            last = it
            it?.remove(activity)
        }
        AccountSdkLog.w("$TAG-------- pop :$activity complete. size:${stacks.size}")
        // True only when the task had a list and it is now empty. An unknown task gives false.
        // Emptied lists stay in the map, so the logged size counts tasks, not activities.
        return last?.isEmpty() ?: false
    }

    @JvmStatic
    fun push(activity: BaseAccountLoginRegisterActivity) {
        val taskId = activity.taskId
        AccountSdkLog.w("$TAG-------- push:$activity")
        // The task's list is created on first push. Duplicates are not checked.
        val last = stacks[taskId] ?: LinkedList<BaseAccountLoginRegisterActivity>().also {
            stacks[taskId] = it
        }
        last.add(activity)
    }

    @JvmStatic
    fun getActivityCount(activity: Activity): Int {
        // Unknown tasks count as zero.
        return stacks[activity.taskId]?.size ?: 0
    }

    @JvmStatic
    fun getActivityCount(activity: Activity, pageTag: Int): Int {
        val activityList = stacks[activity.taskId] ?: return 0
        var i = 0
        for (baseAccountLoginRegisterActivity in activityList) {
            if (baseAccountLoginRegisterActivity.pageTag() == pageTag) {
                i++
            }
        }
        return i
    }

    @JvmStatic
    fun getCurrentPage(activity: Activity): Int {
        // -1 means no tracked activity in this task.
        if (getActivityCount(activity) <= 0) return -1
        val last = stacks[activity.taskId]?.last
                ?: return -1
        // A fragment host reports the page tag of its top fragment when that fragment is an
        // AccountSdkBaseFragment. Otherwise the activity's own tag is used.
        if (last is OnFragmentTransaction) {
            last.top?.let { top ->
                if (top is AccountSdkBaseFragment) {
                    return top.pageTag()
                }
            }
        }
        return last.pageTag()
    }

    @JvmStatic
    fun getCurrentPageScreenName(activity: Activity): ScreenName {
        val page = getCurrentPage(activity)
        // Tags 3 and 10 both map to QUICK. Unlisted tags and -1 fall back to SMS.
        return when(page) {
            0 -> ScreenName.SSO
            1 -> ScreenName.HISTORY
            2 -> ScreenName.PLATFORM
            3 -> ScreenName.QUICK
            4 -> ScreenName.SMS
            5 -> ScreenName.PASSWORD
            6 -> ScreenName.PHONE_REGISTER
            7 -> ScreenName.EMAIL
            8 -> ScreenName.EMAIL_REGISTER
            9 -> ScreenName.SMS_BIND
            10 -> ScreenName.QUICK
            14 -> ScreenName.RECENT
            15 -> ScreenName.SWITCH
            17 -> ScreenName.YunPanSmsLogin
            18 -> ScreenName.YunPanOnekeyLogin
            else -> {
                ScreenName.SMS
            }
        }
    }

    @JvmStatic
    fun getCurrentPageScene(activity: Activity): SceneType {
        if (getActivityCount(activity) <= 0) return SceneType.FULL_SCREEN
        val last = stacks[activity.taskId]?.last
                ?: return SceneType.FULL_SCREEN
        // The first matching type wins, so branch order decides the scene for types that match
        // more than one branch.
        return when (last) {
            is AccountSdkAdLoginScreenActivity -> SceneType.AD_HALF_SCREEN
            is AccountSdkLoginBaseActivity<*> -> SceneType.FULL_SCREEN
            is AccountSdkFragmentTransactionActivity -> SceneType.HALF_SCREEN
            else -> SceneType.FULL_SCREEN
        }
    }

    /**
     * 获取 [activity] 所在 Task 中未结束的登录 Activity 数量，依据 pageTag 判断。
     */
    @JvmStatic
    fun getLoginActivityCount(activity: BaseAccountLoginRegisterActivity): Int {
        val activityList = stacks[activity.taskId] ?: return 0
        var loginActivityNum = 0
        for (baseAccountLoginRegisterActivity in activityList) {
            // Finishing activities are not counted even though they are still in the list.
            if (baseAccountLoginRegisterActivity.isFinishing) {
                continue
            } else {
                val pageTag = baseAccountLoginRegisterActivity.pageTag()
                // Tags 9 and 10 are left out of the login count.
                if (
                        pageTag == 0 ||
                        pageTag == 1 ||
                        pageTag == 2 ||
                        pageTag == 3 ||
                        pageTag == 4 ||
                        pageTag == 5 ||
                        pageTag == 6 ||
                        pageTag == 7 ||
                        pageTag == 8 ||
                        pageTag == 14 ||
                        pageTag == 15 ||
                        pageTag == 17 ||
                        pageTag == 18
                ) {
                    loginActivityNum++
                }
            }
        }
        return loginActivityNum
    }

    @JvmStatic
    fun isDialogThemeTopActivity(baseAccountSdkActivity: BaseAccountLoginRegisterActivity): Boolean {
        val taskActivityList = stacks[baseAccountSdkActivity.taskId]
        // Only the top activity of the task is checked; an unknown task gives false.
        val lastActivity = taskActivityList?.last ?: return false
        return lastActivity.isDialogTheme()
    }
}
