package com.renvozo.belrovio.business.profile.self

/**
 * 一次性操作反馈事件，由 RelationshipsViewModel 通过 SharedFlow 发出，界面收集后给出提示。
 */
enum class RelationshipFeedback {
    /** 操作失败；Toast 文案为 profile_relationship_operation_failed。 */
    OPERATION_FAILED
}
