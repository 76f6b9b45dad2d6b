/*
 * Maps each RelationshipFeedback value to a toast; collectRelationshipFeedback feeds it the view
 * model's feedback flow.
 */
package com.renvozo.belrovio.business.profile.self

import com.renvozo.belrovio.R
import kotlinx.coroutines.flow.FlowCollector
import app.toast.ToastHelper

/** 失败 Toast。 */
internal object OperationFailedCollector : FlowCollector<RelationshipFeedback> {
    override suspend fun emit(value: RelationshipFeedback) {
        when (value) {
            RelationshipFeedback.OPERATION_FAILED -> ToastHelper.show(R.string.profile_relationship_operation_failed)
        }
    }
}
