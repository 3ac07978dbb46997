/*
 * String-keyed byte-array store: save, list keys, load and remove.
 */
package app.storage;

public interface Storage {
    void save(String key, byte[] data);
    String[] list();
    byte[] load(String key);
    void remove(String key);
}
