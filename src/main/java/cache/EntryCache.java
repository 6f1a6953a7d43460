/*
 * Keeps CacheEntry objects in a two-level map, first by group and then by key, so they can be
 * listed, found or removed per group or across the whole cache. A repeat key is merged into the
 * stored entry through update. add and removeAll lock the outer map, while reads and single
 * removes rely on the concurrent maps.
 */
package cache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EntryCache {

    /**
     * Inner maps are created by add and only dropped by clear, so removing entries can leave an
     * empty group map behind.
     */
    private final Map<String, Map<String, CacheEntry>> cache;

    public EntryCache() {
        this.cache = new ConcurrentHashMap<String, Map<String, CacheEntry>>();
    }

    public void add(CacheEntry entry) {
        String group = entry.group();
        String key = entry.key();
        // The lock makes the create-group, check-key and put steps atomic against other adds, so
        // two threads cannot each create a group map and lose one entry.
        synchronized (cache) {
            if (!cache.containsKey(group)) {
                cache.put(group, new ConcurrentHashMap<String, CacheEntry>());
            }
            if (cache.get(group).containsKey(key)) {
                // The passed object is not stored in this case; the cached entry keeps its
                // identity and takes the new data through update.
                cache.get(group).get(key).update(entry);
            } else {
                cache.get(group).put(key, entry);
            }
        }
    }

    public List<CacheEntry> getAll() {
        List<CacheEntry> result = new ArrayList();

        for (Map.Entry<String, Map<String, CacheEntry>> group: cache.entrySet()) {
            Map<String, CacheEntry> groupMap = group.getValue();
            for (Map.Entry<String, CacheEntry> entry: groupMap.entrySet()) {
                result.add(entry.getValue());
            }
        }
        return result;
    }

    public List<CacheEntry> getByGroup(String group) {
        List<CacheEntry> result = new ArrayList();

        try {
            // A null group also ends in the handler, since ConcurrentHashMap.get throws
            // NullPointerException on a null key.
            for (Map.Entry<String, CacheEntry> entry : cache.get(group).entrySet()) {
                result.add(entry.getValue());
            }
        } catch (NullPointerException npe) {
            // unknown group: return the empty list
        }
        return result;
    }

    public void remove(CacheEntry entry) {
        String group = entry.group();
        String key   = entry.key();

        if (!cache.containsKey(group)) {
            // not existent
            return;
        }
        if (!cache.get(group).containsKey(key)) {
            // not existent
            return;
        }
        cache.get(group).remove(key);
    }

    public void removeAll(List<CacheEntry> entries) {
        synchronized (cache) {
            for (CacheEntry entry: entries) {
                remove(entry);
            }
        }
    }

    public List<CacheEntry> removeGroup(String group) {
        List<CacheEntry> result = getByGroup(group);
        if (!result.isEmpty()) {
            removeAll(result);
        }
        return result;
    }

    public void clear() {
        // NOT synchronized at the moment
        cache.clear();
    }


    public CacheEntry get(String key) {
        return find(key, "");
    }

    public CacheEntry find(String key, String group) {
        try {
            // A null group means the "" group; a missing group or a null key throws inside the try
            // and yields null.
            if (group == null) {
                group = "";
            }
            return cache.get(group).get(key);
        } catch (NullPointerException npe) {
            return null;
        }
    }

    public List<CacheEntry> getUngrouped() {
        return getByGroup("");
    }

    /**
     * Adding one entry and then removing it leaves an empty group map, so this still returns
     * false.
     */
    public boolean isEmpty() {
        return cache.isEmpty();
    }
}
