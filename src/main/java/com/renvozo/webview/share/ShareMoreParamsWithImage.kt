/*
 * Adds no members to Platform.ShareParams, so only its type sets it apart.
 */
package com.renvozo.webview.share

import com.renvozo.libmtsns.framwork.i.Platform

class ShareMoreParamsWithImage : Platform.ShareParams()
