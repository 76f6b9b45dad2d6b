/*
 * Holds the AB code entries for one app version and turns them into cached payload strings.
 * updateFromJson applies server JSON, setCodes replaces the entries with predefined data, and
 * mergeCodes adds only the predefined codes that are missing. Each of these changes codes and sets
 * enabled, which works as a dirty flag: getCodeNames and toString rebuild cachedResults through
 * AbTestConfig.buildPayloads only while it is set, then clear it. Every method is synchronized on
 * the store itself.
 */
package analytics.abtesting;

import com.renvozo.library.analytics.base.logging.BaseLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AbCodeStore extends AbTestConfig {
    public String versionName;

    public AbCodeStore(String versionName) {
        this.versionName = versionName;
    }

    public AbCodeStore(String versionName, int unused) {
        this(versionName);
        this.timeout = Long.MAX_VALUE;
    }

    /**
     * 用服务器返回的 ab_codes 更新已有的 code，已有 code 的版本变化时清零计数。
     */
    public synchronized void updateFromJson(JSONObject object, long updateTime) {
        try {
            JSONArray codeArray = object.getJSONArray("ab_codes");
            int length = codeArray.length();
            ArrayList list = new ArrayList(length);

            nextCode:
            for (int i = 0; i < length; ++i) {
                AbCodeEntry parsed = AbCodeEntry.parse(codeArray.getJSONObject(i), false);
                if (parsed != null) {
                    if (this.codes != null && this.codes.length != 0) {
                        for (int j = 0; j < this.codes.length; ++j) {
                            AbCodeEntry existing = this.codes[j];
                            // A matching code keeps the existing object, so its count and
                            // lastRefresh survive. They reset only when the stored version is
                            // non-zero and differs: code 42 at version 3 with count 5 that
                            // receives version 4 drops to count 0, while a stored version 0 keeps
                            // its count.
                            if (existing.code == parsed.code) {
                                if (existing.version != 0 && existing.version != parsed.version) {
                                    existing.count = 0;
                                    existing.lastRefresh = 0L;
                                }

                                existing.status = parsed.status;
                                existing.version = parsed.version;
                                existing.type = parsed.type;
                                list.add(existing);
                                continue nextCode;
                            }
                        }

                        list.add(parsed);
                    } else {
                        list.add(parsed);
                    }
                }
            }

            // The array is replaced by the server list, so codes the response leaves out are
            // dropped, and entries whose parse returned null are skipped.
            this.codes = (AbCodeEntry[]) list.toArray(new AbCodeEntry[list.size()]);
            // session is given in seconds and stored in milliseconds, so 1800 becomes 1,800,000; a
            // missing key gives 0.
            this.timeout = object.optLong("session", 0L) * 1000L;
            this.lastUpdateTime = updateTime;
        } catch (Exception e) {
            BaseLog.e("SD", e.toString());
        }

        // enabled is set even when parsing threw, so the next read rebuilds payloads from whatever
        // codes are present.
        this.enabled = true;
    }

    public synchronized void setCodes(PredefinedData data) {
        if (data != null && data.codes != null && data.codes.length != 0) {
            this.codes = new AbCodeEntry[data.codes.length];

            for (int i = 0; i < this.codes.length; ++i) {
                // Each predefined entry is copied into a new AbCodeEntry with its code, count,
                // status and type; version is not passed.
                this.codes[i] = new AbCodeEntry(data.codes[i].code, data.codes[i].count, data.codes[i].status,
                        data.codes[i].type);
            }

            this.enabled = true;
        }

    }

    public synchronized void mergeCodes(PredefinedData data, String versionName) {
        if (data != null && data.codes != null && data.codes.length != 0) {
            try {
                List list;
                if (this.codes != null) {
                    list = new ArrayList(Arrays.asList(this.codes));
                } else {
                    list = new ArrayList(8);
                }

                nextCode:
                for (int i = 0; i < data.codes.length; ++i) {
                    AbCodeEntry[] current = this.codes;
                    int length = current.length;

                    for (int j = 0; j < length; ++j) {
                        int code = current[j].code;
                        if (code == data.codes[i].code) {
                            continue nextCode;
                        }
                    }

                    // Existing codes win: only predefined entries whose code number is absent are
                    // appended, and they are added as the same objects that data holds.
                    list.add(data.codes[i]);
                }

                this.codes = (AbCodeEntry[]) list.toArray(new AbCodeEntry[0]);
                this.versionName = versionName;
            } catch (Throwable e) {
                BaseLog.e("SD", e.toString());
            }

            this.enabled = true;
        } else {
            this.versionName = versionName;
        }
    }

    public synchronized String[] getCodeNames() {
        if (this.isExpired()) {
            this.reset();
        }

        if (this.enabled) {
            this.enabled = false;
            this.cachedResults = AbTestConfig.buildPayloads(this, null);
        }

        return this.cachedResults;
    }

    @Override
    public synchronized String toString() {
        if (this.isExpired()) {
            this.reset();
        }

        if (this.enabled) {
            this.enabled = false;
            this.cachedResults = AbTestConfig.buildPayloads(this, null);
        }

        return this.cachedResults[0];
    }
}
