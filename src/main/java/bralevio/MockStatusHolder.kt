package bralevio

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject

object MockStatusHolder {
    /**
     * The network mock mode the mock SDK reports. This is null until a status is set, so
     * collectors receive null first.
     */
    private val _status = MutableStateFlow<String?>(null)
    val statusFlow = _status.asStateFlow()

    /** The mock SDK is not part of this build, so every command is answered as unsupported. */
    fun sendCommand(command: JSONObject): MockCommandResult = MockCommandResult()
}
