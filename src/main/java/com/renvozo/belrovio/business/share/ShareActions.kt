package com.renvozo.belrovio.business.share

import kotlinx.coroutines.Job
import sharecard.ShareCardRequest
import sharedata.PostShareInfo

/**
 * Only loading returns a Job the caller can cancel. Generate and save report only through their
 * callbacks.
 */
class ShareActions(
    val loadPostShareAction: (String, (Result<PostShareInfo?>) -> Unit) -> Job,
    val targetShareAction: (ShareTarget, PostShareInfo) -> ShareStatus,
    val copyAction: (String, PostShareInfo) -> Result<Unit>,
    val generateAction: (ShareCardRequest, (Result<CommunityShareCard?>) -> Unit) -> Unit,
    val saveAction: (CommunityShareCard, (Result<Unit>) -> Unit) -> Unit,
)
