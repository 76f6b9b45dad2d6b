/*
 * Lists the app's launch environments; declaration order fixes each constant's ordinal.
 */
package com.renvozo.belrovio.foundation.environment

/**
 * App 启动环境
 */
enum class Env {
    PRE,
    BETA,
    RELEASE
}
