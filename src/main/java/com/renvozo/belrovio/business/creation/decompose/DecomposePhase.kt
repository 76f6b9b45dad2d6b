package com.renvozo.belrovio.business.creation.decompose

/**
 * 用于定义拼豆拆解流程中当前所处的界面阶段。
 */
enum class DecomposePhase { SELECTING, ENTRY, ALIGN, CROP, RESULT, AI_RESULT }
