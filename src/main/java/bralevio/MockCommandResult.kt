/*
 * Default result returned for every mock command in this build.
 */
package bralevio

data class MockCommandResult(
    val success: Boolean = false,
    val code: String = "UNSUPPORTED_ACTION",
    val message: String = "Mock SDK is unavailable in production builds",
    val requireRestart: Boolean = false,
)
