package util

import com.google.gson.reflect.TypeToken
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import com.renvozo.library.talnenix.core.gson.GsonUtils

/**
 * The window config's fields as the page reads them: each field under its name, with the values
 * Gson writes (transient fields left out).
 */
fun TalneNixWindowConfigForServe.toDefaultMap(): MutableMap<String, Any?> {
    val gson = GsonUtils.getGson()
    return gson.fromJson(gson.toJson(this), object : TypeToken<HashMap<String, Any?>>() {}.type)
}
