/*
 * Checks that the CasinoRewards singleton builds its six gifts from what is still locked. While a
 * locked pack and a premium level exist, gift 3 is that pack, the premium product is a premium
 * level, and the tab and gift icons use their first variants. After every pack and premium level
 * is unlocked, reset rebuilds the gifts from the new state, and the same slots change.
 */
package app.achievements;

import static org.junit.Assert.assertEquals;

import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.api.JigsawApi;
import com.jalsario.jigsaw.puzzle.model.CasinoGift.CasinoGiftType;
import com.jalsario.jigsaw.puzzle.model.Category;
import com.jalsario.jigsaw.puzzle.model.Level;
import com.jalsario.jigsaw.puzzle.model.Pack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CasinoRewardsTest {

    @Test
    public void giftsOfferALockedPackAndPremiumLevelWhileThereAreAny() {
        CasinoRewards rewards = CasinoRewards.getInstance();

        assertEquals(R.drawable.casino_new_tab_btn_active, rewards.getIconRes());
        assertEquals(6, rewards.getGifts().size());
        assertEquals(CasinoGiftType.PACK, rewards.getGifts().get(3).getType());
        assertEquals(false, rewards.getPack().isUnlocked());
        assertEquals("premium", rewards.getPremiumProduct().getUnlockType());
        assertEquals(R.drawable.gift_2, rewards.getGifts().get(1).getIcon());

        // Unlocks every pack and every premium level, so neither can be offered any more.
        for (Pack pack : JigsawApi.getInstance().getPacks()) {
            pack.setUnlocked(true);
        }
        for (Category category : JigsawApi.getInstance().getCategories()) {
            for (Level level : category.getLevels()) {
                if (level.getUnlockType().equals("premium")) {
                    level.setUnlocked(true);
                }
            }
        }
        // Rebuilds the gifts from the unlock state set just above.
        rewards.reset();

        assertEquals(R.drawable.casino_tab_btn_active, rewards.getIconRes());
        // The slot at index 3 keeps its place and falls back to a gem gift of 300.
        assertEquals(CasinoGiftType.GEMS, rewards.getGifts().get(3).getType());
        assertEquals(300, rewards.getGifts().get(3).getItemsCount());
        // A locked gem level stands in for the premium one.
        assertEquals("diamonds", rewards.getPremiumProduct().getUnlockType());
        assertEquals(R.drawable.gift_2b, rewards.getGifts().get(1).getIcon());
    }
}
