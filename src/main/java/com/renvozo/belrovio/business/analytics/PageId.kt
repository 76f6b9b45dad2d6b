package com.renvozo.belrovio.business.analytics

/**
 * 页面标识（`pageId`, Int 类型）的取值。
 */
enum class PageId(val value: Int) {
    /**
     * Numbers run sequentially from 0 with no gaps. A new page takes the next unused number.
     * Renumbering an existing entry changes which page that number identifies.
     */
    CREATION(0),                  // 首页创作页
    COMMUNITY(1),                 // 首页社区页
    STORE(2),                    // 首页图案商店
    PROFILE(3),                  // 首页个人中心主页

    MY_CREATIONS(4),              // 我的创作
    CREATION_HISTORY(5),          // 创作历史
    PURCHASED_PATTERNS(6),        // 已购图纸

    POST_DETAIL(7),              // 帖子详情（含图纸详情）
    REPORT(8),                   // 举报页

    SEARCH_INPUT(9),             // 搜索输入页
    SEARCH_RESULTS(10),          // 搜索结果

    PUBLISH(11),                 // 发布

    EDIT_PROFILE(12),            // 编辑资料
    RELATIONSHIPS(13),           // 好友中心（关注/粉丝）
    MESSAGES(14),                // 私信会话列表
    MESSAGE_DETAIL(15),          // 私信详情
    NOTIFICATIONS(16),            // 通知中心
    INVITE(17),                  // 邀请有礼

    JOIN_COMMUNITY(18),          // 加入社群

    SETTINGS(19),                // 应用程序设置

    GENERATION_CONFIRM(20),       // 拼豆生成设置
    GENERATION_RESULT(21),        // 拼豆生成结果
    CREATION_SAVED(22),           // 创作保存完成页

    DECOMPOSE_ENTRY(23),          // 分解入口
    AI_DECOMPOSE_RESULT(24),      // AI 拆分结果
    DECOMPOSE_ALIGN(25),          // 对齐
    DECOMPOSE_CROP(26),           // 裁剪
    DECOMPOSE_RESULT(27),         // 分解结果
}
