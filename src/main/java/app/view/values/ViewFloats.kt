/*
 * Returns the first float stored for a view and a name, or NaN when the view, the name or a
 * non-empty array is missing. values must already hold a map from views to maps of names to
 * arrays.
 */
package app.view.values

import android.view.View
import java.util.HashMap

class ViewFloats {
    @JvmField
    var values: Any? = null

    fun getFloatValue(view: View?, name: String?): Float {
        if ((values as HashMap<View?, HashMap<String?, FloatArray?>?>).containsKey(view)) {
            val floatsByName = (values as HashMap<View?, HashMap<String?, FloatArray?>?>)[view]
                    ?: return Float.NaN
            if (floatsByName.containsKey(name)) {
                val floats = floatsByName[name]
                if (floats != null && floats.isNotEmpty()) return floats[0]
            }
        }
        return Float.NaN
    }
}
