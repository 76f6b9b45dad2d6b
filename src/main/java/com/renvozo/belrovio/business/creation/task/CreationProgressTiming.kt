/*
 * Groups the durations and progress levels for two progress stages, plus a view-later delay.
 */
package com.renvozo.belrovio.business.creation.task

data class CreationProgressTiming(
    val firstStageDurationMillis: Int,
    val secondStageDurationMillis: Int = 5_000,
    val firstStageProgress: Float,
    val waitingProgress: Float = 0.9f,
    val viewLaterDelayMillis: Long = 10_000L,
)
