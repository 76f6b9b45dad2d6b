package agent

import com.renvozo.library.analytics.base.utils.JsonUtil
import org.json.JSONObject

/**
 * The data finder's stored event limits, by event source (the source id as key, the number of
 * events kept as value); persisted under Persistence.I_EVENT_COUNT_LIMIT.
 */
object SharedJsonStore {
    @JvmField
    @Volatile
    var store: JsonUtil.JsonIgnoreErrorWrapper = JsonUtil.with(JSONObject())
}
