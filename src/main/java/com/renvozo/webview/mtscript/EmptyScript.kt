package com.renvozo.webview.mtscript

/**
 * The H5 configuration that CommonWebView keeps; it carries no settings of its own.
 */
open class EmptyScript
