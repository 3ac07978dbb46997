/*
 * Checks that NamespacedStore instances over one shared map see each other's puts and removes when
 * their namespace matches, and see none of another namespace's keys.
 */
package app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

public class NamespacedStoreTest {
    @Test
    public void storesOfOneNamespaceShareDataAndOthersDoNot() {
        // All three stores share this one map, so the separation between them comes from the
        // namespace alone.
        Map<String, Map<String, Object>> storage = new HashMap<>();
        NamespacedStore first = new NamespacedStore("user", storage);
        NamespacedStore second = new NamespacedStore("user", storage);
        NamespacedStore other = new NamespacedStore("game", storage);

        first.put("gems", 50);
        assertEquals(50, second.get("gems"));
        assertTrue(second.getKeys().contains("gems"));
        assertFalse(other.contains("gems"));

        second.remove("gems");
        assertFalse(first.contains("gems"));
    }
}
