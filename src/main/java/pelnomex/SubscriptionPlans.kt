/*
 * Holds fixed SubscriptionAnalyticsContext values for locations 1 to 12, each pairing a location
 * with a functionId label and a source value.
 */
package pelnomex

import com.renvozo.belrovio.foundation.service.subscription.SubscriptionAnalyticsContext

object SubscriptionPlans {
    val subscriptionPlan1 = SubscriptionAnalyticsContext(location = 1, functionId = "会员订阅", source = 1)
    val subscriptionPlan2 = SubscriptionAnalyticsContext(location = 2, functionId = "下载图纸", source = 1)
    val subscriptionPlan3 = SubscriptionAnalyticsContext(location = 3, functionId = "下载图纸", source = 1)
    val subscriptionPlan4 = SubscriptionAnalyticsContext(location = 4, functionId = "下载图纸", source = 1)
    val subscriptionPlan5 = SubscriptionAnalyticsContext(location = 5, functionId = "下载图纸", source = 1)
    val subscriptionPlan6 = SubscriptionAnalyticsContext(location = 6, functionId = "下载图纸", source = 1)
    val subscriptionPlan7 = SubscriptionAnalyticsContext(location = 7, functionId = "解锁图纸", source = 1)
    val subscriptionPlan8 = SubscriptionAnalyticsContext(location = 8, functionId = "AI生成图纸", source = 1)
    val subscriptionPlan9 = SubscriptionAnalyticsContext(location = 9, functionId = "AI生成图纸", source = 1)
    /**
     * Shares location 9 with subscriptionPlan9 but carries a different functionId, so the location
     * alone does not identify an entry.
     */
    val subscriptionPlan9Alt = SubscriptionAnalyticsContext(location = 9, functionId = "AI图纸拆解", source = 1)
    /**
     * Entries 10 to 12 use source 5, while all earlier entries use source 1.
     */
    val subscriptionPlan10 = SubscriptionAnalyticsContext(location = 10, functionId = "积分充值", source = 5)
    val subscriptionPlan11 = SubscriptionAnalyticsContext(location = 11, functionId = "积分充值", source = 5)
    val subscriptionPlan12 = SubscriptionAnalyticsContext(location = 12, functionId = "积分充值", source = 5)
}
