package cache;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffFileType;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Puff's in-memory caches: the upload tokens fetched from the strategy server, by module, file
 * type and suffix (kept apart for clients with logging on), and the results of files already
 * uploaded.
 */
public final class FileCacheManager {

    /** One strategy answer: the tokens of its servers, valid until the earliest expires. */
    public static final class CacheEntry {
        public final Puff.Token[] tokens;
        public String key;
        public long expireTime;
        public boolean enableLog;

        public CacheEntry(Puff.Token[] tokens) {
            this.tokens = tokens;
            long earliest = Long.MAX_VALUE;
            for (Puff.Token token : tokens) {
                earliest = Math.min(earliest, token.expireTimeMillis);
            }
            expireTime = tokens.length == 0 ? 0 : earliest;
        }

        @Override
        public String toString() {
            return "CacheEntry{key='" + key + "', expireTime=" + expireTime + ", tokens=" + tokens.length + '}';
        }
    }

    /** The stored result of a file uploaded before. */
    public static final class CacheItem {
        public final String value;

        CacheItem(String value) {
            this.value = value;
        }
    }

    private static final FileCacheManager instance = new FileCacheManager();

    private final HashMap<String, List<CacheEntry>> tokens = new HashMap<>();
    private final HashMap<String, List<CacheEntry>> logTokens = new HashMap<>();
    private final HashMap<String, String> uploaded = new HashMap<>();

    public static FileCacheManager getInstance() {
        return instance;
    }

    public static String buildKey(PuffFileType fileType, String module, String suffix) {
        return module + "-" + (fileType == null ? "" : fileType.tag) + "-" + suffix;
    }

    public synchronized HashMap<String, List<CacheEntry>> getTokenMap(boolean enableLog) {
        return enableLog ? logTokens : tokens;
    }

    /** The first cached entry for the key, expired or not. */
    public synchronized CacheEntry findToken(String module, PuffFileType fileType, String suffix, boolean enableLog) {
        List<CacheEntry> list = getTokenMap(enableLog).get(buildKey(fileType, module, suffix));
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /**
     * Takes the first entry for the key that has not expired (each token's key stores one file);
     * expired ones are dropped on the way.
     */
    public synchronized CacheEntry getToken(String module, PuffFileType fileType, String suffix, boolean enableLog) {
        List<CacheEntry> list = getTokenMap(enableLog).get(buildKey(fileType, module, suffix));
        if (list == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        while (!list.isEmpty() && list.get(0).expireTime < now) {
            list.remove(0);
        }
        return list.isEmpty() ? null : list.remove(0);
    }

    public synchronized void removeTokens(PuffFileType fileType, String module, String suffix) {
        String key = buildKey(fileType, module, suffix);
        tokens.remove(key);
        logTokens.remove(key);
    }

    public synchronized void clear(PuffFileType fileType, String module, String suffix) {
        removeTokens(fileType, module, suffix);
    }

    public synchronized void putCache(String fileKey, String scope, String value) {
        uploaded.put(scope + ":" + fileKey, value);
    }

    public synchronized CacheItem findCache(String filePath, PuffFileType fileType, String fileKey, String scope) {
        String value = uploaded.get(scope + ":" + fileKey);
        return value == null ? null : new CacheItem(value);
    }
}
