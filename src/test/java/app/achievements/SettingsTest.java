/*
 * Checks the Settings gem balance and pack unlocking. Gems start at 50, and addUserGems applies
 * signed changes. Packs count as unlocked when stored under their SKU or their id. The sync
 * manager holds the string ids of the unlocked packs. Premium makes a still-locked pack report
 * unlocked.
 */
package app.achievements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.game.SyncManager;

import com.jalsario.jigsaw.puzzle.api.JigsawApi;
import com.jalsario.jigsaw.puzzle.model.Pack;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void gemsStartAtFiftyAndAreSpentAndEarned() {
        assertEquals(50, Settings.getUserGemsCount());
        // 50 − 30 + 100 = 120: each call changes the balance by its signed amount.
        Settings.addUserGems(-30);
        Settings.addUserGems(100);
        assertEquals(120, Settings.getUserGemsCount());
    }

    @Test
    public void packsUnlockUnderTheirSkuOrTheirIdAndAreQueuedForSyncByStringId() {
        Pack gemPack = pack("abstract");
        Pack storePack = pack("pirates");
        Pack other = pack("cars");

        Settings.unlockPackAndNotify(gemPack);
        // Uses two unlock paths, the pack object through unlockPackAndNotify and a set of string
        // ids through unlockPacks. Both must mark their pack while cars stays locked.
        Settings.unlockPacks(Collections.singleton("pirates"));
        assertTrue(Settings.isPackUnlocked(gemPack));
        assertTrue(Settings.isPackUnlocked(storePack));
        assertFalse(Settings.isPackUnlocked(other));
        // A store pack is kept under its SKU, so the string id alone does not unlock it.
        Settings.unlockPack("relaxion");
        assertFalse(Settings.isPackUnlocked(pack("relaxion")));

        // The one-time seeding of the packs to sync adds string ids, like unlockPackAndNotify.
        assertEquals(new HashSet<>(java.util.Arrays.asList("abstract", "pirates")),
                SyncManager.getInstance().getUnlockedPacks());

        // Premium makes isPackUnlocked true for cars, which no unlock call above touched.
        Settings.startPremium("premiumversion");
        assertTrue(Settings.isPackUnlocked(other));
    }

    /**
     * Looks a pack up by string id in the loaded catalogue, and fails with that id if it is
     * absent.
     */
    private static Pack pack(String id) {
        List<Pack> packs = JigsawApi.getInstance().getPacks();
        for (Pack pack : packs) {
            if (pack.getStringId().equals(id)) {
                return pack;
            }
        }
        throw new AssertionError(id);
    }
}
