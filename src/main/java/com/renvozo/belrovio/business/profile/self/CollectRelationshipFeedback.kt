package com.renvozo.belrovio.business.profile.self

/**
 * 收集 ViewModel 的一次性反馈事件并弹出失败 Toast；SharedFlow 收集不会正常结束。
 */
suspend fun collectRelationshipFeedback(viewModel: RelationshipsViewModel) {
    // Never returns normally, so run it in its own coroutine.
    viewModel.feedbackFlow.collect(OperationFailedCollector)
}
