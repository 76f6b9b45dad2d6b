/*
 * Links a frame to its caller, with an optional stack trace element.
 */
package app.stacktrace

interface StackFrameSource {
    val callerFrame: StackFrameSource?
    val stackTraceElement: StackTraceElement?
}
