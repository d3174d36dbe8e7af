/* Stand-in of the form platform (kd.bos): an application's cache; a value lasts its timeout in milliseconds. */
package kd.bos.entity.cache;

import java.util.HashMap;
import java.util.Map;

public class AppCache {
    private static final Map<String, AppCache> CACHES = new HashMap<>();
    private final Map<String, Object[]> values = new HashMap<>();

    public static AppCache get(String appId) {
        return CACHES.computeIfAbsent(appId, id -> new AppCache());
    }

    public void put(String key, Object value, int timeout) {
        values.put(key, new Object[]{value, System.currentTimeMillis() + timeout});
    }

    public <T> T get(String key, Class<T> type) {
        Object[] entry = values.get(key);
        return entry == null || (long) entry[1] < System.currentTimeMillis() ? null : type.cast(entry[0]);
    }
}
