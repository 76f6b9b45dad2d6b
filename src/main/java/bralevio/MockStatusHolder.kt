package bralevio

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

object MockStatusHolder {
    /**
     * This is null until a status is set, so collectors receive null first.
     */
    private val _status = MutableStateFlow<MockStatus?>(null)
    val statusFlow = _status.asStateFlow()
}
