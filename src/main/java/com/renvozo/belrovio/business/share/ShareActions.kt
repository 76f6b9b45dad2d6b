/*
 * Bundles share operations as function values: loading returns a cancelable Job, target sharing
 * and copying answer directly, and card generation and saving report through callbacks.
 */
package com.renvozo.belrovio.business.share

import kotlinx.coroutines.Job
import community.model.PostDetail
import share.PostShareContent

internal class ShareActions(
    val loadPostShareAction: (String, (Result<PostShareContent?>) -> Unit) -> Job,
    val targetShareAction: (ShareTarget, PostShareContent) -> ShareStatus,
    val copyAction: (String, PostShareContent) -> Result<Unit>,
    val generateAction: (PostDetail, (Result<CommunityShareCard?>) -> Unit) -> Unit,
    val saveAction: (CommunityShareCard, (Result<Unit>) -> Unit) -> Unit,
)
