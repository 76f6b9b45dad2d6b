/*
 * Exception with a fixed message that takes no constructor arguments.
 */
package com.renvozo.belrovio.business.creation.model

class CreationContentRejectedException : Exception(
    "图片未通过内容安全检测"
)
