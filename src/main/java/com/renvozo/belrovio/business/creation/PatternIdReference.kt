/*
 * Exposes a function mapping a purchased pattern summary to its patternId, typed as Any.
 */
package com.renvozo.belrovio.business.creation

import app.candidate.PurchasedPatternSummary

internal val patternIdReference: (PurchasedPatternSummary) -> Any = PurchasedPatternSummary::patternId
