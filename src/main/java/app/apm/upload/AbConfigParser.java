/*
 * Parses an A/B-test config JSON string on the agent's thread, filters its ab_codes array and
 * publishes the result as NetworkMonitor.abConfig. Any failure, including a missing ab_codes
 * array, is swallowed and leaves the previous config in place.
 */
package app.apm.upload;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AbConfigParser implements Runnable {

    public final String json;

    public AbConfigParser(String json) {
        this.json = json;
    }

    @Override
    public final void run() {
        try {
            JSONObject object = new JSONObject(json);
            JSONArray array = new JSONArray();
            JSONArray codes = object.optJSONArray("ab_codes");
            // keep only entries whose status is not 5
            for (int i = 0; i < codes.length(); i++) {
                JSONObject o = codes.getJSONObject(i);
                // An entry with no status key counts as 5, so it is dropped as well.
                if (o.optInt("status", 5) != 5) {
                    array.put(o);
                }
            }
            object.put("ab_codes", array);
            NetworkMonitor.abConfig = object;
        } catch (Exception ignored) {
        }
    }

}
