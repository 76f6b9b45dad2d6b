package analytics

/**
 * Whether the analytics SDK has been set up in this process.
 */
class SdkState {
    @Volatile
    var initialized: Boolean = false
}
