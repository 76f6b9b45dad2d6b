/*
 * Holds the shared SdkState and GdtInitializer plus mutable level, mode and GDT setup strings.
 */
package analytics

class AnalyticsConfig {
    val state: SdkState = SdkState()
    val gdtInitializer: GdtInitializer = GdtInitializer()
    var level: Int = 1
    var mode: Int = 1
    var actionSetId: String = ""
    var appSecretKey: String = ""
    var channel: String = ""
}
