package pelnomex

import com.renvozo.belrovio.foundation.service.subscription.SubscriptionAnalyticsContext

/**
 * Plan9 and Plan9Alt share id 9 and differ only in module, so the id alone does not identify an
 * entry.
 */
object SubscriptionPlans {
    val subscriptionPlan1 = SubscriptionAnalyticsContext(id = 1, module = "会员订阅", source = 1)
    val subscriptionPlan2 = SubscriptionAnalyticsContext(id = 2, module = "下载图纸", source = 1)
    val subscriptionPlan3 = SubscriptionAnalyticsContext(id = 3, module = "下载图纸", source = 1)
    val subscriptionPlan4 = SubscriptionAnalyticsContext(id = 4, module = "下载图纸", source = 1)
    val subscriptionPlan5 = SubscriptionAnalyticsContext(id = 5, module = "下载图纸", source = 1)
    val subscriptionPlan6 = SubscriptionAnalyticsContext(id = 6, module = "下载图纸", source = 1)
    val subscriptionPlan7 = SubscriptionAnalyticsContext(id = 7, module = "解锁图纸", source = 1)
    val subscriptionPlan8 = SubscriptionAnalyticsContext(id = 8, module = "AI生成图纸", source = 1)
    val subscriptionPlan9 = SubscriptionAnalyticsContext(id = 9, module = "AI生成图纸", source = 1)
    val subscriptionPlan9Alt = SubscriptionAnalyticsContext(id = 9, module = "AI图纸拆解", source = 1)
    /**
     * Entries 10 through 12 use source 5, and all the others use source 1.
     */
    val subscriptionPlan10 = SubscriptionAnalyticsContext(id = 10, module = "积分充值", source = 5)
    val subscriptionPlan11 = SubscriptionAnalyticsContext(id = 11, module = "积分充值", source = 5)
    val subscriptionPlan12 = SubscriptionAnalyticsContext(id = 12, module = "积分充值", source = 5)
}
