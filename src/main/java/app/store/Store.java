/*
 * Key-value operations on string keys with object values, plus listing and removing keys.
 */
package app.store;

import java.util.Map;
import java.util.Set;

public interface Store {
    Set<String> getKeys();
    void put(String key, Object value);
    boolean contains(String key);
    Object get(String key);
    Map<String, Object> getAll();
    void remove(String key);
}
