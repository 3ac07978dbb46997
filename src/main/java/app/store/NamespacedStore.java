/*
 * Gives one namespace a view into a shared map of maps. The constructor looks the namespace up in
 * storage and adds a new concurrent map if it is absent, so every store built with the same
 * namespace and storage shares the same entries.
 */
package app.store;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class NamespacedStore implements Store {
    private final Map<String, Object> data;

    public NamespacedStore(String namespace, Map<String, Map<String, Object>> storage) {
        data = getOrCreateNamespace(namespace, storage);
    }

    private Map<String, Object> getOrCreateNamespace(String namespace, Map<String, Map<String, Object>> storage) {
        if (storage.containsKey(namespace)) {
            return storage.get(namespace);
        }

        Map<String, Object> result = new ConcurrentHashMap<>();
        storage.put(namespace, result);

        return result;
    }

    @Override
    public Set<String> getKeys() {
        return Collections.unmodifiableSet(data.keySet());
    }

    @Override
    public void put(String key, Object value) {
        data.put(key, value);
    }

    @Override
    public boolean contains(String key) {
        return data.containsKey(key);
    }

    @Override
    public Object get(String key) {
        return data.get(key);
    }

    @Override
    public Map<String, Object> getAll() {
        // Returns the live map, not a copy, so changes made through it show up in this store.
        return data;
    }

    @Override
    public void remove(String key) {
        data.remove(key);
    }
}
