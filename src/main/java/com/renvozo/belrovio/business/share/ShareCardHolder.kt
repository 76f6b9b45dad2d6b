package com.renvozo.belrovio.business.share

import com.renvozo.belrovio.business.profile.author.ProfileActionLambda
import com.renvozo.belrovio.business.profile.self.AlignTarget

/**
 * Pairs the profile share invoker with the author action lambda.
 */
class ShareCardHolder(
    val cardInfo: ProfileShareInvoker,
    val author: ProfileActionLambda,
    alignTarget: AlignTarget
)
